/*
 * Checks that a string flag returns its local value, not the seeded one, while FlagAccess is on.
 * The finally block switches it off for later tests.
 */
package com.google.android.gms.measurement.flags;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.common.internal.FlagAccess;

import org.junit.Test;

public final class FlagTest {

	@Test
	public void aFlagGivesItsLocalDefaultWhileTheBackingStoreIsNotInitialized() {
		Flag flag = Flag.forString("k", "local", "seeded");
		try {
			FlagAccess.enabled = true;
			assertEquals("local", flag.getValue());
		} finally {
			FlagAccess.enabled = false;
		}
	}
}
