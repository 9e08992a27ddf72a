/*
 * Runs a swipeable first-run guide. Flings anywhere on the screen move a ViewFlipper one page
 * forward or back, never past the first or last page. After each fling the row of dots is
 * recoloured so the dot at the displayed index stands out. The start button opens UserLogin,
 * marked as a first login, and closes the guide.
 */
package com.cynonix.anlai.rs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.umeng.analytics.MobclickAgent;

/**
 * First-run guide (opened once by WelcomeActivity): swipe through the pages; the last one leads on
 * to UserLogin as a first login.
 */
public class FristFanActivity extends Activity {

	private ViewFlipper viewFlipper;
	private LinearLayout ll_dots;
	private GestureDetector gestureDetector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.activity_frist_fan);
		viewFlipper = (ViewFlipper) findViewById(R.id.vf_frist_fan);
		ll_dots = (LinearLayout) findViewById(R.id.ll_frist_dots);
		gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// The page index is read before the move, so the bounds check stops a fling past
				// either end, such as a left swipe on the last page.
				int page = viewFlipper.getDisplayedChild();
				// a swipe to the left shows the next page, to the right the previous one
				if (velocityX < 0 && page < viewFlipper.getChildCount() - 1) {
					viewFlipper.showNext();
				} else if (velocityX > 0 && page > 0) {
					viewFlipper.showPrevious();
				}
				// Dots are recoloured after every fling, including one that changed nothing.
				showDots();
				// The fling counts as handled even when the page did not change.
				return true;
			}
		});
		findViewById(R.id.btn_frist_start).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(FristFanActivity.this, UserLogin.class);
				// UserLogin reads NewLoginFrom to see that it was reached from the guide.
				intent.putExtra("NewLoginFrom", GlobalVariable.NewLog);
				startActivity(intent);
				// Finishing here means Back from the login screen does not return to the guide.
				finish();
			}
		});
		// Colours the dots for the first page before any swipe.
		showDots();
	}

	/**
	 * Only touches that no child view consumed reach this method, and so the gesture detector.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	/**
	 * Dot i gets the first colour when i equals the displayed page index and the second colour
	 * otherwise. Dots beyond the page count always keep the second colour.
	 */
	private void showDots() {
		for (int i = 0; i < ll_dots.getChildCount(); i++) {
			ll_dots.getChildAt(i).setBackgroundColor(i == viewFlipper.getDisplayedChild() ? 0xFFE8423F : 0xFFCCCCCC);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
