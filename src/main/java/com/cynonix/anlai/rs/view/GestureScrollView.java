/*
 * A ScrollView that lets an optional GestureDetector claim each touch event first, both when
 * intercepting children's touches and when handling its own, and falls back to normal scrolling
 * whenever the detector is absent or declines.
 */
package com.cynonix.anlai.rs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class GestureScrollView extends ScrollView {

	/**
	 * Package-private; while null, both handlers act exactly as a plain ScrollView.
	 */
	GestureDetector  myGesture;

	public GestureScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		if(myGesture != null && myGesture.onTouchEvent(ev)) return true;
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(myGesture != null && myGesture.onTouchEvent(ev)) return true;
		return super.onTouchEvent(ev);
	}
}
