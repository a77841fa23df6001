/*
 * Reloads the banner ad with a new request from GameActivity.createAdRequest when loading fails
 * with code 0, 1 or 3; any other failure code is ignored.
 */
package com.sollavo.piramid;

import com.google.android.gms.ads.AdListener;

final class AdRefreshListener extends AdListener {
	final GameActivity activity;
	
	AdRefreshListener(GameActivity activity) {
		super();
		this.activity = activity;
	}
	
	
	@Override
	public final void onAdFailedToLoad(int errorCode) {
		switch (errorCode) {
			case 0: // internal error
			case 1: // invalid request
			case 3: // no fill
			this.activity.bannerAd.loadAd(GameActivity.createAdRequest());
			break;
		}
		
	}
}
