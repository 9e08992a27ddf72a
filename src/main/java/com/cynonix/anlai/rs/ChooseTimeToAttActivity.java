/*
 * Lets the user pick an hour and a minute on two wheels, with the hour list chosen by the "time"
 * extra: "0" selects GlobalVariable.wucanStr and anything else selects wancanStr. Selections are
 * published through the static hour_now and minute_now. init resets them to each list's first
 * entry, and the wheel listeners update them on every change. Pressing OK flags
 * DianCanActivity.boolWu or boolWan according to the same extra and closes, leaving the chosen
 * values in the statics for other code to read.
 */
package com.cynonix.anlai.rs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cynonix.anlai.rs.adapter.WheelViewProvinceAdapter;
import com.cynonix.anlai.rs.commond.CommonUtil;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.view.weelview.OnWheelChangedListener;
import com.cynonix.anlai.rs.view.weelview.WheelView;
import com.umeng.analytics.MobclickAgent;

//选择就餐时间,分午餐和晚餐的小时和分钟
public class ChooseTimeToAttActivity extends Activity implements
		View.OnClickListener {
	private Context mContext;
	WheelView hour;
	WheelView minute;
	private WheelViewProvinceAdapter hourAdapter;
	private WheelViewProvinceAdapter minuteAdapter;
	// 当前选中的小时下标
	int hour_i=0;
	private String[] hourStr;

	private String[] minuteStr;
	private Button btn_ok;
	/**
	 * Static and shared; holds the label text, not an index, and keeps its last value after this
	 * activity finishes.
	 */
	public static String hour_now = "";
	public static String minute_now = "";
	private LinearLayout ll_all;
	private boolean boolToSet = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);

		setContentView(R.layout.activity_choose_time);
		mContext = this;
		btn_ok = (Button) findViewById(R.id.btn_ok);
		ll_all = (LinearLayout) findViewById(R.id.ll_all);
		btn_ok.setOnClickListener(this);
		// 按屏幕宽度设置两个滚轮的宽高
		Display display = getWindowManager().getDefaultDisplay();

		hour = (WheelView) findViewById(R.id.hour);
		minute = (WheelView) findViewById(R.id.minute);
		// Both wheels get identical sizes: half the display width minus
		// CommonUtil.convertDipOrPx(mContext, 20) wide, and CommonUtil.convertDipOrPx(mContext,
		// 200) high.
		hour.setLayoutParams(new LinearLayout.LayoutParams(display.getWidth()
				/ 2 - CommonUtil.convertDipOrPx(mContext, 20), CommonUtil
				.convertDipOrPx(mContext, 200)));
		minute.setLayoutParams(new LinearLayout.LayoutParams(display.getWidth()
				/ 2 - CommonUtil.convertDipOrPx(mContext, 20), CommonUtil
				.convertDipOrPx(mContext, 200)));
		// Runs after the findViewById calls, since init attaches adapters and listeners to the
		// wheels.
		init();
	}

	private void init() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getString("time") != null) {
				if (bundle.getString("time").equals("0"))
					hourStr = GlobalVariable.wucanStr;
				else
					hourStr = GlobalVariable.wancanStr;
				minuteStr = GlobalVariable.minuteStr;
			}
		}
		// Adapters are attached only when the extra was present and both lists are non-empty;
		// otherwise hour_now and minute_now keep their earlier values.
		if (hourStr != null && minuteStr != null && hourStr.length > 0
				&& minuteStr.length > 0) {
			hourAdapter = new WheelViewProvinceAdapter(mContext, hourStr, hour);
			minuteAdapter = new WheelViewProvinceAdapter(mContext, minuteStr,
					minute);
			hour.setViewAdapter(hourAdapter);
			hour.setCurrentItem(0);
			hour_now = hourStr[0].toString();
			minute.setViewAdapter(minuteAdapter);
			minute.setCurrentItem(0);
			minute_now = minuteStr[0].toString();
		}

		// newValue is used directly as an index into hourStr, so this relies on the wheel offering
		// only hourStr's positions; hour_i records that position.
		hour.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				hour.setViewAdapter(hourAdapter);
				hour_now = hourStr[newValue].toString();
				hour_i=newValue;

			}
		});
		minute.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				minute.setViewAdapter(minuteAdapter);
				minute_now = minuteStr[newValue].toString();
			}
		});

	}

	/**
	 * Pairs with onPause for MobclickAgent session tracking.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The flag is chosen again from the extra, so it matches the hour list that was shown. It
		// is only ever set to true here, and nothing is set when the extra is missing.
		case R.id.btn_ok:
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				if (bundle.getString("time") != null) {
					if (bundle.getString("time").equals("0"))
						DianCanActivity.boolWu=true;
					else
						DianCanActivity.boolWan=true;
				}	
			}
			finish();
			break;
		default:
			break;
		}
	}

}
