package com.cynonix.anlai.rs.commond;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CnUpperCaserTest {

	/** Place words, one 零 for each gap, and 十 rather than 一十 at the start. */
	@Test
	public void numerals() {
		String[][] cases = { { "0", "零" }, { "1", "一" }, { "10", "十" }, { "12", "十二" }, { "20", "二十" },
				{ "105", "一百零五" }, { "110", "一百一十" }, { "1010", "一千零一十" }, { "10001", "一万零一" },
				{ "100000", "十万" }, { "20000300", "二千万零三百" }, { "100000001", "一亿零一" } };
		for (String[] c : cases)
			assertEquals(c[0], c[1], new CnUpperCaser(c[0]).getCnString());
	}
}
