/*
 * Keeps the current level and the maximum level in a local SQLite database, one value per table.
 * Each method opens the database lazily through dbOpener. The getters read the first row's level
 * or fall back to a default. The setters look up that row's id and update the row, or insert a new
 * one when the lookup returns -1.
 */
package com.sollavo.piramid;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class LevelStorage {
	private LevelDbHelper levelDbHelper;
	
	private SQLiteDatabase db;

	public LevelStorage(Context context) {
		// The name is passed to LevelDbHelper, whose onCreate builds both tables the first time
		// the database opens.
		this.levelDbHelper = new LevelDbHelper(this, context, "zozo");
	}
	
	/**
	 * Reopens only when there is no handle or it has been closed, so one SQLiteDatabase is reused
	 * across calls.
	 */
	private void dbOpener() {
		
		if (db == null || !db.isOpen()) {
			db = levelDbHelper.getWritableDatabase();
		}
	}
	
	/**
	 * Returns -1 both for an empty table and for any failure, and setCurrentLevel treats either as
	 * a cue to insert.
	 */
	private int currentId() {
		
		try {
			dbOpener();
			
			Cursor c = db.query("current_level", new String[] {"id"}, null, null, null, null, null);
			if (c.getCount() > 0) {
				c.moveToPosition(0);
				int value = c.getInt(c.getColumnIndex("id"));
				c.close();
				return value;
			} else {
				c.close();
				return -1;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	
	private int maxId() {
		try {
			dbOpener();
			
			Cursor c = db.query("max_level", new String[] {"id"}, null, null, null, null, null);
			if (c.getCount() > 0) {
				c.moveToPosition(0);
				int value = c.getInt(c.getColumnIndex("id"));
				c.close();
				return value;
			} else {
				c.close();
				return -1;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	
	public final int getCurrentLevel() {
		try {
			dbOpener();
			Cursor c = db.query("current_level", new String[] {"level"}, null, null, null, null, null);
			if (c.getCount() > 0) {
				c.moveToPosition(0);
				int value = c.getInt(c.getColumnIndex("level"));
				c.close();
				return value;
			} else {
				c.close();
				// Default when nothing is stored or the read fails.
				return 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
	
			return 1;
		}
	}
	
	public final boolean setCurrentLevel (int level) {
		ContentValues newValues = new ContentValues();
		newValues.put("level", level);
		
		int id = currentId();

		if (id == -1) {

			dbOpener();
			return db.insert("current_level", null, newValues) > 0;
		} else {
			
			dbOpener();
			return db.update("current_level", newValues, "id="+id, null) > 0;
		}
	}

	public final int getMaxLevel() {
		try {
			dbOpener();
			
			Cursor c = db.query("max_level", new String[] {"level"}, null, null, null, null, null);
			if (c.getCount() > 0) {
				c.moveToPosition(0);
				int value = c.getInt(c.getColumnIndex("level"));
				c.close();
				return value;
			} else {
				c.close();
				// Same fallback for the maximum: 89 when the table is empty or the read fails.
				return 89;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
	
			return 89;
		}
	}

	public final boolean setMaxLevel(int level) {
		ContentValues newValues = new ContentValues();
		newValues.put("level", level);
		
		int id = maxId();
		
		if (id == -1) {
			dbOpener();
			return db.insert("max_level", null, newValues) > 0;
		} else {
			
			dbOpener();
			return db.update("max_level", newValues, "id="+id, null) > 0;
		}
	}
	
}
