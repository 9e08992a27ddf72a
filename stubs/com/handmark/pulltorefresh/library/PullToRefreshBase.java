// Stands in for the PullToRefresh library's base view: a LinearLayout holding a scrolling view; a pull down from its top refreshes.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_FROM_START
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T mRefreshableView;
	// Shown above the scrolling view while refreshing.
	private final ProgressBar mHeader;
	private final float mPullDistance;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener<T> mListener;
	private boolean mRefreshing;
	private float mDownY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mHeader = new ProgressBar(context);
		mPullDistance = 60 * getResources().getDisplayMetrics().density;
		mRefreshableView = createRefreshableView(context);
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context);

	public T getRefreshableView() {
		return mRefreshableView;
	}

	// Children written in the layout go into the scrolling view.
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mListener = listener;
	}

	// Shows the header and calls onRefresh, unless already refreshing.
	public void setRefreshing() {
		if (!mRefreshing) {
			mRefreshing = true;
			super.addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			if (mListener != null) {
				mListener.onRefresh(this);
			}
		}
	}

	public void onRefreshComplete() {
		if (mRefreshing) {
			mRefreshing = false;
			removeView(mHeader);
		}
	}

	// A pull counts when the touch starts with the content at its top and is let go far enough below.
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = mRefreshableView.canScrollVertically(-1) ? Float.NaN : ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_UP && mMode == Mode.PULL_FROM_START
				&& ev.getY() - mDownY > mPullDistance) {
			setRefreshing();
		}
		return super.dispatchTouchEvent(ev);
	}
}
