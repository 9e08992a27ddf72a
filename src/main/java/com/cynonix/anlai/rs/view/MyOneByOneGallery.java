package com.cynonix.anlai.rs.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Gallery that moves one item per fling (KYGallery's behaviour, without its roll timer unless
 * setRollTask is called).
 */
public class MyOneByOneGallery extends KYGallery {

	public MyOneByOneGallery(Context context) {
		super(context);
	}

	public MyOneByOneGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyOneByOneGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
