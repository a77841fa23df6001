package com.sollavo.piramid;

import android.view.View;

/**
 * Passes view clicks to GameActivity.handleActionClick together with the activity.
 */
final class ActionClickListener implements View.OnClickListener {
	final GameActivity activity;
	
	ActionClickListener(GameActivity guessedGame) {
		activity = guessedGame;
	}
	
	@Override
	public final void onClick(View arg0) {
		GameActivity.handleActionClick(activity);
	}			
}
