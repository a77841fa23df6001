/*
 * View click listener that passes every click to the static GameActivity.handleActionClick for the
 * activity given at construction.
 */
package com.sollavo.piramid;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {
	final GameActivity activity;
	
	ActionClickListener(GameActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View view) {
		GameActivity.handleActionClick(activity);
	}			
}
