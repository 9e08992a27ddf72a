/*
 * Keeps one checked flag, which onDraw turns into a track colour and a knob position. A completed
 * tap inside the view flips the flag through performClick, which also notifies the listener.
 */
package com.cynonix.anlai.rs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * On/off switch drawn as a track with a knob. A tap toggles it and tells the listener; setCheck
 * only sets the state.
 */
public class SlipOnOffButton extends View {

	private boolean checked = false;
	private OnChangedListener listener;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public SlipOnOffButton(Context context) {
		super(context);
	}

	public SlipOnOffButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCheck(boolean check) {
		checked = check;
		invalidate();
	}

	public void SetOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	public interface OnChangedListener {
		void OnChanged(boolean CheckState);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Asks for 52 by 30 dp. resolveSize keeps an exact size from the parent and caps the
		// request at an at-most limit.
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			// When disabled, touches are not consumed and nothing changes.
			return false;
		}
		// Only a release inside the bounds toggles the switch, so dragging off the view before
		// lifting cancels the tap.
		if (event.getAction() == MotionEvent.ACTION_UP && event.getX() >= 0 && event.getX() <= getWidth()
				&& event.getY() >= 0 && event.getY() <= getHeight()) {
			performClick();
		}
		// Consuming every event, including ACTION_DOWN, is what makes the view receive the later
		// ACTION_UP.
		return true;
	}

	@Override
	public boolean performClick() {
		checked = !checked;
		invalidate();
		if (listener != null) {
			listener.OnChanged(checked);
		}
		// super.performClick still runs any OnClickListener after the state change.
		return super.performClick();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The track is a pill whose corner radius is half the height. The knob has radius r - 2
		// and sits at the left end when off and at the right end when on.
		float w = getWidth(), h = getHeight(), r = h / 2;
		paint.setColor(checked ? 0xFF4CD964 : 0xFFCCCCCC);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(0xFFFFFFFF);
		canvas.drawCircle(checked ? w - r : r, r, r - 2, paint);
	}
}
