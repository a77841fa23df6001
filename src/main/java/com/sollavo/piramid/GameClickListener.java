/*
 * Forwards every view click to GameActivity.handleGameClick for the stored activity; the clicked
 * view itself is ignored.
 */
package com.sollavo.piramid;

import android.view.View;

final class GameClickListener implements View.OnClickListener {
	final GameActivity activity;
	
	GameClickListener(GameActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		GameActivity.handleGameClick(activity);
	}				
}
