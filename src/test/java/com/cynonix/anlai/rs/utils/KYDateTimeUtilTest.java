/*
 * Checks KYDateTimeUtil.TimeRangeWithTarget, which tells whether a clock time falls in a start–end
 * range.
 */
package com.cynonix.anlai.rs.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class KYDateTimeUtilTest {

	/** Serve times of menu categories: a range may pass midnight. */
	@Test
	public void timeRangeWithTarget() {
		assertTrue(KYDateTimeUtil.TimeRangeWithTarget("10:00", "14:00", "10:00"));
		// A target with seconds is accepted, and one minute past the end is outside.
		assertFalse(KYDateTimeUtil.TimeRangeWithTarget("10:00", "14:00", "14:01:00"));
		assertTrue(KYDateTimeUtil.TimeRangeWithTarget("22:00", "02:00", "23:30"));
		assertFalse(KYDateTimeUtil.TimeRangeWithTarget("22:00", "02:00", "01:00"));
	}
}
