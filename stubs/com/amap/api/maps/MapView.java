// Stands in for AMap's map view: a plain view that draws no map and keeps its AMap.
package com.amap.api.maps;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amap.api.maps.model.LatLng;

public class MapView extends FrameLayout {

	private final AMap mMap = new AMap();
	private float mDownX, mDownY;

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AMap getMap() {
		return mMap;
	}

	// A drag moves the map with the finger (0.00001 degree a pixel); the new centre is reported when it lifts.
	@Override
	public boolean onTouchEvent(MotionEvent e) {
		if (e.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = e.getX();
			mDownY = e.getY();
		} else if (e.getAction() == MotionEvent.ACTION_UP) {
			LatLng t = mMap.getCameraPosition().target;
			mMap.animateCamera(new CameraUpdate(new LatLng(t.latitude + (e.getY() - mDownY) * 1e-5,
					t.longitude - (e.getX() - mDownX) * 1e-5)));
		}
		return true;
	}

	// No map engine to start, pause or stop.
	public void onCreate(Bundle savedInstanceState) {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
	}

	public void onSaveInstanceState(Bundle outState) {
	}
}
