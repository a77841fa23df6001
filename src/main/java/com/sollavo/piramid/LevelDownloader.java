/*
 * Fetches one integer from a text file on a server and stores it through LevelStorage as the
 * maximum level. The URL joins two string resources. run() blocks on the network, so it has to run
 * on a worker thread, because Android rejects network calls on the main thread.
 */
package com.sollavo.piramid;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public final class LevelDownloader implements Runnable {

	private LevelStorage levelStorage;
	private Context context;

	public LevelDownloader(Context context, LevelStorage levelStorage) {
		this.context = context;
		this.levelStorage = levelStorage;
	}

	@Override
	public final void run() {
		
		String directoryUrl = context.getString(R.string.serverDirectoryUrl);
		
		String url = directoryUrl + context.getString(R.string.levelFileName);     

	    try {
	    	
	        URL address = new URL(url);
	        URLConnection connectionhandler = address.openConnection();
	    
	        connectionhandler.setDoOutput(false);
	        connectionhandler.setConnectTimeout(60000);
	        
	        connectionhandler.connect(); 
	        
	        InputStream is = new BufferedInputStream(connectionhandler.getInputStream());
	        
	        byte[] response = new byte[128];
	        
	        int index = 0;
	        
	        // Reads until the 128-byte buffer is full or the stream ends, so a longer response is
	        // cut to its first 128 bytes.
	        while (index < response.length) {
		        int count = is.read(response, index, response.length-index);
		        
		        if (count == -1) break;
		       
		        index += count;
	        }
	        is.close();
	        
	        if (index > 0) {

		        // parseInt does not trim, so a trailing newline throws; this, like any other
		        // failure, is printed and leaves the stored maximum unchanged.
		        int maxLevel = Integer.parseInt(new String(response, 0, index));

		        this.levelStorage.setMaxLevel(maxLevel);
	        }
	        
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }  

	}
	
}
