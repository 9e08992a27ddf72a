/*
 * Walks the digit string from its most significant digit, emitting each non-zero digit with its
 * place unit inside a four-digit group, adding a group word after any group that is not all zeros,
 * and adding one 零 for each run of zeros between non-zero digits.
 */
package com.cynonix.anlai.rs.commond;

/**
 * Writes a whole number given as text in Chinese numerals, e.g. "12" as "十二" and "105" as
 * "一百零五" (up to 亿).
 */
public class CnUpperCaser {
	private static final String DIGITS = "零一二三四五六七八九";
	private static final String[] UNITS = { "", "十", "百", "千" };
	private static final String[] SECTIONS = { "", "万", "亿" };
	private String number;

	public CnUpperCaser(String number) {
		this.number = number;
	}

	public String getCnString() {
		String digits = number.trim().replaceFirst("^0+(?=.)", "");
		StringBuilder sb = new StringBuilder();
		boolean zero = false;
		for (int i = digits.length() - 1; i >= 0; i--) {
			int d = digits.charAt(digits.length() - 1 - i) - '0';
			if (d == 0) {
				zero = sb.length() > 0;
			} else {
				if (zero)
					sb.append('零');
				sb.append(DIGITS.charAt(d)).append(UNITS[i % 4]);
				zero = false;
			}
			if (i % 4 == 0 && i > 0 && Long.parseLong(digits.substring(Math.max(0, digits.length() - i - 4), digits.length() - i)) != 0)
				sb.append(SECTIONS[i / 4]);
		}
		if (sb.length() == 0)
			return "零";
		// Drops the leading 一 of 一十, so 12 reads 十二 and 100005 reads 十万零五, while 112 keeps 一百一十二
		// because it starts with 一百.
		return sb.toString().startsWith("一十") ? sb.substring(1) : sb.toString();
	}
}
