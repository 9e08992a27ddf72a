// Stands in for AMap's geocoding service: reverse geocodes to the nearest entry of the place table /amap-places.tsv.
package com.amap.api.services.geocoder;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.services.core.LatLonPoint;

public class GeocodeSearch {

	public static final String AMAP = "autonavi";

	private static List<String[]> places;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGeocodeSearchListener mListener;

	public GeocodeSearch(Context context) {
	}

	public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
		mListener = listener;
	}

	// Answers on the main thread with code 0, the app's success code.
	public void getFromLocationAsyn(final RegeocodeQuery query) {
		mHandler.post(() -> {
			if (mListener != null) {
				mListener.onRegeocodeSearched(new RegeocodeResult(getFromLocation(query)), 0);
			}
		});
	}

	/**
	 * Answers from the table at once, with no server and no radius limit; AMap's own call asks its
	 * server, blocks the calling thread and can throw AMapException.
	 */
	public RegeocodeAddress getFromLocation(RegeocodeQuery query) {
		LatLonPoint point = query.getPoint();
		String[] nearest = null;
		float nearestDistance = Float.MAX_VALUE;
		float[] distance = new float[1];
		for (String[] place : places()) {
			Location.distanceBetween(point.getLatitude(), point.getLongitude(), Double.parseDouble(place[6]),
					Double.parseDouble(place[7]), distance);
			if (distance[0] < nearestDistance) {
				nearestDistance = distance[0];
				nearest = place;
			}
		}
		return new RegeocodeAddress(nearest);
	}

	private static synchronized List<String[]> places() {
		if (places == null) {
			List<String[]> read = new ArrayList<String[]>();
			try (BufferedReader reader = new BufferedReader(new InputStreamReader(
					GeocodeSearch.class.getResourceAsStream("/amap-places.tsv"), StandardCharsets.UTF_8))) {
				for (String line; (line = reader.readLine()) != null;) {
					if (!line.isEmpty() && !line.startsWith("#")) {
						read.add(line.split("\t"));
					}
				}
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
			places = read;
		}
		return places;
	}

	public interface OnGeocodeSearchListener {

		void onRegeocodeSearched(RegeocodeResult result, int rCode);

		void onGeocodeSearched(GeocodeResult result, int rCode);
	}
}
