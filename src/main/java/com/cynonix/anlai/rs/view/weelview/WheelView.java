/*
 * Keeps the selection as currentItem plus a pixel scrollingOffset, and draws the adapter's rows
 * around the middle line from these two values. Drags arrive through the GestureDetector as
 * doScroll calls. Flings and snap-backs run through the Scroller, whose positions computeScroll
 * turns into doScroll deltas. doScroll is therefore the one place that moves the selection during
 * gestures: it steps currentItem whenever the offset passes half a row and reports each change to
 * the listeners. When a gesture or fling ends, justify slides the offset back to zero so that the
 * current row sits centred.
 */
package com.cynonix.anlai.rs.view.weelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker: draws the adapter's item views with the current one in the middle. A
 * drag or fling moves the choice, and each change of the current item is reported to the
 * changing listeners.
 */
public class WheelView extends View {

	private WheelViewAdapter viewAdapter;
	/**
	 * The number of rows that fit in the view's height; it also sets the height when the view is
	 * not sized exactly.
	 */
	private int visibleItems = 5;
	private int currentItem = 0;
	/** Pixels the items are moved up from their rest position (positive: towards the next item). */
	private int scrollingOffset = 0;
	private List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();

	/** Parent for inflating item views; never attached. */
	private LinearLayout itemsLayout;
	/**
	 * Row views by drawing slot, passed back as convertView on the next draw.
	 */
	private List<View> itemViews = new ArrayList<View>();
	private GestureDetector gestureDetector;
	private Scroller scroller;
	/**
	 * The last Scroller position read, so computeScroll can pass on only the change since then.
	 */
	private int lastScrollY;
	private Paint linePaint = new Paint();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch stops a running fling or snap-back so that the finger takes over.
				scroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is positive when the finger moves up, which raises the offset and
				// moves towards later items.
				doScroll((int) distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				// Velocity is negated so that the scroller's positions have the same sign as
				// onScroll's distances. The bounds are effectively unlimited, which leaves
				// stopping at the list ends to doScroll.
				scroller.fling(0, 0, 0, (int) -velocityY, 0, 0, -0x7FFFFFFF, 0x7FFFFFFF);
				invalidate();
				return true;
			}
		});
		gestureDetector.setIsLongpressEnabled(false);
		linePaint.setColor(0xFFCCCCCC);
		linePaint.setStrokeWidth(2);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		// Cached rows belong to the old adapter, so they are dropped rather than reused as
		// convertView.
		itemViews.clear();
		requestLayout();
		invalidate();
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Selects index (ignored when out of range) and tells the listeners if it changed. */
	public void setCurrentItem(int index) {
		if (viewAdapter == null || index < 0 || index >= viewAdapter.getItemsCount()) {
			return;
		}
		scroller.forceFinished(true);
		// Jumps straight to the item, centred, with no animation.
		scrollingOffset = 0;
		changeCurrent(index);
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private void changeCurrent(int index) {
		// Listeners hear only real changes, with the old and the new index.
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
		}
	}

	private int getItemHeight() {
		// For example, a view 200 px tall with no padding and 5 visible items gives 40 px rows.
		// Before layout this is 0, which makes doScroll and onDraw do nothing.
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		return h > 0 && visibleItems > 0 ? h / visibleItems : 0;
	}

	/** Moves the items by dy pixels, stepping the current item each half item height. */
	private void doScroll(int dy) {
		int itemHeight = getItemHeight();
		if (viewAdapter == null || itemHeight == 0 || viewAdapter.getItemsCount() == 0) {
			return;
		}
		int count = viewAdapter.getItemsCount();
		scrollingOffset += dy;
		int index = currentItem;
		// Trace with 40 px rows, offset 0 and dy 25: the offset becomes 25, which exceeds 20, so
		// it drops to -15 and index goes up one.
		while (scrollingOffset > itemHeight / 2 && index < count - 1) {
			scrollingOffset -= itemHeight;
			index++;
		}
		while (scrollingOffset < -itemHeight / 2 && index > 0) {
			scrollingOffset += itemHeight;
			index--;
		}
		// no moving past either end
		if ((index <= 0 && scrollingOffset < 0) || (index >= count - 1 && scrollingOffset > 0)) {
			scrollingOffset = 0;
			// Stopping the Scroller here is what ends a fling at the first or last item.
			scroller.forceFinished(true);
		}
		changeCurrent(Math.max(0, Math.min(index, count - 1)));
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || viewAdapter == null) {
			return true;
		}
		// Stops a scrolling parent from taking over the vertical drag.
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		gestureDetector.onTouchEvent(event);
		int action = event.getAction();
		// While a fling is running, snapping back is left to computeScroll for when the fling
		// finishes.
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
			justify();
		}
		return true;
	}

	/** Slides the current item back to the middle. */
	private void justify() {
		if (scrollingOffset != 0) {
			lastScrollY = 0;
			// Scrolls by -scrollingOffset over 300 ms. For example, an offset of 12 gives a run
			// from 0 to -12, which doScroll applies to bring the offset back to 0.
			scroller.startScroll(0, 0, 0, -scrollingOffset, 300);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			// Scroller positions count from 0, so only the step since the last call is applied.
			doScroll(y - lastScrollY);
			lastScrollY = y;
			if (scroller.isFinished()) {
				// A finished fling ends with a snap-back, which itself runs through this method.
				justify();
			}
			// Keeps frames coming while the scroller is active.
			postInvalidate();
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height;
		// An exact height is kept as given; otherwise the height is derived from the first row.
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
			height = MeasureSpec.getSize(heightMeasureSpec);
		} else {
			int itemHeight = 0;
			View item = viewAdapter != null && viewAdapter.getItemsCount() > 0
					? viewAdapter.getItem(0, null, itemsLayout) : null;
			if (item != null) {
				item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST),
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				itemHeight = item.getMeasuredHeight();
			}
			if (itemHeight == 0) {
				// Falls back to 40dp when there are no items or the first row measures 0 tall.
				itemHeight = (int) (40 * getResources().getDisplayMetrics().density);
			}
			// For example, 48 px rows, 5 visible items and 10 px padding at top and bottom give
			// 260 px, which is then cut to the parent's limit under AT_MOST.
			height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
			if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
				height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
			}
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int itemHeight = getItemHeight();
		if (viewAdapter == null || itemHeight == 0) {
			return;
		}
		int width = getWidth();
		int center = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
		// One extra row on each side of the visible ones, so rows sliding in during a scroll are
		// drawn; with 5 visible items, half is 3 and seven rows are drawn.
		int half = visibleItems / 2 + 1;
		int count = viewAdapter.getItemsCount();
		int slot = 0;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			if (i < 0 || i >= count) {
				continue;
			}
			// Slots count only the rows actually drawn, so near the ends a slot may hold a
			// different index than last time; the adapter rebinds it.
			View convert = slot < itemViews.size() ? itemViews.get(slot) : null;
			View item = viewAdapter.getItem(i, convert, itemsLayout);
			if (item == null) {
				continue;
			}
			if (slot < itemViews.size()) {
				itemViews.set(slot, item);
			} else {
				itemViews.add(item);
			}
			slot++;
			// Rows are never attached to a window, so they are measured and laid out by hand at
			// the row size before drawing.
			item.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
			item.layout(0, 0, width, itemHeight);
			// For example, with center 100, 40 px rows and offset 10, the current row's top is 70
			// and the next row's top is 110.
			int top = center - itemHeight / 2 + (i - currentItem) * itemHeight - scrollingOffset;
			canvas.save();
			canvas.translate(0, top);
			item.draw(canvas);
			canvas.restore();
		}
		// frame of the current item
		canvas.drawLine(0, center - itemHeight / 2, width, center - itemHeight / 2, linePaint);
		canvas.drawLine(0, center + itemHeight / 2, width, center + itemHeight / 2, linePaint);
	}
}
