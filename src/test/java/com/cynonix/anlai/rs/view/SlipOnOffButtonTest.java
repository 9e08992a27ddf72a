/*
 * Checks on a SlipOnOffButton run under Robolectric that each tap flips its state and hands the
 * new state to the OnChangedListener. The button is first measured and laid out at 100 × 50 px, so
 * a tap at (50, 25) lands in its middle.
 */
package com.cynonix.anlai.rs.view;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SlipOnOffButtonTest {

	@Test
	public void tapTogglesAndTellsTheListener() {
		SlipOnOffButton button = new SlipOnOffButton(RuntimeEnvironment.getApplication());
		button.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
		button.layout(0, 0, 100, 50);
		final List<Boolean> states = new ArrayList<Boolean>();
		button.SetOnChangedListener(new SlipOnOffButton.OnChangedListener() {
			public void OnChanged(boolean CheckState) {
				states.add(CheckState);
			}
		});
		// setting the state by code is not a change by the user
		button.setCheck(true);
		assertEquals(0, states.size());

		tap(button);
		tap(button);
		assertEquals(2, states.size());
		// setCheck(true) left it on, so the first tap turns it off and the second turns it back
		// on.
		assertEquals(false, states.get(0));
		assertEquals(true, states.get(1));
	}

	private void tap(View view) {
		MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 25, 0);
		// The up follows the down 100 ms later at the same point, so the gesture holds no drag.
		MotionEvent up = MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, 50, 25, 0);
		view.dispatchTouchEvent(down);
		view.dispatchTouchEvent(up);
		down.recycle();
		up.recycle();
	}
}
