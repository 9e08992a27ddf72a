/*
 * Reacts to a broadcast by checking the Wi-Fi and mobile network states. When one of the cases
 * below applies, it reports the stored customer id through UdpSocketFunction.SendMyIpPort, but
 * only if that id is non-zero. It also starts the push notification service, naming this app's
 * package. Preferences are read from the "userInfo" store, and the fields are reassigned on every
 * broadcast.
 */
package com.cynonix.anlai.rs.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.commond.UdpSocketFunction;

public class ConnectionChangeReceiver extends BroadcastReceiver {

	private Context mContext;
	private PreferencesHelper preferencesHelper;
	
	@Override
	public void onReceive(Context context, Intent intent) {

		mContext = context;
		preferencesHelper = new PreferencesHelper(mContext, "userInfo");
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// 设备可能不支持某种网络类型，此时返回null
		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State wifi = wifiInfo != null ? wifiInfo.getState() : null;
		NetworkInfo.State mobile = mobileInfo != null ? mobileInfo.getState() : null;

		// The mobile-only case needs both NetworkInfo objects, so a device with no Wi-Fi info
		// never takes this branch, even when mobile is connected.
		if (wifi != null && mobile != null && NetworkInfo.State.CONNECTED != wifi
				&& NetworkInfo.State.CONNECTED == mobile) {
			// 0 is the default returned when no customer id is stored; the id is sent as its
			// decimal string.
			if (preferencesHelper.getLong("customerId", 0) != 0) {
				UdpSocketFunction.SendMyIpPort(String.valueOf(preferencesHelper.getLong("customerId", 0)));
			}
			Intent myIntent = new Intent();
			myIntent.setAction("com.cynonix.anlai.rs.service.PushNoficationService");
			myIntent.setPackage(context.getPackageName());// Android 5 starts no service by action alone
			context.startService(myIntent);
		} else if (wifi == null || mobile == null || NetworkInfo.State.CONNECTED == wifi
				|| NetworkInfo.State.CONNECTED == mobile) {
			if (wifi != null && NetworkInfo.State.CONNECTED == wifi) {
				if (preferencesHelper.getLong("customerId", 0) != 0) {
					UdpSocketFunction.SendMyIpPort(String.valueOf(preferencesHelper.getLong("customerId", 0)));
				}
				Intent myIntent = new Intent();
				myIntent.setAction("com.cynonix.anlai.rs.service.PushNoficationService");
				myIntent.setPackage(context.getPackageName());
				context.startService(myIntent);
			}
		}
	}
}
