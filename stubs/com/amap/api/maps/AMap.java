// Stands in for AMap's map controller: keeps the camera target and reports camera moves.
package com.amap.api.maps;

import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

public class AMap {

	private final UiSettings mUiSettings = new UiSettings();
	private CameraPosition mCameraPosition = new CameraPosition(new LatLng(0, 0));
	private OnCameraChangeListener mListener;

	AMap() {
	}

	public void setOnCameraChangeListener(OnCameraChangeListener listener) {
		mListener = listener;
	}

	// Moves at once and reports it the way a drag would.
	public void animateCamera(CameraUpdate update) {
		mCameraPosition = new CameraPosition(update.target);
		if (mListener != null) {
			mListener.onCameraChange(mCameraPosition);
			mListener.onCameraChangeFinish(mCameraPosition);
		}
	}

	public CameraPosition getCameraPosition() {
		return mCameraPosition;
	}

	public UiSettings getUiSettings() {
		return mUiSettings;
	}

	public Marker addMarker(MarkerOptions options) {
		return new Marker(options);
	}

	public interface OnCameraChangeListener {

		void onCameraChange(CameraPosition position);

		void onCameraChangeFinish(CameraPosition position);
	}
}
