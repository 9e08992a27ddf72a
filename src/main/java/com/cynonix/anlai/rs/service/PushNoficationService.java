/*
 * Runs as an Android background service that, on each start, opens a UDP socket, registers the
 * stored customer id and sends a heartbeat every 20 seconds, schedules two repeating broadcast
 * alarms, and asks AMap for a network location. The location callback trims the city name into
 * GlobalVariable.LocalCity, stops location, and signals the instance handler to fetch the city
 * list on a worker thread; the fetched list comes back to that handler, which matches it against
 * the local city and saves the choice in preferences. The static push and sendMsg methods post
 * notifications through the static myHandler, which reads mContext and mNotificationManager, so
 * they rely on onStart having run first.
 */
package com.cynonix.anlai.rs.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.ColActivity;
import com.cynonix.anlai.rs.ComActivity;
import com.cynonix.anlai.rs.IMActivity;
import com.cynonix.anlai.rs.MainTabActivity;
import com.cynonix.anlai.rs.R;
import com.cynonix.anlai.rs.WelcomeActivity;
import com.cynonix.anlai.rs.bean.CityBean;
import com.cynonix.anlai.rs.commond.CommonWM;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.commond.UdpSocketFunction;
import com.cynonix.anlai.rs.net.HttpPostJson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PushNoficationService extends Service implements AMapLocationListener {
	private List<CityBean> cityBeans;
	// notification
	public static NotificationManager mNotificationManager;
	public static Context mContext;
	private static Intent intent;

	/** 推送 即时通讯 **/
	public static long when;
	public static Notification notificationJob;
	public static Notification notificationDianCan;
	public static boolean boolMessage = false;

	public static String contentMsg;
	public static String companyNameMsg;
	public static String msgStr = "123";
	// 首次定位
	private AMapLocation aMapLocation;
	Timer mTimer = null;
	/**
	 * Gate for the city lookup: 0 until the first city list has been delivered to the handler,
	 * then 1, so later location fixes in this service instance do not fetch or match again.
	 */
	private int coum=0;
	/**
	 * Keeps the latest fix under the keys "longitude" and "latitude", overwritten on each
	 * callback.
	 */
	private HashMap<String, Double> mCurLocation = new HashMap<String, Double>();

	private LocationManagerProxy aMapLocManager = null;
	private PreferencesHelper preferencesHelper;
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		// The static context set here is what push, sendMsg and myHandler use to build
		// notifications and read the foreground state.
		mContext = this;
		cityBeans =new ArrayList<CityBean>();
		preferencesHelper=new PreferencesHelper(mContext, "userInfo");
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// The socket is set up before the worker thread below sends the IP/port and the first
		// heartbeat on it.
		UdpSocketFunction.InitSocket();
		new Thread(new Runnable() {

					@Override
					public void run() {
						// A stored customerId of 0 (the default) means nobody is logged in, so
						// nothing is sent and customerIdForIM is left as it was.
						if (preferencesHelper.getLong(
								"customerId", 0) != 0) {
							UdpSocketFunction.SendMyIpPort(String.valueOf(preferencesHelper.getLong("customerId", 0)));
							UdpSocketFunction.SendMyHeartBeat(String.valueOf(preferencesHelper.getLong("customerId", 0)));	
							GlobalVariable.customerIdForIM=preferencesHelper.getLong("customerId", 0);
						}

					}
				}).start();

		// 定时每隔20秒发送心跳
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		mTimer = new Timer();
		// The first heartbeat from the timer comes 20 s after start, then every 20 s; a cleared
		// customerId resets customerIdForIM to 0 on the next tick.
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (preferencesHelper.getLong("customerId", 0) != 0) {
					UdpSocketFunction.SendMyHeartBeat(String
							.valueOf(preferencesHelper.getLong(
									"customerId", 0)));
					GlobalVariable.customerIdForIM=preferencesHelper.getLong("customerId", 0);
				} else {
					GlobalVariable.customerIdForIM=0;
				}
			}
		}, 20 * 1000, 20 * 1000);
		DingCan();
		initGps();
	}

	@Override
	public void onDestroy() {
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		// Releases the AMap proxy so no location callback reaches a destroyed service.
		stopLocation();
		super.onDestroy();
	}

	/**
	 * 用餐提醒
	 */
	private void DingCan() {
		setAlarmTime(mContext, System.currentTimeMillis());
		setPushGongGao(mContext);
	}

	/**
	 * 继续点餐的方法
	 */
	public static void GoOnOrder() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					Thread.sleep(10000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

			}
		}).start();

	}

	/**
	 *
	 * 每10分钟广告一次
	 */
	@SuppressWarnings("deprecation")
	private void setPushGongGao(Context context) {
		AlarmManager am = (AlarmManager) context
				.getSystemService(ALARM_SERVICE);
		// Request code 0 with FLAG_CANCEL_CURRENT replaces any earlier pending broadcast for this
		// action, so a restart replaces the alarm instead of adding one; 1000 * 600 ms is 10
		// minutes.
		Intent intent = new Intent("com.cynonix.anlai.rs.push");
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		int interval = 1000 * 600;
		am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
				interval, sender);
	}

	/**
	 * 设置点餐提醒的重复闹钟
	 */
	@SuppressWarnings("deprecation")
	private void setAlarmTime(Context context, long timeInMillis) {
		AlarmManager am = (AlarmManager) context.getSystemService(ALARM_SERVICE);
		Intent intent = new Intent("android.alarm.demo.action");
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		int interval = 1000; // 每秒重复一次
		am.setRepeating(AlarmManager.RTC_WAKEUP, timeInMillis,
				interval, sender);

	}

	/**
	 * 点餐推送
	 *
	 * @param companyName
	 * @param content
	 */
	public static void push(String companyName, String content) {
		// In the foreground with IMActivity not flagged, the text is stored in the static fields
		// and message 277 is sent; in the background message 264 raises the system notification.
		// Any exception is swallowed, so a failed push gives no signal to the caller.
		try {
			boolean boolValue = false;
			boolValue = CommonWM.isRunningForeground(mContext);
			if (boolValue) {
				if (!IMActivity.flag_activity) {

					contentMsg = content;
					companyNameMsg = companyName;
					sendMsg(277);
				}

			} else {
				sendMsg(264);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * 开始启动Intent
	 */
	public static void IntentToMainTabActivity(Context mContext) {

		intent = new Intent();
		intent.setClass(mContext, MainTabActivity.class);
		mContext.startActivity(intent);
		// Other screens are only told to refresh when their static context is set, that is, when
		// they have been created.
		if (ComActivity.mContext != null) {
			ComActivity.sendEmptyMessage(0);
		}
		if (ColActivity.mContext != null) {
			ColActivity.boolrefresh = true;
		}

	}

	@SuppressWarnings("unchecked")
	public static Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				int icon = R.drawable.yunshu;
				CharSequence tickerText;
				when = System.currentTimeMillis();
				Context context = mContext.getApplicationContext();

				switch (msg.what) {
				// Message notifications use id 1 and request code 1, so a new message replaces the
				// shown one instead of stacking; FLAG_UPDATE_CURRENT refreshes the pending
				// intent's extras.
				case 264:
					tickerText = "消息提醒";
					notificationJob = new Notification(icon, tickerText, when);
					notificationJob.ledARGB = Color.GREEN;
					notificationJob.ledOnMS = 1000;
					notificationJob.ledOffMS = 1000;
					notificationJob.flags |= Notification.FLAG_AUTO_CANCEL;// 点击后自动取消
					notificationJob.flags |= Notification.FLAG_SHOW_LIGHTS;

					CharSequence contentTitle = "我要外卖";
					CharSequence contentText = "您有新的消息回复，点击查看";
					Intent notificationIntent = new Intent(mContext,
							WelcomeActivity.class);

					notificationIntent
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 设置不重复启动
					PendingIntent contentIntent = PendingIntent.getActivity(
							mContext, 1, notificationIntent,
							PendingIntent.FLAG_UPDATE_CURRENT);

					notificationJob.setLatestEventInfo(context, contentTitle,
							contentText, contentIntent);
					mNotificationManager.notify(1, notificationJob);

					break;
				// The meal reminder uses id 2 and request code 2, so it never overwrites or is
				// overwritten by the message notification.
				case 276:

					tickerText = "我要外卖";

					notificationDianCan = new Notification(icon, tickerText,
							when);
					// 使用系统默认的声音、振动和灯光
					notificationDianCan.defaults = Notification.DEFAULT_ALL;
					notificationDianCan.ledARGB = Color.GREEN;
					notificationDianCan.ledOnMS = 1000;
					notificationDianCan.ledOffMS = 1000;
					CharSequence contentTitleCan = "我要外卖";
					CharSequence contentTextCan = "到时间点餐了，为了您的身体健康，请按时吃饭";
					Intent notificationIntentCan = new Intent(mContext,
							WelcomeActivity.class);
					notificationIntentCan
							.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);// 设置不重复启动
					PendingIntent contentIntentCan = PendingIntent.getActivity(
							mContext, 2, notificationIntentCan,
							PendingIntent.FLAG_UPDATE_CURRENT);

					notificationDianCan.setLatestEventInfo(context,
							contentTitleCan, contentTextCan, contentIntentCan);
					notificationDianCan.flags |= Notification.FLAG_AUTO_CANCEL;// 点击后自动取消
					notificationDianCan.flags |= Notification.FLAG_SHOW_LIGHTS;

					mNotificationManager.notify(2, notificationDianCan);
					break;

				// GoOnOrder only sleeps 10 s on a new thread; no state changes.
				case 265:
					GoOnOrder();
					break;
		

				}
			}
		}
	};

	/**
	 * Runs on the thread that created the service: what 1 delivers the fetched city list, what 2
	 * starts the network fetch, keeping the HTTP call off this thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int tag = msg.what;
			switch (tag) {
			case 1:
				cityBeans=(List<CityBean>) msg.obj;
			// Each non-matching city before a match writes "" to matchingCity; a match writes
			// three preferences and stops. Example: list [A, B] with LocalCity B: A writes "", B
			// saves B and its id. An empty list writes nothing; a non-numeric cityId makes
			// Integer.valueOf throw.
			for(int i=0;i<cityBeans.size();i++){

				if(cityBeans.get(i).getCityName().equals(GlobalVariable.LocalCity)){
					preferencesHelper.setString
							("matchingCity",cityBeans.get(i).getCityName());
					preferencesHelper.setString
							("SelectCity",cityBeans.get(i).getCityName());

					preferencesHelper.setInt
							("SelectCityId", Integer.valueOf(cityBeans.get(i).getCityId()));
					GlobalVariable.LocalCityid=Integer.valueOf(cityBeans.get(i).getCityId());
					break;
				}else{
					preferencesHelper.setString
							("matchingCity","");
				}
			}

				break;
			case 2:
				new Thread(networkTask).start();
				break;

			}
		}
	};
	/**
	 * Runs on a worker thread; the list is handed to the handler only while coum is 0, and an
	 * IOException is printed and leaves coum at 0.
	 */
	Runnable networkTask = new Runnable() {

		@Override
		public void run() {
			List<CityBean> cityBeans = new ArrayList<CityBean>();
			try {
				cityBeans = HttpPostJson.getListCity(
						GlobalVariable.CityList, mContext);
				if (coum==0) {
					handlerSendMsg(1, cityBeans);
					System.out.println(GlobalVariable.LocalCity+"---1");
					coum=1;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * A null object leaves msg.obj unset; the message goes to the instance handler, not myHandler.
	 */
	public void handlerSendMsg(int flag, Object object) {

		Message message = handler.obtainMessage();
		if (object != null) {

			message.obj = object;
		}

		message.what = flag;
		message.sendToTarget();
	}
	public static void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		myHandler.sendMessage(msg);
	}
	/**
	 * 初始化Gps
	 */
	private void initGps() {
		// Clears any earlier proxy so repeated starts do not leave several listeners registered.
		stopLocation();

		if (aMapLocManager == null) {
			aMapLocManager = LocationManagerProxy.getInstance(this);
		}
		// Network provider, updates at most every 2000 ms or 10 m of movement.
		aMapLocManager.requestLocationData(LocationProviderProxy.AMapNetwork,
				2000, 10, this);// 2000 毫秒或 10 米
	}


	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			aMapLocation = location;
			String cityStr = "";
			// A province containing "香港" forces the city to "香港"; otherwise the AMap city is used
			// as is.
			if (location.getProvince() != null && location.getProvince().indexOf("香港")!=-1) {
				cityStr ="香港";
			}else{
				cityStr =location.getCity();
			}
			mCurLocation.put("longitude", location.getLongitude());
			mCurLocation.put("latitude", location.getLatitude());
				try {

					// Trims the suffix: "北京市" becomes "北京", "香港特别行政区" becomes "香港". A null city
					// makes indexOf throw, which is caught, leaving LocalCity unchanged.
					if (cityStr.indexOf("市") != -1) {
						GlobalVariable.LocalCity=cityStr.substring(0, cityStr.indexOf("市"));
					} else if (cityStr.indexOf("特别行政") != -1) {
						GlobalVariable.LocalCity=cityStr.substring(0, cityStr.indexOf("特别行政"));
					}else{
						GlobalVariable.LocalCity=cityStr;
					}
				} catch (Exception e) {

				}
			// Location is used as a one-shot: the first non-null fix stops updates.
			stopLocation();
			if(GlobalVariable.LocalCity!=null
					){
				System.out.println("MySearch---coum=" + coum);
				// Only the first lookup starts the fetch; the handler then runs networkTask on a
				// new thread.
				if (coum == 0) {
					handlerSendMsg(2, null);
					System.out.println(GlobalVariable.LocalCity+"---0");
					stopLocation();
				}

			}
			}


	}

	/**
	 * The plain Location callbacks stay empty; updates arrive through the AMapLocation overload.
	 */
	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}
	/**
	 * 停止GPS
	 */
	private void stopLocation() {
		// Updates are removed before destroy, and the field is nulled so initGps builds a fresh
		// proxy.
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destroy();
		}
		aMapLocManager = null;
	}
}
