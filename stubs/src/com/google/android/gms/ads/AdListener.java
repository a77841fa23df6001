package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's listener, under the SDK's shrunk names: a() is called when an ad
 * closes. No ad service stands behind it.
 */
public abstract class AdListener {

	public void a() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
