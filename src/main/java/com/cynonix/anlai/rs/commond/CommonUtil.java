package com.cynonix.anlai.rs.commond;

import java.io.File;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * Small static helpers shared by the screens.
 */
public class CommonUtil {

	public static int convertDipOrPx(Context context, int dip) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Gives a list inside a ScrollView the height of all its rows and dividers.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null)
			return;
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			height += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
	}

	/**
	 * Lights as many of the five stars as the score rounds to.
	 */
	public static void setImgStar(ImageView s1, ImageView s2, ImageView s3, ImageView s4, ImageView s5, double score) {
		setCommStar(Arrays.asList(s1, s2, s3, s4, s5), (int) Math.round(score));
	}

	/**
	 * Lights the first n stars of the list and dims the others.
	 */
	public static void setCommStar(List<ImageView> stars, int n) {
		for (int i = 0; i < stars.size(); i++)
			stars.get(i).setImageResource(i < n ? android.R.drawable.star_big_on : android.R.drawable.star_big_off);
	}

	/**
	 * Great-circle distance in metres between two points given as longitude, latitude.
	 */
	public static double getCoordDistance(double lng1, double lat1, double lng2, double lat2) {
		double p1 = Math.toRadians(lat1), p2 = Math.toRadians(lat2);
		double a = Math.pow(Math.sin((p2 - p1) / 2), 2)
				+ Math.cos(p1) * Math.cos(p2) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	/**
	 * City name without its "市" or "特别行政区" suffix.
	 */
	public static String subCity(String city) {
		if (city.indexOf("市") != -1)
			return city.substring(0, city.indexOf("市"));
		if (city.indexOf("特别行政区") != -1)
			return city.substring(0, city.indexOf("特别行政区"));
		return city;
	}

	/**
	 * Server time ("yyyy-MM-dd HH:mm:ss", "_" also allowed) as "MM-dd HH:mm"; other text is
	 * returned as it is.
	 */
	public static String getOrderDate(String date) {
		return reformat(date, "MM-dd HH:mm");
	}

	/**
	 * Server time as "yyyy-MM-dd HH:mm"; other text is returned as it is.
	 */
	public static String getDate(String date) {
		return reformat(date, "yyyy-MM-dd HH:mm");
	}

	private static String reformat(String date, String pattern) {
		try {
			return new SimpleDateFormat(pattern).format(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date.replace("_", " ")));
		} catch (ParseException e) {
			return date;
		}
	}

	public static String mD5crypt(String s) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8")))
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The image file decoded, or null when it is missing or unreadable.
	 */
	public static Drawable getLocalBitmap(String path) {
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		return bitmap == null ? null : new BitmapDrawable(bitmap);
	}

	public static Drawable getDiskBitmap(String path) {
		return getLocalBitmap(path);
	}

	/**
	 * Free space on the external storage in MB.
	 */
	public static long freeSpaceOnSd() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return (long) stat.getAvailableBlocks() * stat.getBlockSize() / 1024 / 1024;
	}

	/**
	 * Deletes a file, or a folder with everything in it.
	 */
	public static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				delete(child);
		file.delete();
	}

	public static void Vibrate(Context context, long milliseconds) {
		((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(milliseconds);
	}
}
