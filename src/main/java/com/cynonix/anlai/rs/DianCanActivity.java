/*
 * Edits two times, wu and wan, each with an on/off toggle, plus a set of days. The values are
 * loaded from the "userInfo" preferences, with defaults, and written back only when OK is pressed.
 * Tapping a time row starts ChooseTimeToAttActivity with "time" set to "0" or "1", and tapping the
 * day row starts ChooseDateActivity with the current dateStr. Results come back through static
 * fields: onResume copies ChooseTimeToAttActivity.hour_now and minute_now into whichever row's
 * flag (boolWu or boolWan) is set, clears both flags and relabels the days from dateStr.
 */
package com.cynonix.anlai.rs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.view.SlipOnOffButton;
import com.umeng.analytics.MobclickAgent;

public class DianCanActivity extends Activity{
	private Button btn_back;
	
	private TextView text_wucan;
	private TextView text_wancan;
	private TextView text_date;
	private Button btn_ok;
	private SlipOnOffButton slipButton_wucan;
	private SlipOnOffButton slipButton_wancan;
	private LinearLayout ll_wucan;
	private LinearLayout ll_wancan;
	private LinearLayout ll_date;
	private String hour_wu;
	private String minute_wu;
	private String hour_wan;
	private String minute_wan;
	/**
	 * dateStr split on ';' by initDate; date() builds the day label from this array rather than
	 * from dateStr.
	 */
	public static String [] date;
	public static Context mContext;
	/**
	 * One-shot flags read and reset to false in onResume; while one is false, that row keeps its
	 * previous time.
	 */
	public static boolean boolWu = false;
	public static boolean boolWan = false;
	/**
	 * Semicolon-separated day list; an empty string selects the "do not" label in onResume.
	 */
	public static String dateStr="";
	private boolean boolButton_wu;
	private boolean boolButton_wan;
	PreferencesHelper preferencesHelper;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.diancan);
		mContext = this;
		preferencesHelper = new PreferencesHelper(mContext,"userInfo");
		init();
		initDate();
		listener();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if(boolWu){
			text_wucan.setText(ChooseTimeToAttActivity.hour_now+":"+ChooseTimeToAttActivity.minute_now);
			hour_wu = ChooseTimeToAttActivity.hour_now;
			minute_wu = ChooseTimeToAttActivity.minute_now;
		}
		if(boolWan){
			text_wancan.setText(ChooseTimeToAttActivity.hour_now+":"+ChooseTimeToAttActivity.minute_now);
			hour_wan = ChooseTimeToAttActivity.hour_now;
			minute_wan = ChooseTimeToAttActivity.minute_now;
		}
		boolWu = false;
		boolWan = false;
		
		// The label is chosen by exact string match: the five-day list gives the workday label,
		// the seven-day list gives the every-day label, an empty string gives the "do not" label,
		// and anything else gives the diancan_every prefix plus date().
		if(text_date!=null){
			if(dateStr.equals("一;二;三;四;五")){
				text_date.setText(mContext.getResources().getString(R.string.diancan_every_workdate));
			}else if(dateStr.equals("一;二;三;四;五;六;日")){
				text_date.setText(mContext.getResources().getString(R.string.diancan_every_date));
			}else if(dateStr.equals("")){
				text_date.setText(mContext.getResources().getString(R.string.diancan_do_not_date));
			}else{
				text_date.setText(mContext.getResources().getString(R.string.diancan_every)+date());
			}
		}
	}
	
	/**
	 * Persists all seven values together; only the OK button calls this, so leaving with back
	 * keeps the stored values unchanged.
	 */
	private void update(){
		preferencesHelper.setString("hour_wu", hour_wu);
		preferencesHelper.setString("minute_wu", minute_wu);
		
		preferencesHelper.setString("hour_wan", hour_wan);
		preferencesHelper.setString("minute_wan", minute_wan);
		
		preferencesHelper.setBoolean("boolButton_wu", boolButton_wu);
		preferencesHelper.setBoolean("boolButton_wan", boolButton_wan);
		
		preferencesHelper.setString("dateStr", dateStr);
	}
	
	private void initDate(){
		// Defaults are 11:00 and 17:00 with both toggles off and the five-day list. Hours and
		// minutes are stored as strings and joined with ":" as they are for display.
		hour_wu = preferencesHelper.getString("hour_wu", "11");
		minute_wu = preferencesHelper.getString("minute_wu", "00");
		hour_wan = preferencesHelper.getString("hour_wan", "17");
		minute_wan = preferencesHelper.getString("minute_wan", "00");
		boolButton_wu = preferencesHelper.getBoolean("boolButton_wu", false);
		boolButton_wan = preferencesHelper.getBoolean("boolButton_wan", false);
		dateStr = preferencesHelper.getString("dateStr", "一;二;三;四;五");
		date = dateStr.split(";");
		
		slipButton_wucan.setCheck(boolButton_wu);
		slipButton_wancan.setCheck(boolButton_wan);
		
		text_wucan.setText(hour_wu+":"+minute_wu);
		text_wancan.setText(hour_wan+":"+minute_wan);
		
		if(dateStr.equals("一;二;三;四;五")){
			text_date.setText(mContext.getResources().getString(R.string.diancan_every_workdate));
		}else if(dateStr.equals("一;二;三;四;五;六;日")){
			text_date.setText(mContext.getResources().getString(R.string.diancan_every_date));
		}else{
			text_date.setText(mContext.getResources().getString(R.string.diancan_every)+date());
		}
	}
	
	/**
	 * For each array entry that equals a day resource string, appends "、" plus that string, then
	 * drops the first character. For example, entries matching the Tuesday and Thursday resources
	 * give "、X、Y" and then "X、Y"; an empty array gives "".
	 */
	private String date(){
		String strDT = "";
		for(int i=0;i<date.length;i++){
			if(date[i].equals(mContext.getResources().getString(R.string.diancan_date_mon))){
				strDT = "、" + mContext.getResources().getString(R.string.diancan_date_mon);
			}
			if(date[i].equals(mContext.getResources().getString(R.string.diancan_date_tue))){
				strDT += "、" + mContext.getResources().getString(R.string.diancan_date_tue);
			}
			if(date[i].equals(mContext.getResources().getString(R.string.diancan_date_wed))){
				strDT += "、" + mContext.getResources().getString(R.string.diancan_date_wed);
			}
			if(date[i].equals(mContext.getResources().getString(R.string.diancan_date_thu))){
				strDT += "、" + mContext.getResources().getString(R.string.diancan_date_thu);
			}
			if(date[i].equals(mContext.getResources().getString(R.string.diancan_date_fri))){
				strDT += "、" + mContext.getResources().getString(R.string.diancan_date_fri);
			}
			if(date[i].equals(mContext.getResources().getString(R.string.diancan_date_sat))){
				strDT += "、" + mContext.getResources().getString(R.string.diancan_date_sat);
			}
			if(date[i].equals(mContext.getResources().getString(R.string.diancan_date_sun))){
				strDT += "、" + mContext.getResources().getString(R.string.diancan_date_sun);
			}
		}
		// Removes the separator in front of the first day.
		if(strDT.length()>0){
			strDT = strDT.substring(1);
		}
		return strDT;
	}
	
	private void init(){
		slipButton_wucan = (SlipOnOffButton)findViewById(R.id.slipButton_wucan);
		slipButton_wancan = (SlipOnOffButton)findViewById(R.id.slipButton_wancan);
		ll_wucan = (LinearLayout)findViewById(R.id.ll_wucan);
		ll_wancan = (LinearLayout)findViewById(R.id.ll_wancan);
		ll_date = (LinearLayout)findViewById(R.id.ll_date);
		text_wucan = (TextView)findViewById(R.id.text_wucan);
		text_wancan = (TextView)findViewById(R.id.text_wancan);
		text_date = (TextView)findViewById(R.id.text_date);
		btn_back = (Button)findViewById(R.id.btn_back);
		btn_ok = (Button)findViewById(R.id.btn_ok);
	}
	
	private void listener(){
		slipButton_wucan.SetOnChangedListener(new SlipOnOffButton.OnChangedListener(){
			public void OnChanged(boolean CheckState){
				// Toggle changes stay in memory until update writes them on OK.
				boolButton_wu = CheckState;
			}
		});
		slipButton_wancan.SetOnChangedListener(new SlipOnOffButton.OnChangedListener(){
			public void OnChanged(boolean CheckState){
				boolButton_wan = CheckState;
			}
		});
		ll_wucan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext,ChooseTimeToAttActivity.class);
		        Bundle bundle = new Bundle();
		        // "0" marks the wu row and "1" the wan row for the picker.
		        bundle.putString("time", "0");
		        intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		
		ll_wancan.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext,ChooseTimeToAttActivity.class);
		        Bundle bundle = new Bundle();
		        bundle.putString("time", "1");
		        intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
		
		ll_date.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				// Hands the current day list to ChooseDateActivity as the "dateStr" extra.
				bundle.putString("dateStr", dateStr);
				intent.putExtras(bundle);
				intent.setClass(mContext, ChooseDateActivity.class);
				startActivity(intent);
			}
		});
		
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		btn_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Saves before finishing so the preferences hold the edited values.
				update();
				finish();
			}
		});
	}
}
