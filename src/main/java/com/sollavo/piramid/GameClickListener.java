package com.sollavo.piramid;

import android.view.View;

/**
 * Passes view clicks to GameActivity.handleGameClick together with the activity.
 */
final class GameClickListener implements View.OnClickListener {
	final GameActivity activity;
	
	GameClickListener(GameActivity guessedGame) {
		activity = guessedGame;
	}
	
	@Override
	public final void onClick(View arg0) {
		GameActivity.handleGameClick(activity);
	}				
}
