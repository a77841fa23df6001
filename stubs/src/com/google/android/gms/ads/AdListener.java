package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's listener: onAdClosed() is called when an ad closes. No ad service
 * stands behind it.
 */
public abstract class AdListener {

	public void onAdClosed() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
