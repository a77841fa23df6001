package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's interstitial, with no ad service and no ad content. loadAd counts
 * as loaded at once; show() closes at once and so calls the listener's onAdClosed().
 */
public class InterstitialAd {
	private AdListener listener;
	private boolean loaded;

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	/**
	 * Unlike the SDK, loading here is immediate.
	 */
	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		listener.onAdClosed();
	}
}
