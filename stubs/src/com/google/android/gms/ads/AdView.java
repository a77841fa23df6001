package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ads SDK's banner: a plain view that shows no ad. No ad service stands behind
 * it, so nothing ever reports to the listener.
 */
public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdListener(AdListener listener) {
	}

	/**
	 * Loads nothing, unlike the SDK banner.
	 */
	public void loadAd(AdRequest request) {
	}
}
