/*
 * Gives the shared text page the FAQ title and body before onCreate reads them.
 */
package com.cynonix.anlai.rs;

/**
 * 常见问题 (FAQ)
 */
public class Setting_FAQ extends XieYiActivity {

	public Setting_FAQ() {
		title = R.string.own2_faq_title;
		body = R.string.own2_faq_body;
	}
}
