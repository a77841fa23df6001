package com.sollavo.piramid;

import android.graphics.Paint;

public final class TextSizer {

	// Binary search for the largest text size that fits the given width and height.
	public static float fitTextSize(Paint paint, String text, float textWidth, float textHeight) {
		int lo = 0, hi = 250;
		
		// Stops when lo and hi are adjacent. lo is the largest size tried that fit, from 0 to 249.
		while (lo + 1 < hi || lo - 1 > hi) {
			
			int mid = (lo+hi)/2;
			
			paint.setTextSize(mid);
			
			int textLen = (int)paint.measureText(text, 0, text.length());
			
			// The text size itself is compared with textHeight, not the measured glyph height.
			if(textLen > textWidth || mid>textHeight)
				hi = mid;
			else
				lo = mid;
		}

        return Math.min(hi, lo);
	}
}
