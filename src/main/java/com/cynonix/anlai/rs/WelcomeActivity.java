/*
 * Splash screen that records screen and device data, starts tracking and push services, then after
 * a short pause forwards to the next screen and finishes itself. onCreate builds the "userInfo"
 * preferences before MatStart and the delayed StartActivity, both of which read them.
 */
package com.cynonix.anlai.rs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.commond.CommonWM;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.commond.TrackingEventCommond;
import com.cynonix.anlai.rs.service.PushNoficationService;
import com.igexin.sdk.PushManager;
import com.mobileapptracker.MobileAppTracker;
import com.umeng.analytics.MobclickAgent;

/**
 * 类说明: 启动页
 */
public class WelcomeActivity extends Activity {
	private String TAG = WelcomeActivity.class.getName();
	public static Context mContext;
	private LinearLayout ll_all;
	private PreferencesHelper preferences;
	
	// for MAT
	public MobileAppTracker mobileAppTracker = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.welcome_activity);
		mContext = this;
		preferences = new PreferencesHelper(mContext, "userInfo");
		CommonWM.UpdateTimeToZero(preferences);
		//初始化 MAT
		MatStart();
		//初始化窗口
		init();
		//推送服务未运行时启动
		if(PushNoficationService.mContext == null){
			mContext.startService(new Intent(mContext, PushNoficationService.class));
		}
		// The worker thread sleeps 1500 ms and then calls StartActivity off the main thread; an
		// interrupt only cuts the wait short.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				StartActivity();
			}
		}).start();
	}

	private void init() {
		//record screen size
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		GlobalVariable.widthPixels = dm.widthPixels;
		GlobalVariable.heightPixels = dm.heightPixels;

		//getui push init
		PushManager.getInstance().initialize(this.getApplicationContext());
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		String language = getResources().getConfiguration().locale.getCountry();
		// The country code, not the language, picks the image: zh_CN gets the Chinese one, while
		// zh_TW has country TW and gets the English one.
		if (language.equals("CN")) { //中文
			ll_all.setBackgroundResource(R.drawable.welcome_ch);
		} else {
			ll_all.setBackgroundResource(R.drawable.welcome_en);
		}
	
		//set deviceKey
		TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        GlobalVariable.request_DeviceKey = tm.getDeviceId(); 
        String keyTmp = GlobalVariable.request_DeviceKey;
        // Appending the launch time makes the key differ per launch, e.g. id 123 at 1000 ms gives
        // "123_1000".
        GlobalVariable.request_DeviceKey = keyTmp + "_" + System.currentTimeMillis();
        
	}


	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		
		//for MAT
		mobileAppTracker.measureSession();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	/*
	 * 开始活动页面
	 */
	private void StartActivity() {
		Intent intent = new Intent();
		String SelectCityName = preferences.getString("SelectCity", null);
		//first launch opens the guide page
		boolean guideShown = preferences.getBoolean("firstTime2.7", false);
		// The flag is written as soon as the guide is chosen, so the guide shows only on the first
		// launch; after that a saved city goes to the main tabs and no saved city goes to the city
		// list.
		if(!guideShown){
			intent.setClass(mContext, FristFanActivity.class);
			preferences.setBoolean("firstTime2.7",true);
		}
		else if (SelectCityName != null) {
			intent.setClass(mContext, MainTabActivity.class);
		} else {
			intent.setClass(mContext, CityListActivity.class);
		}
		
		startActivity(intent);
		finish();
	}
	
	private void MatStart(){
		//MAT install/open tracking init
		MobileAppTracker.init(getApplicationContext(), "YOUR_MAT_ADVERTISER_ID", "YOUR_MAT_CONVERSION_KEY");
		
		// Create instance of MAT, save it for later use in onResume
		mobileAppTracker = MobileAppTracker.getInstance();
		
		//for MAT
		mobileAppTracker.setReferralSources(this);
		mobileAppTracker.setExistingUser(true);
		
		// A missing phone entry is sent as an empty user id.
		String userID = preferences.getString("phone", "");
		TrackingEventCommond.MatOpen(mContext, userID);
	}
	
    
    
}
