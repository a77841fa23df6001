/*
 * Parses the asset xml/level_<level>.xml into a DOM Document and merges adjacent text nodes, e.g.
 * level 12 reads xml/level_12.xml. Any failure, including a missing asset, is printed and returns
 * null, so callers must check for null.
 */
package com.sollavo.piramid;

import android.content.Context;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public final class LevelXmlLoader {
	public static Document loadLevelDocument (Context context, int level) {
		Document doc;
		try {
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();	
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();

			String levelfile = "xml/level_" + level + ".xml";
			
			doc = db.parse(context.getAssets().open(levelfile));
			doc.getDocumentElement().normalize();
		} catch (Exception e) {
			e.printStackTrace();
			
		    return null;
		}
		
		return doc;
	}
}
