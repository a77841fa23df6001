/*
 * Dialog click listener that ignores the press: onClick is empty and the stored activity is never
 * consulted.
 */
package com.sollavo.piramid;

import android.content.DialogInterface;

final class EmptyDialogListener implements DialogInterface.OnClickListener {
	final GameActivity activity;
	
	EmptyDialogListener(GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
	}
}
