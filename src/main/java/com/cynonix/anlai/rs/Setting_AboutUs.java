/*
 * Gives the shared text page the About us title and body before onCreate reads them.
 */
package com.cynonix.anlai.rs;

/**
 * 关于我们 (about us)
 */
public class Setting_AboutUs extends XieYiActivity {

	public Setting_AboutUs() {
		title = R.string.own2_aboutus_title;
		body = R.string.own2_aboutus_body;
	}
}
