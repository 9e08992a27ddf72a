/*
 * Drives a six-item WheelView with five rows visible in a 500 px tall layout, and checks the item
 * it settles on and the pairs its changing listeners get. setUp wires a text adapter over "a" to
 * "f" and a recording listener, and lays the wheel out before each test.
 */
package com.cynonix.anlai.rs.view.weelview;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

	private WheelView wheel;
	/** Changes seen by the listener, as {old, new}. */
	private List<int[]> changes = new ArrayList<int[]>();

	@Before
	public void setUp() {
		wheel = new WheelView(RuntimeEnvironment.getApplication());
		final String[] items = { "a", "b", "c", "d", "e", "f" };
		wheel.setViewAdapter(new AbstractWheelTextAdapter(RuntimeEnvironment.getApplication(),
				AbstractWheelTextAdapter.NO_RESOURCE, AbstractWheelTextAdapter.NO_RESOURCE) {
			public int getItemsCount() {
				return items.length;
			}

			public CharSequence getItemText(int index) {
				return items[index];
			}
		});
		wheel.setVisibleItems(5);
		wheel.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView w, int oldValue, int newValue) {
				changes.add(new int[] { oldValue, newValue });
			}
		});
		// 5 visible items of 100 px
		wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY));
		wheel.layout(0, 0, 200, 500);
	}

	@Test
	public void setCurrentItemTellsListenersOfAChange() {
		wheel.setCurrentItem(3);
		// Setting item 3 again and the out-of-range 6 and -1 leave the item unchanged and reach no
		// listener, so only the 0 → 3 move is recorded.
		wheel.setCurrentItem(3);
		wheel.setCurrentItem(6);
		wheel.setCurrentItem(-1);
		assertEquals(3, wheel.getCurrentItem());
		assertEquals(1, changes.size());
		assertEquals(0, changes.get(0)[0]);
		assertEquals(3, changes.get(0)[1]);

		// A pair given here reaches the listeners as it is passed.
		wheel.notifyChangingListeners(3, 1);
		assertEquals(2, changes.size());
		assertEquals(1, changes.get(1)[1]);
	}

	@Test
	public void dragMovesTheChoice() {
		touch(MotionEvent.ACTION_DOWN, 0, 400);
		touch(MotionEvent.ACTION_MOVE, 50, 250);
		touch(MotionEvent.ACTION_MOVE, 100, 100);
		touch(MotionEvent.ACTION_UP, 2000, 100);
		// 300 px up = 3 items on
		assertEquals(3, wheel.getCurrentItem());
		int[] last = changes.get(changes.size() - 1);
		assertEquals(3, last[1]);
		// Only the first and last pairs are checked, so the steps in between may come in any
		// number.
		assertEquals(0, changes.get(0)[0]);

		// dragging down goes back, and stops at the first item
		changes.clear();
		touch(MotionEvent.ACTION_DOWN, 3000, 100);
		touch(MotionEvent.ACTION_MOVE, 3050, 300);
		// This is 390 px down from the start, 3.9 rows, more than the 3 rows above item 3, so the
		// wheel ends at item 0.
		touch(MotionEvent.ACTION_MOVE, 3100, 490);
		touch(MotionEvent.ACTION_UP, 5000, 490);
		assertEquals(0, wheel.getCurrentItem());
		assertEquals(3, changes.get(0)[0]);
		assertEquals(0, changes.get(changes.size() - 1)[1]);
	}

	private void touch(int action, long time, float y) {
		// x is 100, the middle of the 200 px wide wheel.
		MotionEvent e = MotionEvent.obtain(0, time, action, 100, y, 0);
		wheel.dispatchTouchEvent(e);
		e.recycle();
	}
}
