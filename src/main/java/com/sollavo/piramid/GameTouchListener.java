package com.sollavo.piramid;

import android.view.MotionEvent;
import android.view.View;

final class GameTouchListener implements View.OnTouchListener {
	final GameActivity activity;
	
	GameTouchListener(GameActivity guessedGame) {
		activity = guessedGame;
	}


	@Override
	public final boolean onTouch(View v, MotionEvent m) {
		
        // ACTION_DOWN goes to handleTouchDown, and every other action triggers the view's click
        // handling. Returning true consumes all touch events.
        switch (m.getAction()) {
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
        return true;
    }             
}
