/*
 * Downloads the update package once per service instance on a background thread, shows progress in
 * a single notification, and stops itself when done. onStartCommand starts the thread only once.
 * download writes the file, calls notifyProgress each time the whole percent rises, and finally
 * replaces the progress notification with either a failure note or a tap-to-install note. builder
 * supplies the shared icon, the title and, on Android 8 and later, the channel for every
 * notification posted.
 */
package com.cynonix.anlai.rs.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;

import com.cynonix.anlai.rs.R;
import com.cynonix.anlai.rs.commond.GlobalVariable;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Update service: downloads the package at GlobalVariable.CheckVersion into the app's storage with
 * its progress in a notification, then offers it to install from the notification and stops.
 */
public class GHService extends Service {

	/**
	 * All notifications share this id, so each new one replaces the previous one.
	 */
	private static final int NOTIFY_ID = 4;
	private static final String CHANNEL_ID = "update";
	private NotificationManager mNotificationManager;
	private boolean downloading = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// a second start while downloading is ignored
		if (!downloading) {
			// Set before the thread starts and never cleared, so later start commands to this
			// instance do nothing.
			downloading = true;
			mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			// Read once here; the thread works on this copy.
			final String url = GlobalVariable.CheckVersion;
			new Thread(new Runnable() {
				public void run() {
					download(url);
					stopSelf();
				}
			}).start();
		}
		// The system does not restart the service after killing it, so an interrupted download is
		// not resumed.
		return START_NOT_STICKY;
	}

	private void download(String url) {
		// Falls back to internal storage when external storage is not available. The file name is
		// fixed, so each download overwrites the last one.
		File dir = getExternalFilesDir(null);
		if (dir == null) {
			dir = getFilesDir();
		}
		File file = new File(dir, "update.apk");
		notifyProgress(0);
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(30000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode());
			}
			// Content-Length, or -1 when the server sends none; in that case no progress beyond 0
			// is shown.
			long total = conn.getContentLength();
			in = conn.getInputStream();
			out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			long done = 0;
			int percent = 0, n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				done += n;
				// Notifies only when the whole percent rises. With a total of 2,000,000 bytes, a
				// read of 8192 bytes lifts done from 12,000 to 20,192 and the percent from 0 to 1,
				// which gives one update.
				if (total > 0 && done * 100 / total > percent) {
					percent = (int) (done * 100 / total);
					notifyProgress(percent);
				}
			}
			out.close();
			in.close();
			conn.disconnect();
			// the installer reads the file from outside the app
			file.setReadable(true, false);
		} catch (Exception e) {
			// Any failure, including a non-200 status, deletes the partial file and turns the
			// ongoing notification into a dismissible failure note.
			e.printStackTrace();
			closeQuietly(out);
			closeQuietly(in);
			if (conn != null) {
				conn.disconnect();
			}
			file.delete();
			mNotificationManager.notify(NOTIFY_ID, builder().setContentText(getString(R.string.own2_update_failed))
					.setAutoCancel(true).build());
			return;
		}
		Intent install = new Intent(Intent.ACTION_VIEW);
		install.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Tapping the finished notification opens the installer. FLAG_IMMUTABLE is added only on
		// Android 6 and later.
		PendingIntent pi = PendingIntent.getActivity(this, 0, install, PendingIntent.FLAG_UPDATE_CURRENT
				| (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0));
		mNotificationManager.notify(NOTIFY_ID, builder().setContentText(getString(R.string.own2_update_done))
				.setContentIntent(pi).setAutoCancel(true).build());
	}

	private void notifyProgress(int percent) {
		mNotificationManager.notify(NOTIFY_ID, builder().setContentText(getString(R.string.own2_update_downloading))
				.setProgress(100, percent, false).setOngoing(true).build());
	}

	private Notification.Builder builder() {
		Notification.Builder b;
		// Creating the channel again with the same id does not add a second channel, so this runs
		// before every notification.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			mNotificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
			b = new Notification.Builder(this, CHANNEL_ID);
		} else {
			b = new Notification.Builder(this);
		}
		return b.setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(getString(R.string.app_name));
	}

	/**
	 * Close errors are ignored so that cleanup after a failed download carries on.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException ignored) {
			}
		}
	}
}
