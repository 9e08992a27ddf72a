/*
 * Lets the user pick a city from a list, or take the one reported by location updates, and saves
 * the choice in the "userInfo" preferences. onCreate first shows cities cached by MySQLiteHelper,
 * then CityTask fetches the list over HTTP, and updateList copies each result into cityBeans, the
 * list behind cityAdapter, and switches the footer between loading, empty and error text.
 * onLocationChanged trims the reported city into GlobalVariable.LocalCity, which the location row
 * matches against cityBeans. Both ways of choosing save SelectCity and SelectCityId, leave for
 * MainTabActivity and mark ComActivity and ColActivity for refresh.
 */
package com.cynonix.anlai.rs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.adapter.CityAdapter;
import com.cynonix.anlai.rs.bean.CityBean;
import com.cynonix.anlai.rs.commond.CommonUtil;
import com.cynonix.anlai.rs.commond.CommonWM;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.db.MySQLiteHelper;
import com.cynonix.anlai.rs.net.HttpPostJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择城市
 */
public class CityListActivity extends Activity implements AMapLocationListener {
	private static final String TAG = CityListActivity.class.getName();

	private Context mContext;

	private ListView mListView;
	private CityAdapter cityAdapter;
	private List<CityBean> cityBeans;

	private LinearLayout line_location;
	private TextView textTitle, textName, textGps, textHot;
	private Button btn_back;
	private Intent intent;
	private Bundle bundle;
	/**
	 * Origin code from the "HomeToCity" extra; it stays 0 without extras and is compared with
	 * GlobalVariable.HomeToCity and AdviceToCity to decide where back and selection lead.
	 */
	int homeToCity;
	String From;

	private AMapLocation aMapLocation;
	private LocationManagerProxy aMapLocManager = null;
	/**
	 * listview加载动画
	 */
	private ProgressBar pro_loadingBar;
	private TextView txt_Loading;
	private View footView;

	/**
	 * Public and static; onDestroy clears it only while it still holds this instance's view, so a
	 * newer instance's view is kept.
	 */
	public static ScrollView scrollview;

	private PreferencesHelper preferences;

	long exitTime = 0;

	/**
	 * Built on the creating thread's looper; message 1 sends the push client id, customer id (0
	 * when absent), saved city, GlobalVariable.beginVersionCode and "android" through
	 * HttpPostJson.SaveGexinInfo.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				HttpPostJson.SaveGexinInfo(GlobalVariable.saveGexinInfo,
						preferences
								.getString("pushClientID",
										null),
						String.valueOf(preferences
								.getLong("customerId",
										0)),
						preferences
								.getString(
										"SelectCity",
										null),
						String.valueOf(GlobalVariable.beginVersionCode),
						"android");
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.citylist);
		mContext = this;

		preferences = new PreferencesHelper(mContext,
				"userInfo");
		bundle = this.getIntent().getExtras();
		if (bundle != null) {
			homeToCity = bundle.getInt("HomeToCity");
			From = bundle.getString("From");
		}
		// init must run first, because listener and updateList use the views and the footer it
		// creates.
		init();
		textLan();
		listener();
		initGps();

		MySQLiteHelper mySQLiteHelper = MySQLiteHelper.getInstance(mContext);
		// The shared list is cleared before the cached rows are added, so it mirrors the database
		// and is not appended to.
		GlobalVariable.cityBean.clear();
		GlobalVariable.cityBean.addAll(mySQLiteHelper.SelectCityList());
		// Only cached cities are shown here; with none, the footer keeps its loading row for CityTask.
		if (GlobalVariable.cityBean.size() > 0) {
			updateList(GlobalVariable.cityBean);
		}

		new CityTask().execute();
	}

	/**
	 * Keeps an existing proxy and registers this activity for "lbs" updates, so fixes arrive in
	 * onLocationChanged(AMapLocation).
	 */
	private void initGps() {
		if (null == aMapLocManager) {
			aMapLocManager = LocationManagerProxy.getInstance(this);
		}
		aMapLocManager.requestLocationData("lbs",
				2000, 10, this);
	}

	/**
	 * The footer is added before setAdapter, which older Android versions require, and shows the
	 * loading row while the list is empty.
	 */
	private void init() {
		btn_back = (Button) findViewById(R.id.back_btn);
		textTitle = (TextView) findViewById(R.id.title_bar_bag);
		textName = (TextView) findViewById(R.id.city_name);
		textGps = (TextView) findViewById(R.id.city_gps);
		textHot = (TextView) findViewById(R.id.txt_city_hot);
		mListView = (ListView) findViewById(R.id.city_list);
		line_location = (LinearLayout) findViewById(R.id.line_location);

		cityBeans = new ArrayList<CityBean>();
		cityAdapter = new CityAdapter(mContext, cityBeans, mListView);

		scrollview = (ScrollView) findViewById(R.id.cityScrollView);

		footView = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.footer_load, null);
		pro_loadingBar = (ProgressBar) footView
				.findViewById(R.id.pro_loadingBar);
		txt_Loading = (TextView) footView.findViewById(R.id.txt_footer_Loading);

		mListView.addFooterView(footView);
		mListView.setAdapter(cityAdapter);
		footView.setVisibility(View.VISIBLE);
	}

	private void textLan() {
	}

	private void listener() {
		mListView.setOnItemClickListener(new CityItemClickListener());

		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String SelectCityName = preferences
						.getString("SelectCity",
								null);
				String matchingCity = preferences.getString(
						"matchingCity", null);
				preferences
						.getBoolean("isLogin",
								false);
				// A saved matchingCity asks for confirmation only when a city name is also saved,
				// and otherwise does nothing; an empty saved name closes; otherwise screens not
				// opened from home or advice ask first and those two close at once.
				if (matchingCity != null && !matchingCity.equals("")) {
					if (SelectCityName != null
							&& !SelectCityName.equals("")) {
						WhetherSignOut();
					}
				} else if (SelectCityName != null && SelectCityName.equals("")) {
					finish();
				} else if (homeToCity != GlobalVariable.HomeToCity
						&& homeToCity != GlobalVariable.AdviceToCity) {
					WhetherSignOut();
				} else {
					finish();
				}
			}
		});

		line_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean boolClick = false;
				// The row still showing txt_loc means no fix has arrived; otherwise LocalCity must
				// equal a list name exactly, in the trimmed form onLocationChanged wrote.
				if (textName.getText().toString()
						.equals(getResources().getString(R.string.txt_loc))) {
					CommonWM.showToast(mContext,
							mContext.getString(R.string.txt_nocoord));
				} else {
					if (cityBeans.size() != 0) {
						// The loop does not stop at a match; boolClick only records that at least
						// one entry matched.
						for (int i = 0; i < cityBeans.size(); i++) {
							if (cityBeans.get(i).getCityName()
									.equals(GlobalVariable.LocalCity)) {
								preferences
										.getString(
												"SelectCity",
												null);
								preferences
										.setString(
												"SelectCity",
												cityBeans.get(i).getCityName());
								preferences
										.setInt("SelectCityId",
												Integer.valueOf(cityBeans.get(i).getCityId()));
								GlobalVariable.LocalCityid = Integer.valueOf(cityBeans.get(i)
										.getCityId());
								IntentToMainTabActivity();
								if (ComActivity.mContext != null) {
									ComActivity.sendEmptyMessage(0);
								}
								if (ColActivity.mContext != null) {
									ColActivity.boolrefresh = true;
								}
								boolClick = true;
							}
						}

						if (!boolClick) {
							CommonWM.showToast(
									mContext,
									mContext.getString(R.string.txt_choosenotcity));
						}
					} else {
						CommonWM.showToast(
								mContext,
								mContext.getString(R.string.txt_choosecity_nodata));
					}

				}

			}
		});
	}

	/*
	 * 异步获取城市列表
	 */
	class CityTask extends AsyncTask<String, String, List<CityBean>> {

		MySQLiteHelper mySQLiteHelper = MySQLiteHelper.getInstance(mContext);

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected List<CityBean> doInBackground(String... params) {
			// Runs off the main thread; null on IOException lets updateList tell a network error
			// from an empty list.
			List<CityBean> cBeans = new ArrayList<CityBean>();
			try {
				cBeans = HttpPostJson.getListCity(GlobalVariable.CityList,
						mContext);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
			return cBeans;
		}

		@Override
		protected void onPostExecute(final List<CityBean> objlist) {
			updateList(objlist);
		}

	}

	/**
	 * 定位成功后回调函数
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation != null) {
			// 定位成功回调信息，设置相关消息
			aMapLocation = amapLocation;
			String cityStr;
			// Hong Kong provinces become "香港"; other cities are cut at the first "市" or "特别行政", so
			// "广州市" becomes "广州". If trimming throws, LocalCity keeps its earlier value and
			// textName shows it.
			if (amapLocation.getProvince() != null
					&& amapLocation.getProvince().indexOf("香港") != -1) {
				cityStr = "香港";
			} else {
				cityStr = amapLocation.getCity();
			}
			try {
				if (cityStr.indexOf("市") != -1) {
					GlobalVariable.LocalCity = cityStr.substring(0,
							cityStr.indexOf("市"));
				} else if (cityStr.indexOf("特别行政") != -1) {
					GlobalVariable.LocalCity = cityStr.substring(0,
							cityStr.indexOf("特别行政"));
				} else {
					GlobalVariable.LocalCity = cityStr;
				}
			} catch (Exception e) {
			}
			textName.setText(GlobalVariable.LocalCity);
		}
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

	@Override
	public void onLocationChanged(Location location) {
	}

	/**
	 * 停止定位
	 */
	private void stopLocation() {
		// The field is nulled even when no proxy was held, so onResume knows to call initGps
		// again.
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destroy();
		}
		aMapLocManager = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The proxy made in onCreate is still held on the first resume, so location is not
		// requested twice.
		if (aMapLocManager == null) {
			initGps();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Location stops on every pause, and onResume starts it again.
		stopLocation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (scrollview != null && scrollview.getContext() == this) {
			scrollview = null;
		}
	}

	/**
	 * 跳转至主界面
	 */
	private void IntentToMainTabActivity() {
		intent = new Intent(mContext, MainTabActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 城市ListView点击事件
	 * 
	 */
	class CityItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View arg1,
				int position, long arg3) {
			GlobalVariable.IsRefreshMainPage = true;
			// Read before the write below, so it tells whether a city had been saved before this
			// tap.
			String SelectCityName = preferences
					.getString("SelectCity", null);
			CityBean cityBean = (CityBean) adapterView
					.getItemAtPosition(position);
			GlobalVariable.SelectCity = cityBean.getCityName();
			// Advice mode keeps the choice only in GlobalVariable.SelectCity and passes it to
			// Setting_Advice; other modes also save it.
			if (homeToCity != GlobalVariable.AdviceToCity) {
				preferences.setString(
						"SelectCity",
						cityBean.getCityName());
				preferences.setInt("SelectCityId",
						Integer.valueOf(cityBean.getCityId()));
			}
			Log.e(TAG, GlobalVariable.SelectCity);
			handler.sendEmptyMessage(1);
			// From home with a city saved earlier the screen just closes; advice leaves this
			// screen open under Setting_Advice; any other case goes to MainTabActivity.
			if (homeToCity == GlobalVariable.HomeToCity
					&& SelectCityName != null) {
				finish();
			} else if (homeToCity == GlobalVariable.AdviceToCity) {
				Intent intent = new Intent(mContext, Setting_Advice.class);
				intent.putExtra("adviceCity", GlobalVariable.SelectCity);
				startActivity(intent);
			} else {
				IntentToMainTabActivity();
			}
			if (ComActivity.mContext != null) {
				ComActivity.sendEmptyMessage(0);
			}
			if (ColActivity.mContext != null) {
				ColActivity.boolrefresh = true;
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		String SelectCityName = preferences
				.getString("SelectCity", null);
		// Only a back key-down with no saved city shows the dialog and passes the event on. Back
		// once a city is saved closes the screen and consumes the event; other keys get default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& SelectCityName == null) {
			WhetherSignOut();
			return super.onKeyDown(keyCode, event);
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 退出提示对话框
	 */
	public void WhetherSignOut() {
		StringBuffer sb = new StringBuffer();
		sb.append(mContext.getString(R.string.txt_signoutdialog));
		Dialog dialog = new AlertDialog.Builder(mContext)
				.setTitle(mContext.getString(R.string.txt_isQuit))
				.setMessage(sb.toString())
				// 设置内容
				.setPositiveButton(mContext.getString(R.string.txt_quit),
						new DialogInterface.OnClickListener() {// 设置确定按钮
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						})
				.setNegativeButton(mContext.getString(R.string.txt_cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
							}
						}).create();// 创建
		dialog.show();
	}

	/*
	 * 更新列表
	 */
	public void updateList(final List<CityBean> objlist) {
		// The footer is removed only once, on the first call with cities, because it is hidden at
		// the same time.
		if (footView.getVisibility() == View.VISIBLE && objlist != null
				&& objlist.size() > 0) {
			footView.setVisibility(View.GONE);
			mListView.removeFooterView(footView);
		}
		// Cities replace cityBeans; an empty list shows no-data text and null shows network-error
		// text, both with the spinner hidden.
		if (objlist != null && objlist.size() > 0) {
			cityBeans.clear();
			cityBeans.addAll(objlist);
		} else if (objlist != null && objlist.size() == 0) {
			footView.setVisibility(View.VISIBLE);
			pro_loadingBar.setVisibility(View.GONE);
			txt_Loading.setText(mContext.getString(R.string.txt_nodata_zone));
		} else if (objlist == null) {
			footView.setVisibility(View.VISIBLE);
			pro_loadingBar.setVisibility(View.GONE);
			txt_Loading.setText(mContext.getString(R.string.txt_network_error));
		}
		// Measured after the data change so the height reflects the new rows; the scroll view then
		// jumps to the bottom.
		cityAdapter.notifyDataSetChanged();
		CommonUtil.setListViewHeightBasedOnChildren(mListView);
		if (scrollview != null) {
			scrollview.fullScroll(ScrollView.FOCUS_DOWN);
		}
	}
}
