/*
 * Lets the user pick an order time on three linked wheels (day, hour, quarter-hour minute) and
 * hands the choice to OrderTotalActivity through its static fields, optionally saving it to
 * preferences. onCreate works out the earliest allowed moment in c from the current clock and the
 * business window in the static hourBegin/hourEnd/minuteBegin/minuteEnd fields. init then builds
 * the day, hour and minute string arrays from that moment and installs the wheel listeners. The
 * date listener rebuilds the hour and minute lists, and the hour listener rebuilds the minute
 * list, so each later wheel only offers values that fit the earlier choices. The OK button or the
 * back key then copy a result out and finish the activity.
 */
package com.cynonix.anlai.rs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.adapter.WheelViewCityAdapter;
import com.cynonix.anlai.rs.commond.CommonWM;
import com.cynonix.anlai.rs.view.weelview.OnWheelChangedListener;
import com.cynonix.anlai.rs.view.weelview.WheelView;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

/**
 * The live selection is held in date_now, hour_now, minute_now and date_i. The static dateString,
 * hourString, minuteString and sysmiliStringLong fields hold item 0 of each list as init built it,
 * and the back key falls back to those.
 */
public class ChooseDateToDingCanActivity extends Activity implements View.OnClickListener  {
	
	/**
	 * Each wheel is driven by a WheelViewCityAdapter over the matching string array. The listeners
	 * replace both the array and the adapter whenever an earlier wheel changes.
	 */
	WheelView date;
	WheelView hour;
	WheelView minute;
	/**
	 * The activity itself, used as the context for every adapter and for the preferences helper.
	 */
	private Context mContext;
	/**
	 * Adapters are recreated each time their array is rebuilt; each listener re-sets its own
	 * adapter on every change.
	 */
	private WheelViewCityAdapter dateAdapter;
	private WheelViewCityAdapter hourAdapter;
	private WheelViewCityAdapter minuteAdapter;
	private Button btn_ok;
	long clicktime=0;
	private PreferencesHelper preferencesHelper;
	
	// 日期
	private String[] dateStr;
	// 小时
	private String[] hourStr;
	// 分钟
	private String[] minuteStr;
	/**
	 * Millisecond base for each offered day, index-aligned with dateStr. When init drops the first
	 * day, both arrays are shifted together, so date_i indexes both.
	 */
	private Long[]sysmiliStr;
	// 当前
	String date_now = "";
	String hour_now = "";
	String minute_now = "";
	/**
	 * Item 0 of each final list after init. Because these are static they outlive the activity,
	 * and onKeyDown hands them to OrderTotalActivity instead of the live selection.
	 */
	private static String dateString;
	private static String hourString;
	private static String minuteString;
	private static Long sysmiliStringLong;
	/**
	 * Index of the selected day in dateStr and sysmiliStr. The hour listener reads it to tell
	 * whether the first day is selected.
	 */
	private int date_i = 0;
	private int hour_i = 0;
	private int minute_i = 0;
	
	/**
	 * Becomes true only when the launching intent carries boolOrder=true. When true, onClick skips
	 * the preferences write and onKeyDown may push the defaults.
	 */
	private boolean boolOrder = false;
	
	/**
	 * After onCreate, c holds the earliest pickable moment. In init, cNew is set to c's millis
	 * before it is passed to getTimeMillis.
	 */
	Calendar c;
	Calendar cNew;
	/**
	 * These are first read from the clock, then overwritten with c's hour and minute after the
	 * adjustment. init and both listeners branch on the adjusted values.
	 */
	int hourNow;
	int minuteNow;
	
	/**
	 * Window bounds in hours and minutes, public and static, read by nearly every branch below. An
	 * hourEnd of 24 selects branches whose hour list stops at 23.
	 */
	public static int hourBegin = 0;
	public static int hourEnd = 0;
	public static int minuteBegin = 0;
	public static int minuteEnd = 0;
	public static int hourTimemilli = 60 *60 * 1000;
	public static int minuTimemilli = 60 * 1000;
	/**
	 * Passed to CommonWM.toTime together with the four window fields.
	 */
	String preTime = "00:00~00:00";
	
	/**
	 * Set in onCreate when the current time is past the window end; init tests it only after the
	 * near-closing test.
	 */
	private boolean boolMove = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.choosedate);
		mContext = this;
		// The "userInfo" preferences file is read in onKeyDown and written in onClick.
		preferencesHelper = new PreferencesHelper(mContext, "userInfo");
		
		// Any exception during setup, including one inside init, is caught and ignored, so setup
		// stops silently at the failing step.
		try {
			Bundle extras = getIntent().getExtras();
			if (extras != null){
				// Only a true value is copied; a missing or false extra leaves boolOrder false.
				if(extras.getBoolean("boolOrder") == true)
					boolOrder = extras.getBoolean("boolOrder");
			}
			// Both calendars start at the current instant. c is moved below, and cNew is reset
			// from c in init.
			c = Calendar.getInstance();
			cNew = Calendar.getInstance();
	    	hourNow = c.get(Calendar.HOUR_OF_DAY);
	    	minuteNow = c.get(Calendar.MINUTE);
	    	
	    	// The comparisons that follow use the static window fields as they stand after this
	    	// call.
	    	CommonWM.toTime(preTime, hourBegin, hourEnd, minuteBegin, minuteEnd);
	    	//营业时间之外的处理
	    	if((hourNow < hourBegin )|| (hourNow == hourBegin && minuteNow < minuteBegin)){//当前时间早于营业开始时间
	    		// Before opening time: move c to hour 0, minute 0 of today, then add hourBegin+1
	    		// hours and minuteBegin minutes. For example, hourBegin 9 and minuteBegin 30 put c
	    		// at 10:30 today.
	    		c.set(Calendar.HOUR_OF_DAY , 0);
	    		c.set(Calendar.MINUTE , 0);
	    		c.setTimeInMillis(c.getTimeInMillis() + (hourBegin + 1) * (60 * 60 * 1000) + minuteBegin * 60 * 1000);
	    	}else if((hourNow > hourEnd )||(hourEnd == hourNow && minuteNow > minuteEnd)){
	    		boolMove = true;
	    	}else{
	    		// Inside the window the earliest slot is 45 minutes from now, e.g. 20:20 gives
	    		// 21:05. If that crosses midnight, c lands on the next day and the day list starts
	    		// there.
	    		c.setTimeInMillis(System.currentTimeMillis() + 45 * 60 * 1000);
	    	}
	        // Re-read from the adjusted c so init builds its lists from the earliest allowed time
	        // rather than the raw clock.
	        hourNow = c.get(Calendar.HOUR_OF_DAY);
	    	minuteNow = c.get(Calendar.MINUTE);
			
			// init must run after all three wheels are found, since it sets adapters and listeners
			// on them.
			btn_ok = (Button) findViewById(R.id.btn_ok);
			btn_ok.setOnClickListener(this);
			
			
			date = (WheelView) findViewById(R.id.date);
			hour = (WheelView) findViewById(R.id.hour);
	        minute = (WheelView) findViewById(R.id.minute);
	        
			init();
		} catch (Exception e) { 
		} 
	}
	
	/**
	 * Builds the three lists for the first offered day from hourNow, minuteNow and the window,
	 * sets each wheel to item 0, records the starting selection and registers the listeners. Every
	 * branch must leave hourStr and minuteStr non-empty, because item 0 of each is read after the
	 * branches.
	 */
	private void init() {
		dateStr = new String[7];
		sysmiliStr = new Long[7];
		// The per-day millis start on the same day as dateStr, the day of the shifted c.
		cNew.setTimeInMillis(c.getTimeInMillis());
		// dateStr and sysmiliStr are built from the same starting day, so one index refers to the
		// same day in both.
		dateStr = CommonWM.getDate(c);
		sysmiliStr = CommonWM.getTimeMillis(cNew);
		//判断是否在时间范围之内。
		//如果已接近或超过营业结束时间，就不显示本日期了，只显示后面六天的日期。
		if (( hourNow == (hourEnd-1) && minuteNow >= 45)|| (hourNow > (hourEnd-1))) {//接近或超过结束时间时，单独处理
			// Within the last 15 minutes before hourEnd, or later, the first day is dropped. With
			// hourEnd 21, both 20:45 and any hour from 21 on land here. Copying indexes 1 to 6
			// needs at least seven entries from getDate.
			String[] datestr = new String[6];
			for (int i = 0; i < datestr.length; i++) {//处理后面日期显示
                datestr[i] = dateStr[i + 1];
			}
			
			dateStr =  datestr;
			//毫秒显示
			Long[]sysmi = new Long [6];
			for(int i=0; i<sysmi.length;i++){
				sysmi[i] = sysmiliStr[i + 1];
			}
			// sysmiliStr is shifted along with dateStr so that date_i still selects the matching
			// day.
			sysmiliStr = sysmi;
			//小时出现处理
			if(hourBegin == 0 && hourEnd == 24){
				// A 0–24 window offers all 24 hours, zero-padded to two digits ("00" to "23").
				hourStr = new String[24];
				for (int i = 0; i < hourStr.length; i++) {
					if(i >= 10)
						hourStr[i] = String.valueOf(i);
					else
					   hourStr[i] = "0" + String.valueOf(i);
				}
			}else{
				// Otherwise the hours run from hourBegin+1 to hourEnd-1, stored at index i -
				// hourBegin - 1. With 9 and 21 that gives 11 entries, 10 to 20.
				hourStr = new String[hourEnd - hourBegin - 1];
				for (int i = hourBegin + 1; i < hourStr.length + hourBegin + 1; i++) {
					if(i >= 10)
					    hourStr[i - hourBegin - 1] = String.valueOf(i);
					else
						hourStr[i - hourBegin - 1] = "0" + String.valueOf(i);
				}
			}
			//分钟出现处理
			minuteStr = new String[4];
			// A later day offers every quarter hour.
			minuteStr[0] = "00";
			minuteStr[1] = "15";
			minuteStr[2] = "30";
			minuteStr[3] = "45";
			
			// Each branch sets the minute wheel itself; the hour and date wheels are set once
			// after the branches.
			minuteAdapter = new WheelViewCityAdapter(mContext, minuteStr, minute);
			minute.setViewAdapter(minuteAdapter);
			minute.setCurrentItem(0);
			minute_now = minuteStr[0].toString();
		}else if(boolMove == true){//迁移后的时间显示模式
			// Applies the same day trimming and the same hour and minute lists as the near-closing
			// branch, for the case onCreate flagged as past the end.
			String[] datestr = new String[6];
			for (int i = 0; i < datestr.length; i++) {//处理后面日期显示
                datestr[i] = dateStr[i + 1];
			}
			
			dateStr =  datestr;
			//毫秒显示
			Long[]sysmi = new Long [6];
			for(int i=0; i<sysmi.length;i++){
				sysmi[i] = sysmiliStr[i + 1];
			}
			sysmiliStr = sysmi;
			//小时出现处理
			if(hourBegin == 0 && hourEnd == 24){
				hourStr = new String[24];
				for (int i = 0; i < hourStr.length; i++) {
					if(i >= 10)
						hourStr[i] = String.valueOf(i);
					else
					   hourStr[i] = "0" + String.valueOf(i);
				}
			}else{
				hourStr = new String[hourEnd - hourBegin - 1];
				for (int i = hourBegin + 1; i < hourStr.length + hourBegin + 1; i++) {
					if(i >= 10)
					    hourStr[i - hourBegin - 1] = String.valueOf(i);
					else
						hourStr[i - hourBegin - 1] = "0" + String.valueOf(i);
				}
			}
			//分钟出现处理
			minuteStr = new String[4];
			minuteStr[0] = "00";
			minuteStr[1] = "15";
			minuteStr[2] = "30";
			minuteStr[3] = "45";
			minuteAdapter = new WheelViewCityAdapter(mContext, minuteStr, minute);
			minute.setViewAdapter(minuteAdapter);
			minute.setCurrentItem(0);
			minute_now = minuteStr[0].toString();
	    }else{//营业时间之内，从当前时间开始显示
	    	if(hourEnd != 24){//判断结束时间不是= 24点。
	    		if(minuteNow == 0){//比如9:00:00分钟是0时候
					// When hourEnd is below 24 the hour list runs from hourNow through hourEnd
					// inclusive, at index i - hourNow. hourNow 10 and hourEnd 21 give 12 entries.
					hourStr = new String[hourEnd - hourNow + 1];
					for (int i = hourNow; i < hourEnd + 1; i++) {
						if(i >= 10)
							hourStr[i - hourNow] = String.valueOf(i);
						else
							hourStr[i - hourNow] = "0" + String.valueOf(i);
					}
					
					minuteStr = new String[4];
					minuteStr[0] = "00";
					minuteStr[1] = "15";
					minuteStr[2] = "30";
					minuteStr[3] = "45";
					
					minuteAdapter = new WheelViewCityAdapter(mContext, minuteStr, minute);
					minute.setViewAdapter(minuteAdapter);
					minute.setCurrentItem(0);
					minute_now = minuteStr[0].toString();  
	    		}else if(minuteNow <= 15){//大于0，小于等于15的
	    			// Minutes 1 to 15 round up to the next quarter, so the first hour offers 15,
	    			// 30 and 45.
	    			hourStr = new String[hourEnd - hourNow + 1];
					for (int i = hourNow; i < hourEnd + 1; i++) {
						if(i >= 10)
							hourStr[i - hourNow] = String.valueOf(i);
						else
							hourStr[i - hourNow] = "0" + String.valueOf(i);
					}
					
					minuteStr = new String[3];
					minuteStr[0] = "15";
					minuteStr[1] = "30";
					minuteStr[2] = "45";
					
					minuteAdapter = new WheelViewCityAdapter(mContext, minuteStr, minute);
					minute.setViewAdapter(minuteAdapter);
					minute.setCurrentItem(0);
					minute_now = minuteStr[0].toString();  
	    		}else if(minuteNow > 15 && minuteNow <= 30){
	    			// Minutes 16 to 30 leave only 30 and 45 in this hour. For example, 10:20 gives
	    			// hours 10 to 21 with minutes 30 and 45.
	    			hourStr = new String[hourEnd - hourNow + 1];
					for (int i = hourNow; i < hourEnd + 1; i++) {
						if(i >= 10)
							hourStr[i - hourNow] = String.valueOf(i);
						else
							hourStr[i - hourNow] = "0" + String.valueOf(i);
					}
					
					minuteStr = new String[2];
					minuteStr[0] = "30";
					minuteStr[1] = "45";
					
					minuteAdapter = new WheelViewCityAdapter(mContext, minuteStr, minute);
					minute.setViewAdapter(minuteAdapter);
					minute.setCurrentItem(0);
					minute_now = minuteStr[0].toString();  
	    		}else if(minuteNow > 30 && minuteNow <= 45){
	    			// Minutes 31 to 45 leave only 45 in this hour.
	    			hourStr = new String[hourEnd - hourNow + 1];
					for (int i = hourNow; i < hourEnd + 1 ; i++) {
						if(i >= 10)
							hourStr[i - hourNow] = String.valueOf(i);
						else
							hourStr[i - hourNow] = "0" + String.valueOf(i);
					}
					
					minuteStr = new String[1];
					minuteStr[0] = "45";
					
					minuteAdapter = new WheelViewCityAdapter(mContext, minuteStr, minute);
					minute.setViewAdapter(minuteAdapter);
					minute.setCurrentItem(0);
					minute_now = minuteStr[0].toString();  
	    		}else{
	    			// Minutes 46 to 59 leave no quarter in this hour. The hour list therefore
	    			// starts at hourNow+1 (hourEnd - hourNow entries) and offers all four
	    			// quarters.
	    			hourStr = new String[hourEnd - hourNow];
	    			
					for (int i = hourNow + 1; i < hourEnd + 1; i++) {
						if(i >= 10)
							hourStr[i - hourNow - 1] = String.valueOf(i);
						else
							hourStr[i - hourNow -1] = "0" + String.valueOf(i);
					}

	    			minuteStr = new String[4];
					minuteStr[0] = "00";
					minuteStr[1] = "15";
					minuteStr[2] = "30";
					minuteStr[3] = "45";
					
					minuteAdapter = new WheelViewCityAdapter(mContext, minuteStr, minute);
					minute.setViewAdapter(minuteAdapter);
					minute.setCurrentItem(0);
					minute_now = minuteStr[0].toString();
	    		}
	    	}else{//最大时间是24
	    		if(minuteNow == 0){//如果是整点
	    			// With hourEnd 24 the list stops at 23 (hourEnd is exclusive), giving hourEnd
	    			// - hourNow entries. The minute cases are the same as in the branch above.
	    			hourStr = new String[hourEnd - hourNow];
					for (int i = hourNow; i < hourEnd; i++) {
						if(i >= 10)
							hourStr[i - hourNow] = String.valueOf(i);
						else
							hourStr[i - hourNow] = "0" + String.valueOf(i);
					}
					minuteStr = new String[4];
					minuteStr[0] = "00";
					minuteStr[1] = "15";
					minuteStr[2] = "30";
					minuteStr[3] = "45";
					
					minuteAdapter = new WheelViewCityAdapter(mContext, minuteStr, minute);
					minute.setViewAdapter(minuteAdapter);
					minute.setCurrentItem(0);
					minute_now = minuteStr[0].toString();  
	    		}else if(minuteNow <= 15){
	    			hourStr = new String[hourEnd - hourNow];
					for (int i = hourNow; i < hourEnd; i++) {
						if(i >= 10)
							hourStr[i - hourNow] = String.valueOf(i);
						else
						   hourStr[i - hourNow] = "0" + String.valueOf(i);
					}
					
					minuteStr = new String[3];
					minuteStr[0] = "15";
					minuteStr[1] = "30";
					minuteStr[2] = "45";
					
					minuteAdapter = new WheelViewCityAdapter(mContext, minuteStr, minute);
					minute.setViewAdapter(minuteAdapter);
					minute.setCurrentItem(0);
					minute_now = minuteStr[0].toString();  
	    		}else if(minuteNow > 15 && minuteNow <= 30){
	    			hourStr = new String[hourEnd - hourNow];
					for (int i = hourNow; i < hourEnd; i++) {
						if(i >= 10)
							hourStr[i - hourNow] = String.valueOf(i);
						else
							hourStr[i - hourNow] = "0" + String.valueOf(i);
					}
					
					minuteStr = new String[2];
					minuteStr[0] = "30";
					minuteStr[1] = "45";
					
					minuteAdapter = new WheelViewCityAdapter(mContext, minuteStr, minute);
					minute.setViewAdapter(minuteAdapter);
					minute.setCurrentItem(0);
					minute_now = minuteStr[0].toString();  
	    		}else if(minuteNow > 30 && minuteNow <= 45){
	    			hourStr = new String[hourEnd - hourNow];
					for (int i = hourNow; i < hourEnd; i++) {
						if(i >= 10)
							hourStr[i - hourNow] = String.valueOf(i);
						else
							hourStr[i - hourNow] = "0" + String.valueOf(i);
					}
					
					minuteStr = new String[1];
					minuteStr[0] = "45";
					
					minuteAdapter = new WheelViewCityAdapter(mContext, minuteStr, minute);
					minute.setViewAdapter(minuteAdapter);
					minute.setCurrentItem(0);
					minute_now = minuteStr[0].toString();  
	    		}else{
	    			// Past :45 the list runs from hourNow+1 to 23. hourNow is at most 22 here,
	    			// because 23:45 and later were caught by the near-closing test, so the array
	    			// is never empty.
	    			hourStr = new String[hourEnd - hourNow -1];
	    			
					for (int i = hourNow + 1; i < hourEnd; i++) {
						if(i >= 10)
							hourStr[i - hourNow - 1] = String.valueOf(i);
						else
							hourStr[i - hourNow -1] = "0" + String.valueOf(i);
					}

	    			minuteStr = new String[4];
					minuteStr[0] = "00";
					minuteStr[1] = "15";
					minuteStr[2] = "30";
					minuteStr[3] = "45";
					
					minuteAdapter = new WheelViewCityAdapter(mContext, minuteStr, minute);
					minute.setViewAdapter(minuteAdapter);
					minute.setCurrentItem(0);
					minute_now = minuteStr[0].toString();
	    		}
	    	}
		}
		// The static defaults take item 0 of each final list; sysmiliStringLong is the base of the
		// first offered day.
		minuteString = minuteStr[0].toString();
		sysmiliStringLong = sysmiliStr[0];
		// The hour and date wheels are set here, after the branches, because the branches above
		// only set the minute wheel.
		hourAdapter = new WheelViewCityAdapter(mContext, hourStr, hour);
		hour.setViewAdapter(hourAdapter);
		hour.setCurrentItem(0);
		hour_now = hourStr[0].toString();
		hourString = hourStr[0].toString();
		dateAdapter = new WheelViewCityAdapter(mContext, dateStr, date);
		date.setViewAdapter(dateAdapter);
		date.setCurrentItem(0);
		date_now = dateStr[0].toString();
		dateString = dateStr[0].toString();

		// Changing the day rebuilds both later wheels and resets them to item 0, so the hour and
		// minute choices always come from the current day's lists.
		date.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				date.setViewAdapter(dateAdapter);
				// date_i is updated here because the hour listener uses it to decide whether the
				// first-hour limits apply.
				date_now = dateStr[newValue].toString();

				date_i = newValue;
				try {
					// On an untrimmed list, index 0 is c's own day, so its hours start from
					// hourNow as in init. A 6-entry list is one init trimmed, and its first entry
					// is already a later day.
					if ((newValue == 0) && dateStr.length != 6) {
						if(hourEnd != 24){
							if(minuteNow == 0){//如果是整点
								// Same rules as init's in-window branch: hours from hourNow
								// through hourEnd, and minutes after the current quarter.
								hourStr = new String[hourEnd - hourNow + 1];
								for (int i = hourNow; i < hourEnd + 1; i++) {
									if(i >= 10)
										hourStr[i - hourNow] = String.valueOf(i);
									else
									   hourStr[i - hourNow] = "0" + String.valueOf(i);
								}
								
								hourAdapter = new WheelViewCityAdapter(mContext, hourStr, hour);
								hour.setViewAdapter(hourAdapter);
								hour.setCurrentItem(0);
								// Each rebuild resets the wheel to item 0 and copies that item
								// into hour_now, so the stored text matches the new list.
								hour_now = hourStr[0].toString();
								
								minuteStr = new String[4];
								minuteStr[0] = "00";
								minuteStr[1] = "15";
								minuteStr[2] = "30";
								minuteStr[3] = "45";
				                minuteAdapter = new WheelViewCityAdapter(mContext, minuteStr, minute);
								minute.setViewAdapter(minuteAdapter);
								minute.setCurrentItem(0);
								minute_now = minuteStr[0].toString();
							}else if(minuteNow > 0 && minuteNow <= 15){
								hourStr = new String[hourEnd - hourNow + 1];
								for (int i = hourNow; i < hourEnd + 1; i++) {
									if(i >= 10)
										hourStr[i - hourNow] = String.valueOf(i);
									else
									   hourStr[i - hourNow] = "0" + String.valueOf(i);
								}
								
								hourAdapter = new WheelViewCityAdapter(mContext, hourStr, hour);
								hour.setViewAdapter(hourAdapter);
								hour.setCurrentItem(0);
								hour_now = hourStr[0].toString();
								
								minuteStr = new String[3];
								minuteStr[0] = "15";
								minuteStr[1] = "30";
								minuteStr[2] = "45";
				                minuteAdapter = new WheelViewCityAdapter(mContext, minuteStr, minute);
								minute.setViewAdapter(minuteAdapter);
								minute.setCurrentItem(0);
								minute_now = minuteStr[0].toString();
							}else if(minuteNow > 15 && minuteNow <= 30){
								hourStr = new String[hourEnd - hourNow + 1];
								for (int i = hourNow; i < hourEnd + 1; i++) {
									if(i >= 10)
										hourStr[i - hourNow] = String.valueOf(i);
									else
									   hourStr[i - hourNow] = "0" + String.valueOf(i);
								}
								
								hourAdapter = new WheelViewCityAdapter(mContext, hourStr, hour);
								hour.setViewAdapter(hourAdapter);
								hour.setCurrentItem(0);
								hour_now = hourStr[0].toString();
								
				                minuteStr = new String[2];
								minuteStr[0] = "30";
								minuteStr[1] = "45";
								minuteAdapter = new WheelViewCityAdapter(mContext, minuteStr, minute);
								minute.setViewAdapter(minuteAdapter);
								minute.setCurrentItem(0);
								minute_now = minuteStr[0].toString();
							}else if(minuteNow > 30 && minuteNow <= 45){
								hourStr = new String[hourEnd - hourNow + 1];
								for (int i = hourNow; i < hourEnd + 1; i++) {
									if(i >= 10)
										hourStr[i - hourNow] = String.valueOf(i);
									else
									   hourStr[i - hourNow] = "0" + String.valueOf(i);
								}
								
								hourAdapter = new WheelViewCityAdapter(mContext, hourStr, hour);
								hour.setViewAdapter(hourAdapter);
								hour.setCurrentItem(0);
								hour_now = hourStr[0].toString();
								minuteStr = new String[1];
								minuteStr[0] = "45";
								minuteAdapter = new WheelViewCityAdapter(mContext, minuteStr, minute);
								minute.setViewAdapter(minuteAdapter);
								minute.setCurrentItem(0);
								minute_now = minuteStr[0].toString();
							}else{
								// Past :45 the list starts at the next hour and offers all four
								// quarters.
								hourStr = new String[hourEnd - hourNow];
								for (int i = hourNow + 1; i < hourEnd + 1; i++) {
									if(i >= 10)
										hourStr[i - hourNow -1 ] = String.valueOf(i);
									else
									   hourStr[i - hourNow -1 ] = "0" + String.valueOf(i);
								}
								
								hourAdapter = new WheelViewCityAdapter(mContext, hourStr, hour);
								hour.setViewAdapter(hourAdapter);
								hour.setCurrentItem(0);
								hour_now = hourStr[0].toString();

				                minuteStr = new String[4];
								minuteStr[0] = "00";
								minuteStr[1] = "15";
								minuteStr[2] = "30";
								minuteStr[3] = "45";
								minuteAdapter = new WheelViewCityAdapter(mContext, minuteStr, minute);
								minute.setViewAdapter(minuteAdapter);
								minute.setCurrentItem(0);
								minute_now = minuteStr[0].toString();
							}
						}else{
							if(minuteNow == 0){//如果是整点
								// With hourEnd 24 the cases are the same, but the hour list ends
								// at 23.
								hourStr = new String[hourEnd - hourNow];
								for (int i = hourNow; i < hourEnd; i++) {
									if(i >= 10)
										hourStr[i - hourNow] = String.valueOf(i);
									else
									   hourStr[i - hourNow] = "0" + String.valueOf(i);
								}
								
								hourAdapter = new WheelViewCityAdapter(mContext, hourStr, hour);
								hour.setViewAdapter(hourAdapter);
								hour.setCurrentItem(0);
								hour_now = hourStr[0].toString();
								minuteStr = new String[4];
								minuteStr[0] = "00";
								minuteStr[1] = "15";
								minuteStr[2] = "30";
								minuteStr[3] = "45";
								
								minuteAdapter = new WheelViewCityAdapter(mContext, minuteStr, minute);
								minute.setViewAdapter(minuteAdapter);
								minute.setCurrentItem(0);
								minute_now = minuteStr[0].toString();
							}else if(minuteNow > 0 && minuteNow <= 15){
								hourStr = new String[hourEnd - hourNow];
								for (int i = hourNow; i < hourEnd; i++) {
									if(i >= 10)
										hourStr[i - hourNow] = String.valueOf(i);
									else
									   hourStr[i - hourNow] = "0" + String.valueOf(i);
								}
								
								hourAdapter = new WheelViewCityAdapter(mContext, hourStr, hour);
								hour.setViewAdapter(hourAdapter);
								hour.setCurrentItem(0);
								hour_now = hourStr[0].toString();
								
								minuteStr = new String[3];
								minuteStr[0] = "15";
								minuteStr[1] = "30";
								minuteStr[2] = "45";
				                minuteAdapter = new WheelViewCityAdapter(mContext, minuteStr, minute);
								minute.setViewAdapter(minuteAdapter);
								minute.setCurrentItem(0);
								minute_now = minuteStr[0].toString();
							}else if(minuteNow > 15 && minuteNow <= 30){
								hourStr = new String[hourEnd - hourNow];
								for (int i = hourNow; i < hourEnd; i++) {
									if(i >= 10)
										hourStr[i - hourNow] = String.valueOf(i);
									else
									   hourStr[i - hourNow] = "0" + String.valueOf(i);
								}
								
								hourAdapter = new WheelViewCityAdapter(mContext, hourStr, hour);
								hour.setViewAdapter(hourAdapter);
								hour.setCurrentItem(0);
								hour_now = hourStr[0].toString();
								
				                minuteStr = new String[2];
								minuteStr[0] = "30";
								minuteStr[1] = "45";
								minuteAdapter = new WheelViewCityAdapter(mContext, minuteStr, minute);
								minute.setViewAdapter(minuteAdapter);
								minute.setCurrentItem(0);
								minute_now = minuteStr[0].toString();
							}else if(minuteNow > 30 && minuteNow <= 45){
								hourStr = new String[hourEnd - hourNow];
								for (int i = hourNow; i < hourEnd; i++) {
									if(i >= 10)
										hourStr[i - hourNow] = String.valueOf(i);
									else
									   hourStr[i - hourNow] = "0" + String.valueOf(i);
								}
								
								hourAdapter = new WheelViewCityAdapter(mContext, hourStr, hour);
								hour.setViewAdapter(hourAdapter);
								hour.setCurrentItem(0);
								hour_now = hourStr[0].toString();
								minuteStr = new String[1];
								minuteStr[0] = "45";
								minuteAdapter = new WheelViewCityAdapter(mContext, minuteStr, minute);
								minute.setViewAdapter(minuteAdapter);
								minute.setCurrentItem(0);
								minute_now = minuteStr[0].toString();
							}else{
								hourStr = new String[hourEnd - hourNow -1];
								for (int i = hourNow + 1; i < hourEnd; i++) {
									if(i >= 10)
										hourStr[i - hourNow -1 ] = String.valueOf(i);
									else
									   hourStr[i - hourNow -1 ] = "0" + String.valueOf(i);
								}
								
								hourAdapter = new WheelViewCityAdapter(mContext, hourStr, hour);
								hour.setViewAdapter(hourAdapter);
								hour.setCurrentItem(0);
								hour_now = hourStr[0].toString();

				                minuteStr = new String[4];
								minuteStr[0] = "00";
								minuteStr[1] = "15";
								minuteStr[2] = "30";
								minuteStr[3] = "45";
								minuteAdapter = new WheelViewCityAdapter(mContext, minuteStr, minute);
								minute.setViewAdapter(minuteAdapter);
								minute.setCurrentItem(0);
								minute_now = minuteStr[0].toString();
							}
						}
						
					} else {
						// Any other day, or any day of a trimmed list, is built from the window
						// alone; a 0–24 window gives all 24 hours.
						if (hourBegin == 0 && hourEnd == 24) {
							hourStr = new String[24];
							for (int i = 0; i < hourStr.length; i++) {
								if(i >= 10)
									hourStr[i] = String.valueOf(i);
								else
								   hourStr[i] = "0" + String.valueOf(i);
							}
							hourAdapter = new WheelViewCityAdapter(mContext, hourStr, hour);
							hour.setViewAdapter(hourAdapter);
							hour.setCurrentItem(0);
							hour_now = hourStr[0].toString();
							minuteStr = new String[4];
							minuteStr[0] = "00";
							minuteStr[1] = "15";
							minuteStr[2] = "30";
							minuteStr[3] = "45";
							minuteAdapter = new WheelViewCityAdapter(mContext, minuteStr, minute);
							minute.setViewAdapter(minuteAdapter);
							minute.setCurrentItem(0);
							minute_now = minuteStr[0].toString();
						}else{
							// Otherwise the hours run from hourBegin+1 through hourEnd inclusive,
							// hourEnd - hourBegin entries: 9 and 21 give 10 to 21, twelve entries.
							// Unlike the list init builds for a trimmed list, this one includes
							// hourEnd.
							hourStr = new String[hourEnd - hourBegin];
							for (int i = hourBegin + 1; i < hourEnd + 1; i++) {
								if(i >= 10)
									hourStr[i - hourBegin - 1] = String.valueOf(i);
								else
								   hourStr[i - hourBegin -1] = "0" + String.valueOf(i);
							}
							hourAdapter = new WheelViewCityAdapter(mContext, hourStr, hour);
							hour.setViewAdapter(hourAdapter);
							hour.setCurrentItem(0);
							hour_now = hourStr[0].toString();
							
							// When the window opens at minute 30, only 30 and 45 are offered; any
							// other minuteBegin gives all four quarters.
							if(minuteBegin == 30){
								minuteStr = new String[2];
								minuteStr[0] = "30";
								minuteStr[1] = "45";
								minuteAdapter = new WheelViewCityAdapter(mContext, minuteStr, minute);
								minute.setViewAdapter(minuteAdapter);
								minute.setCurrentItem(0);
								minute_now = minuteStr[0].toString();
							}else{
								minuteStr = new String[4];
								minuteStr[0] = "00";
								minuteStr[1] = "15";
								minuteStr[2] = "30";
								minuteStr[3] = "45";
								minuteAdapter = new WheelViewCityAdapter(mContext, minuteStr, minute);
								minute.setViewAdapter(minuteAdapter);
								minute.setCurrentItem(0);
								minute_now = minuteStr[0].toString();
							}
							
						}
					}
				} catch (Exception e) { 
				} 
			}
		});

		 
		// Changing the hour rebuilds only the minute wheel. It reads date_i, so the day must
		// already be chosen.
		hour.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				
				hour.setViewAdapter(hourAdapter);
				// hour_now holds two-digit text; Integer.valueOf parses it below, so "09" compares
				// as 9.
				hour_now = hourStr[newValue].toString();
				try {
					// First hour of the current day: the minutes offered depend on how far into
					// that hour the earliest time falls.
					if ( (date_i == 0) && (newValue == 0) && dateStr.length != 6) {
						// If the chosen hour equals hourEnd, the minutes are capped by minuteEnd.
						// For example, minuteEnd 30 fails the <15 and <30 tests and offers 00, 15
						// and 30.
						if(Integer.valueOf(hour_now) == hourEnd){
							if(minuteEnd < 15){
								minuteStr = new String[1];
								minuteStr[0] = "00";
								minuteAdapter = new WheelViewCityAdapter(mContext, minuteStr, minute);
								minute.setViewAdapter(minuteAdapter);
								minute.setCurrentItem(0);
								minute_now = minuteStr[0].toString();  
							}else if(minuteEnd < 30){
								minuteStr = new String[2];
								minuteStr[0] = "00";
								minuteStr[1] = "15";
								minuteAdapter = new WheelViewCityAdapter(mContext, minuteStr, minute);
								minute.setViewAdapter(minuteAdapter);
								minute.setCurrentItem(0);
								minute_now = minuteStr[0].toString(); 
							}else if(minuteEnd < 45){
								minuteStr = new String[3];
								minuteStr[0] = "00";
								minuteStr[1] = "15";
								minuteStr[2] = "30";
								minuteAdapter = new WheelViewCityAdapter(mContext, minuteStr, minute);
								minute.setViewAdapter(minuteAdapter);
								minute.setCurrentItem(0);
								minute_now = minuteStr[0].toString();
							}else{
								minuteStr = new String[4];
								minuteStr[0] = "00";
								minuteStr[1] = "15";
								minuteStr[2] = "30";
								minuteStr[3] = "45";
								minuteAdapter = new WheelViewCityAdapter(mContext, minuteStr, minute);
								minute.setViewAdapter(minuteAdapter);
								minute.setCurrentItem(0);
								minute_now = minuteStr[0].toString();
							}
						}else{
							// Otherwise only quarters after minuteNow are offered, as in init.
							// minuteNow 0 or above 45 falls to the last case with all four
							// quarters, matching a list that starts on a full hour.
							if(minuteNow > 0 && minuteNow <= 15){
								minuteStr = new String[3];
								minuteStr[0] = "15";
								minuteStr[1] = "30";
								minuteStr[2] = "45";
								minuteAdapter = new WheelViewCityAdapter(mContext, minuteStr, minute);
								minute.setViewAdapter(minuteAdapter);
								minute.setCurrentItem(0);
								minute_now = minuteStr[0].toString();  
							}else if(minuteNow > 15 && minuteNow <= 30){
								minuteStr = new String[2];
								minuteStr[0] = "30";
								minuteStr[1] = "45";
								minuteAdapter = new WheelViewCityAdapter(mContext, minuteStr, minute);
								minute.setViewAdapter(minuteAdapter);
								minute.setCurrentItem(0);
								minute_now = minuteStr[0].toString(); 
							}else if(minuteNow > 30 && minuteNow <= 45){
								minuteStr = new String[1];
								minuteStr[0] = "45";
								minuteAdapter = new WheelViewCityAdapter(mContext, minuteStr, minute);
								minute.setViewAdapter(minuteAdapter);
								minute.setCurrentItem(0);
								minute_now = minuteStr[0].toString();
							}else{
								minuteStr = new String[4];
								minuteStr[0] = "00";
								minuteStr[1] = "15";
								minuteStr[2] = "30";
								minuteStr[3] = "45";
								minuteAdapter = new WheelViewCityAdapter(mContext, minuteStr, minute);
								minute.setViewAdapter(minuteAdapter);
								minute.setCurrentItem(0);
								minute_now = minuteStr[0].toString();
							}
						}
					}else{
						// Any other hour or day gets the same minuteEnd cap at hourEnd and all
						// four quarters otherwise.
						if(Integer.valueOf(hour_now) == hourEnd){
							if(minuteEnd < 15){
								minuteStr = new String[1];
								minuteStr[0] = "00";
								minuteAdapter = new WheelViewCityAdapter(mContext, minuteStr, minute);
								minute.setViewAdapter(minuteAdapter);
								minute.setCurrentItem(0);
								minute_now = minuteStr[0].toString();  
							}else if(minuteEnd < 30){
								minuteStr = new String[2];
								minuteStr[0] = "00";
								minuteStr[1] = "15";
								minuteAdapter = new WheelViewCityAdapter(mContext, minuteStr, minute);
								minute.setViewAdapter(minuteAdapter);
								minute.setCurrentItem(0);
								minute_now = minuteStr[0].toString(); 
							}else if(minuteEnd < 45){
								minuteStr = new String[3];
								minuteStr[0] = "00";
								minuteStr[1] = "15";
								minuteStr[2] = "30";
								minuteAdapter = new WheelViewCityAdapter(mContext, minuteStr, minute);
								minute.setViewAdapter(minuteAdapter);
								minute.setCurrentItem(0);
								minute_now = minuteStr[0].toString();
							}else{
								minuteStr = new String[4];
								minuteStr[0] = "00";
								minuteStr[1] = "15";
								minuteStr[2] = "30";
								minuteStr[3] = "45";
								minuteAdapter = new WheelViewCityAdapter(mContext, minuteStr, minute);
								minute.setViewAdapter(minuteAdapter);
								minute.setCurrentItem(0);
								minute_now = minuteStr[0].toString();
							}
						}else{
							minuteStr = new String[4];
							minuteStr[0] = "00";
							minuteStr[1] = "15";
							minuteStr[2] = "30";
							minuteStr[3] = "45";
							minuteAdapter = new WheelViewCityAdapter(mContext, minuteStr, minute);
							minute.setViewAdapter(minuteAdapter);
							minute.setCurrentItem(0);
							minute_now = minuteStr[0].toString(); 
						}
					}
				} catch (Exception e) { 
				} 
			}
		});

		
		// This only records the chosen minute text; the minute wheel affects no other wheel.
		minute.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				minute.setViewAdapter(minuteAdapter);
				minute_now = minuteStr[newValue].toString();
			}
		});
	}
 
	/**
	 * Back (first press, not auto-repeat) always finishes and consumes the key. In order mode, if
	 * no estimated delivery time is stored yet and all three selections are non-empty, it first
	 * hands OrderTotalActivity the static defaults from init, not what the user scrolled to.
	 */
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			if(boolOrder && preferencesHelper.getString("strEstimatedDeliveryTime", "").equals("")
					&& (date_now != null && !date_now.equals("")) && (hour_now != null && !hour_now.equals("")) 
					&& (minute_now != null && !minute_now.equals(""))){
				OrderTotalActivity.date_now = dateString;
				OrderTotalActivity.hour_now = hourString;
				OrderTotalActivity.minute_now = minuteString;         
				OrderTotalActivity.sysmiliStr = sysmiliStringLong;         
			}
			finish();
			return true;
		}
		// Other keys and repeated back events go to the default handling.
		return super.onKeyDown(keyCode, event); 
	}
	
	
	/**
	 * OK copies the live selection of all three wheels to OrderTotalActivity and then finishes.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			StringBuffer sb = new StringBuffer();
			sb.append(date_now);
			sb.append(hour_now);
			sb.append(minute_now);
			
			OrderTotalActivity.date_now = date_now;
			OrderTotalActivity.hour_now = hour_now;
			OrderTotalActivity.minute_now = minute_now;
			// sysmiliStr[date_i] is the base of the selected day, because init shifts both arrays
			// together.
			OrderTotalActivity.sysmiliStr = sysmiliStr[date_i];
			
			// Outside order mode the selection is also stored in userInfo, with timemilli = day
			// base + hour and minute in ms. For hour "18" and minute "30" that adds 64,800,000 +
			// 1,800,000 = 66,600,000 ms.
			if(boolOrder == false){
				preferencesHelper.setString("hour_now", hour_now);
				preferencesHelper.setString("minute_now", minute_now);
				preferencesHelper.setString("date_now", date_now);
				preferencesHelper.setLong("timemilli", sysmiliStr[date_i]
				     + Long.valueOf(hour_now) * 60  * 60 * 1000 + Long.valueOf(minute_now) * 60 * 1000);
			}
			finish();
			break;
		default:
			break;
		}
	}
	
}
