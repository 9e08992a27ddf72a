/*
 * Holds a bitmap, a label and a click listener for one custom logo.
 */
package com.cynonix.anlai.rs.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 自定义logo对象
 */
public class CustomerLogo {
	public Bitmap logo;
	public String label;
	public View.OnClickListener listener;
}
