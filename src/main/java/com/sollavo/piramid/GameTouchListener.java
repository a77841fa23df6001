/*
 * Passes ACTION_DOWN to GameActivity.handleTouchDown and turns every other action, move events
 * included, into performClick on the view.
 */
package com.sollavo.piramid;

import android.view.MotionEvent;
import android.view.View;

final class GameTouchListener implements View.OnTouchListener {
	final GameActivity activity;
	
	GameTouchListener(GameActivity activity) {
		this.activity = activity;
	}


	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		
        switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	        	GameActivity.handleTouchDown(activity);
	            break;
            case MotionEvent.ACTION_UP:
                v.performClick();
                break;
            default:
            	v.performClick();
            		break;
        }
        // Returning true consumes each event, so the view's own touch handling does not run.
        return true;
    }             
}
