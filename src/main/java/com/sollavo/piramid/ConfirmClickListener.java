package com.sollavo.piramid;

import android.content.DialogInterface;

/**
 * The dialog's confirm button runs the same handler as the action button.
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {
	final GameActivity activity;
	
	ConfirmClickListener(GameActivity guessedGame) {
		activity = guessedGame;
	}
	
	@Override
	public final void onClick(DialogInterface arg0, int arg1) {
		GameActivity.handleActionClick(activity);
    }
}
