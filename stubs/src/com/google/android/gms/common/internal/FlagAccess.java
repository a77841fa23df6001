package com.google.android.gms.common.internal;

/**
 * Stand-in for the outside switch that lets flags read their backing values.
 */
public final class FlagAccess {
	public static boolean enabled;

	private FlagAccess() {
	}
}
