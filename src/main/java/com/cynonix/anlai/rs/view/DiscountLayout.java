package com.cynonix.anlai.rs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.cynonix.anlai.rs.adapter.DiscountInfoAdapter;

/**
 * Non-scrolling list of discount lines (it sits in a ListView footer): one row per adapter item.
 */
public class DiscountLayout extends LinearLayout {

	public DiscountLayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public DiscountLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setAdapter(DiscountInfoAdapter adapter) {
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(i, null, this));
		}
	}
}
