/*
 * Handles push broadcasts keyed by an int "action" extra. Action 10001 turns a byte payload into a
 * system notification that opens WelcomeActivity. Action 10002 saves the client id to the
 * "userInfo" preferences and uploads it on a background task, together with the stored customer id
 * and city. The task reads this receiver's fields, so those fields must be loaded before execute
 * is called.
 */
package com.cynonix.anlai.rs.broadcast;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.R;
import com.cynonix.anlai.rs.WelcomeActivity;
import com.cynonix.anlai.rs.bean.JsonBean;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.net.HttpPostJson;

public class PushMsgReceiver extends BroadcastReceiver {
	
	private long customerId;
	private String SelectCity;
	private boolean isLogin;
	private PreferencesHelper preferences;
	private NotificationManager manager = null;
	
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d("GexinSdkDemo", "onReceive() action=" + bundle.getInt("action"));
		
		switch (bundle.getInt("action")) {
		case 10001:
			// 获取透传数据
			byte[] payload = bundle.getByteArray("payload");
			if (payload != null) {
				String data = new String(payload);
				
				Log.e("GexinSdkDemo", "Got Payload:" + data);

                // The manager is cached on this receiver instance and must be set before
                // showNotification, which uses it without a check.
                if(manager==null)	{
                	manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                }
				showNotification(context, data);
			}
			
			break;

		case 10002:
			// 获取ClientID(CID)
			String cid = bundle.getString("clientid");
			Log.e("receiver ClientID == ", cid);

			// 接收Cid
			preferences = new PreferencesHelper(context, "userInfo");
			preferences.setString("pushClientID", cid);
			isLogin = preferences.getBoolean("isLogin", false);
			customerId = preferences.getLong("customerId", 0);
			SelectCity = preferences.getString("SelectCity", null);
			
			new SaveGexinTask().execute(cid);
			
			break;
		default:
			break;
		}
	}

	/**
	 * Builds a notification that uses the message as both ticker and body, cancels itself when
	 * tapped and adds the default sound. Tapping it launches WelcomeActivity as a launcher entry,
	 * in a new task or a reset one.
	 */
	private void showNotification(Context context,String msg){
		int icon = R.drawable.ic_push;
		CharSequence tickerText=msg;
		long when=System.currentTimeMillis();
		Notification notification=new Notification(icon,tickerText,when);
		notification.flags = Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_SOUND;
		Intent intent = new Intent(Intent.ACTION_MAIN);
    	intent.addCategory(Intent.CATEGORY_LAUNCHER);
    	intent.setClass(context, WelcomeActivity.class);
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		PendingIntent mContentIntent = PendingIntent.getActivity(context, 0, intent, 0);
		notification.setLatestEventInfo(context, context.getString(R.string.push_title), msg,  mContentIntent);
		// The current time cast to int serves as the notification id, so calls made at different
		// milliseconds get different ids and do not replace earlier notifications.
		manager.notify((int)System.currentTimeMillis(),notification);
	}
	
	class SaveGexinTask extends AsyncTask<String, String, JsonBean>{
		
		@Override
		protected JsonBean doInBackground(String... params) {
			
			JsonBean jsonBean = new JsonBean();
			try {
				
				// Only Error is caught. If the call returns, its result replaces the empty
				// JsonBean; if it throws an Error, the empty bean is returned. A missing customer
				// id is sent as "0", and SelectCity may be null.
				jsonBean = HttpPostJson.SaveGexinInfo(GlobalVariable.saveGexinInfo, params[0], customerId+"", SelectCity, GlobalVariable.beginVersionCode+"", "android");
				
			} catch (Error e) {
				e.printStackTrace();
			}
			
			return jsonBean;
		}

		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			
		}

		@Override
		protected void onPostExecute(JsonBean result) {
			
			result.getStatus();
			
		}

	}

}
