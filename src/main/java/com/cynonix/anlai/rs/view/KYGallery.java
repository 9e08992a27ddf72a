/*
 * A Gallery that hands steep drags to its children, turns each fling into a single one-item step
 * by sending a left or right directional key, and can advance itself on a timer. setRollTask
 * starts a daemon Timer that every five seconds posts timerTask to the UI thread. timerTask
 * bounces between the first and last item by reversing orientation at either end and calling
 * onFling with null events. orientation and mScreenWidth are shared by setRollTask and timerTask.
 */
package com.cynonix.anlai.rs.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

import com.cynonix.anlai.rs.utils.WindowManagerUtil;

import java.util.Timer;
import java.util.TimerTask;

public class KYGallery extends Gallery{

	private int orientation =1 ; //1,向左移(点，由左向右移动)，2，向右移
    private Context mContext ;
    private int mScreenWidth ;
	public KYGallery(Context context) {
		super(context);
		mContext = context ;
	}
	public KYGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context ;
	}
	public KYGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context ;
	}

	private float gTouchStartX;
	private float gTouchStartY;

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Only a move whose horizontal distance exceeds twice its vertical distance returns true
		// and takes the gesture from children; every other action returns false.
		boolean askParent=false;
		switch (ev.getAction()) 
		{
			case MotionEvent.ACTION_DOWN: 
			{
				gTouchStartX=ev.getX();
				gTouchStartY=ev.getY();

				// The down event is also fed to the Gallery's own handling so it has the start of
				// the gesture if a later move is intercepted.
				super.onTouchEvent(ev);
				break;
			}
			case MotionEvent.ACTION_MOVE: 
			{
				float touchDistancesX=Math.abs(ev.getX()-gTouchStartX);
				float touchDistancesY=Math.abs(ev.getY()-gTouchStartY);
				
				// Example: dx 30 and dy 10 give 20 < 30, so the move is intercepted; dx 30 and dy
				// 20 give 40 >= 30, so children keep it.
				if(2*touchDistancesY>=touchDistancesX)
				{
					askParent=false;
				}
				else
				{
					askParent=true;
				}
				break;
			}
		}
		return askParent;
	}

	@Override
	public boolean onFling (MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		try{
			int kEvent ;
			// Null events come from timerTask; then the key is picked from velocityY, which
			// timerTask sets to 1 or 2.
			if(null != e1 && null != e2){
				if (isScrollingLeft(e1, e2)) { // Check if scrolling left
					kEvent = KeyEvent.KEYCODE_DPAD_LEFT;
				} else { // scrolling right
					kEvent = KeyEvent.KEYCODE_DPAD_RIGHT;
				}
			}else{
				kEvent = isScrollingLeftNoEvent(velocityY);
			}
			// Sending a key instead of calling super.onFling moves one item per fling; returning
			// false reports the fling as unhandled, and any exception is swallowed.
			onKeyDown( kEvent, null);
		}catch(Exception e){
			e.toString();
		}
		return false;
	}

	private boolean isScrollingLeft(MotionEvent e1, MotionEvent e2) {
		// True when the finger moved right, which sends DPAD_LEFT and selects the previous item.
		return e2.getX() > e1.getX();
	}
	private int isScrollingLeftNoEvent(float type) {
		// Only exactly 1.0 yields DPAD_LEFT; any other value, including the 2 sent by timerTask,
		// yields DPAD_RIGHT.
		if(type==1.0){
			return KeyEvent.KEYCODE_DPAD_LEFT;
		}else{
			return KeyEvent.KEYCODE_DPAD_RIGHT;
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

	/**
	 * 设置是否要滚动
	 * 
	 * @param isRoll
	 */
	public void setRollTask(boolean isRoll) {
		// Passing false requires a running timer. Each start schedules a new TimerTask, since a
		// TimerTask can be scheduled only once; a start while rolling changes nothing.
		if (!isRoll) {
			timer.cancel();
			timer = null;
		} else {
            WindowManagerUtil windowManagerUtil = new WindowManagerUtil(mContext);
            mScreenWidth = windowManagerUtil.getScreenWidth() ;
			// Every start resets orientation to 1, so rolling begins toward higher positions.
			orientation = 1 ;
			if (timer == null) {
				timer = new Timer(true); // 设置为守护线程，当应用退出时，timer将自动销毁
				// 这里设置线程执行参数，5秒后启动，每5秒循环一次。
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						// TimerTask runs on the Timer's background thread; post queues timerTask
						// on this view's UI thread.
						post(timerTask);
					}
				}, 5000, 5000);
			}
		}
	}

	private Timer timer;
	// Posted by the timer, so the gallery is moved on the UI thread.
	public Runnable timerTask = new Runnable() {
		@Override
		public void run() {
			int pos = getSelectedItemPosition(); // 获得当前的位置
			
			// Example with 4 items: steps go 0, 1, 2, 3; at 3 orientation becomes 2 and steps
			// return to 0, where it flips back to 1. With a single item both checks match and the
			// later one leaves 2.
			if(pos <= 0){
				orientation = 1 ;
			}

			if(pos >= getCount() - 1){
				orientation = 2 ;
			}
			// Orientation 1 passes velocityY 2, giving DPAD_RIGHT and the next item; orientation 2
			// passes 1, giving DPAD_LEFT.
			if(orientation == 1){ //向右移
				KYGallery.this.onFling(null,null, -mScreenWidth, 2);
            }else{ //向左移
            	KYGallery.this.onFling(null,null, mScreenWidth, 1);
            }
		}
	};
}
