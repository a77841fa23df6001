/*
 * Holds five fixed colors, parsed once from hex strings into ARGB ints and stored as boxed
 * Integers.
 */
package com.sollavo.piramid;

import android.graphics.Color;

import java.util.ArrayList;

final class ColorPalette extends ArrayList {
	ColorPalette() {
		super();
		
		add(Color.parseColor("#ffd700"));
		add(Color.parseColor("#bcff6d"));
		add(Color.parseColor("#fcbb00"));
		add(Color.parseColor("#87f6ff"));
		add(Color.parseColor("#0e9e59"));
	}
}
