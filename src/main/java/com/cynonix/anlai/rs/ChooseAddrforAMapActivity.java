/*
 * Lets the user place an address on an AMap map. The map opens centred on the AddressBean passed
 * through Session, and each finished camera move writes the new centre back into that bean. On
 * confirm, the bean's type selects the path: "Editor" runs UpdateAddress, any other non-null type
 * runs SaveAddress, and a null type stores the address in the local database, refreshes the device
 * key and selected city, and closes the registered screens. The two tasks share the activity's
 * bean, popMenu and preferences; they close the popup, report by toast, and finish the registered
 * activities.
 */
package com.cynonix.anlai.rs;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.bean.AddressBean;
import com.cynonix.anlai.rs.commond.CommonWM;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.db.MySQLiteHelper;
import com.cynonix.anlai.rs.net.HttpPostJson;
import com.cynonix.anlai.rs.utils.Session;
import com.cynonix.anlai.rs.view.PopMenu;
import com.umeng.analytics.MobclickAgent;

//编辑地址
public class ChooseAddrforAMapActivity extends BaseActivity implements
		AMap.OnCameraChangeListener {

	private MapView mapView;
	private AMap aMap;
	private UiSettings mUiSettings;
	private Marker mGPSMarker;
	// 头部控件
	private LinearLayout line_Address_Back;
	private TextView test_myaddr;
	private PreferencesHelper preferencesHelper;
	private Button btn_Editor_Address_Map_Determine;
	private PopMenu popMenu;
	private Context mContext;
	private String addrStr = "";
	private String from = "";
	private String city = "";
	private AddressBean addressBean = new AddressBean();
	private MySQLiteHelper mySQLiteHelper;
	/**
	 * Session carries the bean and the entry flag from the previous screen.
	 */
	private Session session = Session.getSession();
	private int HomeToChooseAddr = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.choose_address_amap);
		this.setActivity(this);
		mContext = this;
		mySQLiteHelper = MySQLiteHelper.getInstance(mContext);
		preferencesHelper = new PreferencesHelper(mContext, "userInfo");
		mapView = (MapView) findViewById(R.id.amap);
		mapView.onCreate(savedInstanceState);
		// Values are read before cleanUpSession empties the session. Without a bean, the new
		// AddressBean's own coordinates and address are used.
		if ((AddressBean) session.get("addressBean") != null) {
			addressBean = (AddressBean) session.get("addressBean");
		}
		if ((Integer) session.get("HomeToChooseAddr") != null) {
			HomeToChooseAddr = (Integer) session.get("HomeToChooseAddr");
		}
		session.cleanUpSession();
		init();
		listener();
	}

	// 初始化
	private void init() {
		// Runs once per map; zoom level 20 is applied through the camera animation.
		if (aMap == null) {
			aMap = mapView.getMap();
			setUpMap();
			// 地图形态配置
			CameraUpdate cameraUpdate = CameraUpdateFactory
					.newLatLngZoom(new LatLng(addressBean.getLatitude(),
							addressBean.getLongitude()), 20);
			aMap.animateCamera(cameraUpdate);
			aMap.getCameraPosition();
			CameraPosition.builder().zoom(20);
			// 地图控件配置
			mUiSettings = aMap.getUiSettings();
			mUiSettings.setZoomControlsEnabled(false);
		}
		// 自定义地图中心图标
		MarkerOptions markOptions = new MarkerOptions();
		markOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
				.decodeResource(getResources(), R.drawable.center)));
		mGPSMarker = aMap.addMarker(markOptions);
		// 头部控件
		test_myaddr = (TextView) findViewById(R.id.test_myaddr);
		test_myaddr.setText(addressBean.getAddress());
		line_Address_Back = (LinearLayout) this
				.findViewById(R.id.line_Address_Back);
		btn_Editor_Address_Map_Determine = (Button) this
				.findViewById(R.id.btn_Editor_Address_Map_Determine);
	}

	// 地图状态监听
	private void setUpMap() {
		// Registering the listener lets onCameraChangeFinish keep the bean's coordinates at the
		// map centre, so confirm submits where the user last panned.
		aMap.setOnCameraChangeListener(this);
	}

	private void listener() {
		line_Address_Back.setOnClickListener(new View.OnClickListener() { // 返回键监听事件
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_Editor_Address_Map_Determine
				.setOnClickListener(new View.OnClickListener() { // 确定监听事件
			@Override
			public void onClick(View v) {
						// A new popup is created only when none is showing, so taps during a
						// running request don't start a second one. The tasks close it in
						// onPostExecute.
						if (popMenu == null || !popMenu.isShowing()) {
							popMenu = new PopMenu(
									mContext,
									findViewById(R.id.choose_Addr_For_AMap_Layout),
									mContext
											.getResources()
											.getString(
													R.string.order_total_Submit_data));
							if (addressBean.getType() != null) {
								if (addressBean.getType().equals("Editor")) {
									new UpdateAddress().execute();
								} else {
									new SaveAddress().execute();
								}
							} else {
								// Null type: sets the refresh flags, inserts the address into the
								// user-address and near-history tables, and clears the selection
								// globals after closing screens.
								GlobalVariable.IsRefreshMainPage = true;
								mySQLiteHelper
										.InsertUserAddress(addressBean);					 
								mySQLiteHelper.InsertNearHistroy(addressBean);
								Log.e("编辑地址地图界面", "城市：" + addressBean.getCity()
										+ "\n坐标："
										+ addressBean.getLongitude() + ","
										+ addressBean.getLatitude() + "\n地址:"
										+ addressBean.getAddress());
								GlobalVariable.IsRefreshNear = true;
								// 修改请求deviceKey
								updateRequestKey();
								// Also finishes this activity, since onCreate registered it.
								delExistActivity();
								GlobalVariable.selectAddress = "";
								GlobalVariable.selectLongitude = 0;
								GlobalVariable.selectLatitude = 0;
							}
						}
			}
		});
	}

	public void updateRequestKey() {
		// 修改请求deviceKey
		Log.v("longitude", addressBean.getLongitude() + "");
		Log.v("latitude", addressBean.getLatitude() + "");
		TelephonyManager tm = (TelephonyManager) getBaseContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		// The key becomes the device id, an underscore and the current time in milliseconds, so
		// each call produces a new key.
		GlobalVariable.request_DeviceKey = tm.getDeviceId();
		GlobalVariable.request_DeviceKey += "_" + System.currentTimeMillis();
		GlobalVariable.cityBean = mySQLiteHelper.SelectCityList();
		if (GlobalVariable.cityBean.size() > 0) {
			// Takes the first cached city whose name occurs in the bean's city, such as "Hangzhou"
			// in "Hangzhou Shi". It stores the bean's full city string and that city's id. If
			// nothing matches, the preferences stay unchanged.
			for (int i = 0; i < GlobalVariable.cityBean.size(); i++) {
				if (addressBean.getCity().indexOf(
						GlobalVariable.cityBean.get(i).getCityName()) != -1) {
					preferencesHelper.setString("SelectCity",
							addressBean.getCity());
					preferencesHelper.setInt("SelectCityId",
							Integer.valueOf(GlobalVariable.cityBean.get(i).getCityId()));
					Log.e("编辑地址页面城市及ID", "SelectCity:"
							+ addressBean.getCity() + "SelectCityId:"
							+ Integer.valueOf(GlobalVariable.cityBean.get(i).getCityId()));
					return;
				}
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		mapView.onPause();
	}

	@Override
	protected void onResume() {
		mapView.onResume();
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		// The map is released before the activity's own teardown.
		mapView.onDestroy();
		super.onDestroy();
	}

	// 保存地址后台方法
	class SaveAddress extends AsyncTask<String, ProgressBar, AddressBean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected AddressBean doInBackground(String... params) {
			AddressBean addressBean = new AddressBean();
			addressBean = HttpPostJson.SaveAddress(
					GlobalVariable.Address_Save,
					ChooseAddrforAMapActivity.this.addressBean.getAddress(),
					"",
					ChooseAddrforAMapActivity.this.addressBean.getCity(),
					(int) preferencesHelper.getLong("customerId", -3),
					ChooseAddrforAMapActivity.this.addressBean
							.getMobilePhone(),
					ChooseAddrforAMapActivity.this.addressBean.getName(),
					ChooseAddrforAMapActivity.this.addressBean.getLongitude(),
					ChooseAddrforAMapActivity.this.addressBean.getLatitude());
			return addressBean;
		}

		@Override
		protected void onPostExecute(AddressBean addressBean) {
			CommonWM.closePop(popMenu);
			if (addressBean != null) {
				// Status 1 is success: the returned id is handed to OrderTotalActivity, the user
				// is marked as having an address, and Setting_Address opens before the registered
				// screens are finished.
				if (addressBean.getStatus() == 1) {
					OrderTotalActivity.postalAddressId = String
							.valueOf(addressBean.getPostalAddressId());
					updateRequestKey();
					CommonWM.showToast(mContext,
							mContext.getString(R.string.Submit_data_success));
					preferencesHelper.setString("isPostalAddress", "YES");
					Intent intent = new Intent();
					intent.setClass(mContext, Setting_Address.class);
					startActivity(intent);
					delExistActivity();
					OrderTotalActivity.selectAddr = false;
				} else {
					CommonWM.showToast(mContext,
							mContext.getString(R.string.Submit_data_faile));
					delExistActivity();
				}
			} else {
				// A null result is reported as a network failure; the screens are closed as in the
				// other branches.
				CommonWM.showToast(mContext, mContext
						.getString(R.string.Network_unavailable));
				delExistActivity();
			}
			super.onPostExecute(addressBean);
		}
	}

	// 修改地址后台方法
	class UpdateAddress extends AsyncTask<String, ProgressBar, AddressBean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected AddressBean doInBackground(String... params) {
			AddressBean addressBean = new AddressBean();
			addressBean = HttpPostJson.UpdateAddress(
					GlobalVariable.updateAddress,
					ChooseAddrforAMapActivity.this.addressBean
							.getPostalAddressId(),
					ChooseAddrforAMapActivity.this.addressBean.getAddress(),
					"",
					ChooseAddrforAMapActivity.this.addressBean.getCity(),
					ChooseAddrforAMapActivity.this.addressBean
							.getMobilePhone(),
					ChooseAddrforAMapActivity.this.addressBean.getName(),
					ChooseAddrforAMapActivity.this.addressBean.getLongitude(),
					ChooseAddrforAMapActivity.this.addressBean.getLatitude());
			return addressBean;
		}

		@Override
		protected void onPostExecute(AddressBean addressBean) {
			CommonWM.closePop(popMenu);
			if (addressBean != null) {
				// Success here is judged by the SUCCESS string, not by the status code that
				// SaveAddress checks.
				if (addressBean.getSUCCESS().equals("SUCCESS")) {
					OrderTotalActivity.postalAddressId = String
							.valueOf(addressBean.getPostalAddressId());
					updateRequestKey();
					CommonWM.showToast(mContext,
							mContext.getString(R.string.Submit_data_success));
				} else {
					CommonWM.showToast(mContext,
							mContext.getString(R.string.Submit_data_faile));
				}
			} else {
				CommonWM.showToast(mContext, mContext
						.getString(R.string.Network_unavailable));
			}
			// Setting_Address opens whatever the outcome, unlike SaveAddress.
			Intent intent = new Intent();
			intent.setClass(mContext, Setting_Address.class);
			startActivity(intent);
			delExistActivity();
			super.onPostExecute(addressBean);
		}
	}

	@Override
	public void onCameraChange(CameraPosition arg0) {

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Forwarding the saved state lets the map restore its camera after recreation.
		mapView.onSaveInstanceState(outState);
	}

	@Override
	public void onCameraChangeFinish(CameraPosition cameraPosition) {
		// The camera target is the visible map centre, which becomes the address's coordinates.
		LatLng mTarget = cameraPosition.target;
		addressBean.setLatitude(mTarget.latitude);
		addressBean.setLongitude(mTarget.longitude);
	}
}
