/*
 * Clips everything the view draws to a rectangle with rounded corners.
 */
package com.cynonix.anlai.rs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView with round corners; the clip covers the background too, where callers put the image.
 */
public class MyRoundImageView extends ImageView {

	private Path path = new Path();
	private RectF rect = new RectF();

	public MyRoundImageView(Context context) {
		super(context);
	}

	public MyRoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void draw(Canvas canvas) {
		// The radius is 8dp, so on a screen with density 2 it is 16 pixels. Overriding draw rather
		// than onDraw puts the background inside the clip.
		float radius = 8 * getResources().getDisplayMetrics().density;
		path.reset();
		rect.set(0, 0, getWidth(), getHeight());
		path.addRoundRect(rect, radius, radius, Path.Direction.CW);
		// save and restore keep the clip from affecting whatever the parent draws next.
		canvas.save();
		canvas.clipPath(path);
		super.draw(canvas);
		canvas.restore();
	}
}
