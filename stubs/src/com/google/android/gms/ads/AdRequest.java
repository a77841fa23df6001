package com.google.android.gms.ads;

/**
 * Stand-in for the ads SDK's ad request. It carries nothing, as no ad service stands behind it.
 */
public final class AdRequest {
}
