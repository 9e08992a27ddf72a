/*
 * Checks two CommonUtil helpers: the metres between two (longitude, latitude) points, and cutting
 * a city name down to its short form.
 */
package com.cynonix.anlai.rs.commond;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CommonUtilTest {

	/** Metres between (longitude, latitude) pairs: 1° of latitude, and 1° of longitude at 22°N. */
	@Test
	public void coordDistance() {
		assertEquals(0, CommonUtil.getCoordDistance(114.1, 22.3, 114.1, 22.3), 1e-6);
		// A sphere of radius 6371 km gives 111195 m per degree of arc, and at 22°N a degree of
		// longitude is 111195 × cos 22° ≈ 103098 m.
		assertEquals(111195, CommonUtil.getCoordDistance(114.0, 22.0, 114.0, 23.0), 1);
		assertEquals(103098, CommonUtil.getCoordDistance(114.0, 22.0, 115.0, 22.0), 1);
	}

	@Test
	public void subCity() {
		assertEquals("深圳", CommonUtil.subCity("深圳市"));
		assertEquals("香港", CommonUtil.subCity("香港特别行政区"));
		assertEquals("澳门", CommonUtil.subCity("澳门"));
	}
}
