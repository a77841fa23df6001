/*
 * Routes a dialog button press to GameActivity.handleActionClick, the same handler
 * ActionClickListener uses; the dialog and the button index are ignored.
 */
package com.sollavo.piramid;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
	final GameActivity activity;
	
	ConfirmClickListener(GameActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(DialogInterface dialog, int which) {
		GameActivity.handleActionClick(activity);
    }
}
