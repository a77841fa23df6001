package com.sollavo.piramid;

import com.google.android.gms.ads.AdListener;

/**
 * Requests another interstitial when one closes and after a load failure with code 0, 1 or 3.
 */
final class AdEventListener extends AdListener {
	
	final GameActivity activity;
	
	AdEventListener(GameActivity activity) {
		super();
		this.activity = activity;
	}
	
	
	@Override
	public final void onAdClosed() {
		activity.requestInterstitial();
	}
	
	
	@Override
	public final void onAdFailedToLoad(int errorCode) {
		switch (errorCode) {
			case 0: // internal error
			case 1: // invalid request
			case 3: // no fill
				activity.requestInterstitial();
				break;
		}
	}
}
