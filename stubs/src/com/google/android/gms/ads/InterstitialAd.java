package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's interstitial, with no ad service and no ad content. a(AdRequest),
 * the SDK's shrunk load call, counts as loaded at once; show() closes at once and so calls the
 * listener's a().
 */
public class InterstitialAd {
	private AdListener listener;
	private boolean loaded;

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void a(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		listener.a();
	}
}
