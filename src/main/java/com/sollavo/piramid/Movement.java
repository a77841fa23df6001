/*
 * Immutable value of one movement element: four fields fixed at construction, and two type tests
 * that let callers split event types from timed phases and pick out the hidden TYPE_POINT phase.
 */
package com.sollavo.piramid;

/**
 * One movement element of a level item: a sliding phase, or an event that applyEvents fires.
 * Types are FallingBlock's TYPE_ values.
 */
final class Movement {
	private final int type;
	private final float speed;
	private final int duration;
	private final float scale;

	/**
	 * The values are stored as given, with no range checks.
	 */
	Movement(int type, float speed, int duration, float scale) {
		this.type = type;
		this.speed = speed;
		this.duration = duration;
		this.scale = scale;
	}

	final int getType() {
		return type;
	}

	final float getSpeed() {
		return speed;
	}

	final int getDuration() {
		return duration;
	}

	final float getScale() {
		return scale;
	}

	// TYPE_ROTATION and TYPE_BLINK are the two types applyEvents handles. TYPE_BLINK has no
	// duration, so it could not be a timed phase.
	final boolean isEvent() {
		return type == FallingBlock.TYPE_ROTATION || type == FallingBlock.TYPE_BLINK;
	}

	// A block sliding in a TYPE_POINT phase is hidden. FallingBlock.draw skips it until it falls.
	final boolean isActive() {
		return type == FallingBlock.TYPE_POINT;
	}
}
