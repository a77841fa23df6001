package com.google.android.gms.internal;

/**
 * Stand-in for the outside store of flag values. Each value keeps what it was seeded with, and
 * the store counts as initialized once a value has been made.
 */
public final class FlagValue {
	private static boolean initialized;

	private final Object value;

	private FlagValue(Object value) {
		this.value = value;
		initialized = true;
	}

	public static FlagValue value(String key, boolean value) {
		return new FlagValue(value);
	}

	public static FlagValue value(String key, int value) {
		return new FlagValue(value);
	}

	public static FlagValue value(String key, long value) {
		return new FlagValue(value);
	}

	public static FlagValue value(String key, String value) {
		return new FlagValue(value);
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public final Object get() {
		return value;
	}
}
