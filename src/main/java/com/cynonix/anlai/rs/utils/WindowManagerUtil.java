package com.cynonix.anlai.rs.utils;

import android.content.Context;
import android.view.View;

/**
 * Screen size, and measuring views that are not laid out yet.
 */
public class WindowManagerUtil {
	private Context context;

	public WindowManagerUtil(Context context) {
		this.context = context;
	}

	/**
	 * Screen width in pixels.
	 */
	public int getScreenWidth() {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Measures a view that is not attached yet at its wanted size, so its getMeasuredWidth/Height can be read.
	 */
	public static void measureView(View view) {
		int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		view.measure(spec, spec);
	}
}
