// Stands in for AMap's location manager: hands on to Android's LocationManager, naming the place from the geocoding stand-in.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;

public class LocationManagerProxy {

	private final LocationManager mManager;
	private final GeocodeSearch mSearch;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final LocationListener mFixes = this::deliver;
	private AMapLocationListener mListener;

	private LocationManagerProxy(Context context) {
		// the application's manager: every screen reads the one device position, as on a phone
		mManager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
		mSearch = new GeocodeSearch(context);
	}

	// A fresh proxy each time, so it works again after destroy.
	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	// "lbs" is AMap's network fix: updates come from the network provider, and GPS where there is one.
	public void requestLocationData(String provider, long minTime, float minDistance, AMapLocationListener listener) {
		mListener = listener;
		Location last = null;
		for (String p : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
			if (mManager.getAllProviders().contains(p)) {
				mManager.requestLocationUpdates(p, minTime, minDistance, mFixes, Looper.getMainLooper());
				if (last == null) {
					last = mManager.getLastKnownLocation(p);
				}
			}
		}
		if (last != null) {
			final Location fix = last;
			mHandler.post(() -> deliver(fix));
		}
	}

	public void removeUpdates(AMapLocationListener listener) {
		mManager.removeUpdates(mFixes);
		mHandler.removeCallbacksAndMessages(null);
		mListener = null;
	}

	public void destroy() {
		removeUpdates(mListener);
	}

	// Runs on the main thread.
	private void deliver(Location location) {
		if (mListener != null) {
			RegeocodeAddress place = mSearch.getFromLocation(new RegeocodeQuery(
					new LatLonPoint(location.getLatitude(), location.getLongitude()), 200, GeocodeSearch.AMAP));
			mListener.onLocationChanged(new AMapLocation(location, place.getProvince(), place.getCity()));
		}
	}
}
