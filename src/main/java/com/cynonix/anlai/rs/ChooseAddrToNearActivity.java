/*
 * Lets the user pick a delivery or nearby address, then stores it as the current selection. There
 * are four sources: a server search driven by the text field, the user's saved addresses, a local
 * history of past picks, and the device location turned into an address by AMap reverse geocoding.
 * Each source writes the chosen text and coordinates into the activity's fields and into the
 * GlobalVariable selection. The confirm button compares that selection with the field text. On a
 * match, save() persists the address and refreshes the city settings; otherwise a dialog sends the
 * user to the map screen with the current values.
 */
package com.cynonix.anlai.rs;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.location.LocationProviderProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.GeocodeSearch.OnGeocodeSearchListener;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.adapter.NearHistoryAdapter;
import com.cynonix.anlai.rs.adapter.NearMyAddrAdapter;
import com.cynonix.anlai.rs.adapter.SearchAddressAdapter;
import com.cynonix.anlai.rs.bean.AddressBean;
import com.cynonix.anlai.rs.bean.GpsListBean;
import com.cynonix.anlai.rs.commond.CommonUtil;
import com.cynonix.anlai.rs.commond.CommonWM;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.db.MySQLiteHelper;
import com.cynonix.anlai.rs.net.HttpPostJson;
import com.cynonix.anlai.rs.utils.Session;
import com.cynonix.anlai.rs.view.PopFristLearnBottom;
import com.cynonix.anlai.rs.view.PopMenu;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered as its own location listener, geocode listener and Runnable, so initGPS and
 * getAddress pass this instance to the SDK and the handler.
 */
public class ChooseAddrToNearActivity extends BaseActivity implements
		AMapLocationListener, OnGeocodeSearchListener, Runnable {

	/**
	 * Holds the dialog layout, inflated once in init; createDialog reuses this same view and the
	 * two buttons found in it.
	 */
	private LayoutInflater inflater;//遮罩
	private View view;//遮罩
	private Dialog dialog;//定义弹框

	private Context mContext;
	private TextView textTitle;
	private EditText edit_search;
	private Button btn_back, btn_Determine;
	private LinearLayout ll_search, ll_login, ll_name,
			ll_Editor_Address_Location, ll_cancelTheAssociation;
	private ScrollView scroll;
	private ImageView iv_clear;
	/**
	 * Stays true until the search field first changes focus or a location lookup succeeds; while
	 * true, text changes only toggle the clear icon and never start a search.
	 */
	private boolean firstBool = true;
	private TextView text_name;
	private ListView listview, listview_my, listview_history;
	private NearMyAddrAdapter nearMyAddrAdapter;
	private NearHistoryAdapter nearHistoryAdapter;
	private SearchAddressAdapter searchAddressAdapter;
	/**
	 * Backing list for the search adapter; StoreAddressList refills it in place so the adapter
	 * sees new rows after notifyDataSetChanged.
	 */
	private List<GpsListBean> objItem = new ArrayList<GpsListBean>();
	private List<AddressBean> addressBeans = new ArrayList<AddressBean>();
	private List<AddressBean> historyAddressBeans = new ArrayList<AddressBean>();
	/**
	 * isHistory makes save and saveToMap reset the postal address id to 0; the three item
	 * listeners and the geocode callback set these flags.
	 */
	private boolean isLogin, isHistory = false, isSearch = false;// 判断是否登入
	private PreferencesHelper preferencesHelper;
	private String city;
	private GpsListBean gpsListBean = new GpsListBean();
	private Bundle bundle;
	/**
	 * Stays -1 when the intent has no extras; if extras exist but lack the key, getInt gives 0.
	 * The value is copied into the Session for the next screen.
	 */
	private int HomeToChooseAddr = -1;
	private AddressBean addressBean = new AddressBean();
	private AddressBean myDBAddressBean = new AddressBean();
	/**
	 * Province plus city text from geocoding, a search row or a list item; when empty, save and
	 * saveToMap fall back to the stored SelectCity preference.
	 */
	private String cityStr = "";
	private String addressName = "";
	private LocationManagerProxy aMapLocManager = null;
	/**
	 * Both at 0.0 means nothing has set a position yet; the confirm button treats this as a manual
	 * entry.
	 */
	private double longitude = 0.0, latitude = 0.0;
	private PopMenu popMenu;
	MySQLiteHelper mySQLiteHelper;
	private AMapLocation aMapLocation;
	private Handler handler = new Handler();
	private GeocodeSearch geocoderSearch;
	private Button btn_Cancel_dialog, btn_Determine_dialog;

	private PopFristLearnBottom popFristLearnBottom;
	private Runnable showPopWindowRunnable;
	private Handler mHandler = new Handler();
	/**
	 * Delay in milliseconds between polls that wait for an anchor view to get a nonzero size.
	 */
	private int detchTime = 5;
	/**
	 * Address type sent with the saved-address request in AddressTask.
	 */
	private int addressType = 1;

	@SuppressLint("InflateParams")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.activity_addr_choose_to_near);// 添加地址
		setActivity(this);
		mContext = this;
		mySQLiteHelper = MySQLiteHelper.getInstance(mContext);
		preferencesHelper = new PreferencesHelper(mContext, "userInfo");// 读取配置数据
		city = preferencesHelper.getString("SelectCity", "");
		bundle = getIntent().getExtras();
		if (bundle != null) {
			// Read before init and lisener so the value is in place before any click handler can
			// copy it into the Session.
			HomeToChooseAddr = bundle.getInt("HomeToChooseAddr");
		}
		init();
		lisener();
		boolean bl = preferencesHelper.getBoolean(
				"firstlearn_editaddr_2.7.1", false);
		// The guide popup is shown only while the stored flag is false; after one display the flag
		// is set to true, so later launches skip it.
		if (!bl) {
			// 等待锚点视图完成布局后再显示引导弹窗
			showPopWindowRunnable = new Runnable() {
				@Override
				public void run() {
					// The anchor has no size until layout finishes, so the check re-posts itself
					// every detchTime ms until width and height are both positive.
					if (findViewById(R.id.ll_search_all) != null
							&& findViewById(R.id.ll_search_all).getHeight() > 0
							&& findViewById(R.id.ll_search_all).getWidth() > 0) {
						popFristLearnBottom = new PopFristLearnBottom(
								mContext,
								findViewById(R.id.ll_search_all),
								2);
						popFristLearnBottom.showing();
						// Set only after the popup was actually built, so a launch that ends
						// before layout completes will show the guide again next time.
						preferencesHelper.setBoolean(
								"firstlearn_editaddr_2.7.1", true);
					} else {
						mHandler.postDelayed(this, detchTime);
					}
				}
			};
			mHandler.post(showPopWindowRunnable);
		}
	}

	@SuppressLint("InflateParams")
	private void init() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_Determine = (Button) findViewById(R.id.btn_Determine);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);

		textTitle = (TextView) findViewById(R.id.textTitle);
		text_name = (TextView) findViewById(R.id.text_name);
		edit_search = (EditText) findViewById(R.id.edit_search);
		ll_login = (LinearLayout) findViewById(R.id.ll_login);
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		ll_name = (LinearLayout) findViewById(R.id.ll_name);
		ll_Editor_Address_Location = (LinearLayout) findViewById(R.id.ll_Editor_Address_Location);
		ll_cancelTheAssociation = (LinearLayout) findViewById(R.id.ll_cancelTheAssociation);
		inflater = LayoutInflater.from(mContext);
		view = inflater.inflate(R.layout.push_ok, null);
		btn_Determine_dialog = (Button) view.findViewById(R.id.btn_ok);
		btn_Cancel_dialog = (Button) view.findViewById(R.id.btn_off);
		scroll = (ScrollView) findViewById(R.id.scroll);
		listview = (ListView) findViewById(R.id.listview);
		listview_history = (ListView) findViewById(R.id.listview_history);
		listview_my = (ListView) findViewById(R.id.listview_my);

		// All three adapters wrap the activity's own lists, so the tasks and listeners change
		// those lists and then only call notifyDataSetChanged.
		searchAddressAdapter = new SearchAddressAdapter(mContext, objItem,
				listview);
		listview.setAdapter(searchAddressAdapter);
		nearMyAddrAdapter = new NearMyAddrAdapter(mContext, addressBeans,
				listview_my);
		listview_my.setAdapter(nearMyAddrAdapter);
		nearHistoryAdapter = new NearHistoryAdapter(mContext,
				historyAddressBeans, listview_history);
		listview_history.setAdapter(nearHistoryAdapter);
		listview.setOnItemClickListener(new SearchItemClickListener());
		listview_my.setOnItemClickListener(new NearMyItemClickListener());
		listview_history
				.setOnItemClickListener(new NearHistoryItemClickListener());

	}

	// end init

	private void lisener() {
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		edit_search.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon follows the raw length, so a field of spaces still shows it,
				// while the search below trims before testing for empty.
				if (edit_search.getText().toString().length() > 0) {
					iv_clear.setVisibility(View.VISIBLE);
				} else {
					iv_clear.setVisibility(View.GONE);
				}
				// Guarded by firstBool because onResume writes addressName into the field. Without
				// the guard, that first programmatic write would start a server search before the
				// user has touched the field.
				if (!firstBool) {
					scroll.setVisibility(View.GONE);
					ll_search.setVisibility(View.VISIBLE);
					// Blank input clears the results and the no-result label instead of querying;
					// any other text starts a new StoreAddressList, one per keystroke.
					if (edit_search.getText().toString().trim().equals("")) {
						objItem.clear();
						ll_name.setVisibility(View.GONE);
						searchAddressAdapter.notifyDataSetChanged();
					} else {
						new StoreAddressList()
								.execute(edit_search.getText().toString());
					}
				}
			}
		});

		edit_search.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus with existing text reruns the search so the list matches the
				// field. Losing focus always returns to the scroll view of saved and history
				// addresses.
				if (hasFocus) {
					if (!edit_search.getText().toString().trim().equals("")) {
						scroll.setVisibility(View.GONE);
						ll_search.setVisibility(View.VISIBLE);
						new StoreAddressList().execute(edit_search.getText()
								.toString());
					}
				} else {
					scroll.setVisibility(View.VISIBLE);
					ll_search.setVisibility(View.GONE);
				}
				firstBool = false;
			}
		});

		edit_search.setImeOptions(EditorInfo.IME_ACTION_DONE);
		edit_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView arg0, int actionId,
					KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					ll_search.setVisibility(View.GONE);
					edit_search.clearFocus();
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm != null) {
						imm.hideSoftInputFromWindow(getWindow()
								.getDecorView().getWindowToken(), 0);
					}
				}
				// Returning false leaves the IME action to the default handling after the list is
				// hidden and the keyboard dismissed.
				return false;
			}
		});
		ll_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, UserLogin.class);
				intent.putExtra("NewLoginFrom", GlobalVariable.NewNearLogin);
				startActivity(intent);
			}
		});
		ll_Editor_Address_Location.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A menu that is already showing is kept as is; otherwise a new one is built on
				// the address container before location starts.
				if (popMenu == null || (popMenu != null && !popMenu.isShowing())) {
					popMenu = new PopMenu(mContext,
							findViewById(R.id.ll_addr_all),
							mContext.getResources().getString(
									R.string.address_your_location));
				}
				initGPS();
			}
		});
		ll_cancelTheAssociation.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scroll.setVisibility(View.VISIBLE);
				ll_search.setVisibility(View.GONE);
				edit_search.clearFocus();
			}
		});
		btn_Determine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!edit_search.getText().toString().trim().equals("")) {
					// No position has been set by search, list or location. The dialog opens, and
					// the fixed coordinates are assigned right away, before the user can tap. So
					// if the user taps confirm, saveToMap sends those coordinates, not 0.0.
					if (longitude == 0.0 && latitude == 0.0) {
						createDialog();
						// 手动输入地址 北纬39度54分25.39秒 116度23分52.78秒
						longitude = 116.3978217341;
						latitude = 39.907053422;
					} else {
						// The text must equal the stored selection exactly, after trimming. For
						// example, picking a search row sets selectAddress to its address plus
						// name; if the user then edits one character, the texts differ and the map
						// dialog opens instead of saving.
						if (GlobalVariable.selectAddress.equals(edit_search
								.getText().toString().trim())) {
							longitude = GlobalVariable.selectLongitude;
							latitude = GlobalVariable.selectLatitude;
							save();
						} else {
							createDialog();
						}
					}
				} else {
					CommonWM.showToast(mContext, R.string.address_name_temp);
				}

			}
		});
		iv_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Setting empty text fires afterTextChanged; once firstBool is false, that path
				// also clears the results.
				edit_search.setText("");
				objItem.clear();
				ll_cancelTheAssociation.setVisibility(View.VISIBLE);
				searchAddressAdapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Builds addressBean from the field text and the current coordinates, shares it through the
	 * Session, and writes it to both the address and the history tables. It then updates the city
	 * settings from its city. The selection globals are cleared at the end, so the next confirm
	 * has no stale match to compare against.
	 */
	private void save() {
		Session session = Session.getSession();
		CommonWM commonWM = new CommonWM(mContext);
		if (cityStr == null || cityStr.equals("")) {
			cityStr = preferencesHelper.getString("SelectCity", "");
		}
		// CommonUtil.subCity and CommonWM.change1 normalise cityStr before it is stored;
		// updateRequestKey later matches against this normalised value.
		addressBean.setCity(commonWM.change1(CommonUtil.subCity(cityStr)));
		addressName = edit_search.getText().toString().trim();
		addressBean.setAddress(addressName);
		addressBean.setLongitude(longitude);
		addressBean.setLatitude(latitude);
		if (isHistory) {
			addressBean.setPostalAddressId(0);
		}
		session.put("addressBean", addressBean);
		session.put("HomeToChooseAddr", HomeToChooseAddr);// 选择的是收货地址
		GlobalVariable.IsRefreshMainPage = true;
		// Written before updateRequestKey runs, because that method reads addressBean's city and
		// coordinates.
		mySQLiteHelper.InsertUserAddress(addressBean);
		mySQLiteHelper.InsertNearHistroy(addressBean);
		Log.e("编辑地址地图界面", "城市：" + addressBean.getCity() + "\n坐标："
				+ addressBean.getLongitude() + "," + addressBean.getLatitude()
				+ "\n地址:" + addressBean.getAddress());
		GlobalVariable.IsRefreshNear = true;
		updateRequestKey();
		delExistActivity();
		GlobalVariable.selectAddress = "";
		GlobalVariable.selectLongitude = 0.0;
		GlobalVariable.selectLatitude = 0.0;
	}

	/**
	 * Fills the bean the same way as save and puts it in the Session, but skips the database and
	 * city updates; it opens the map screen so the user can fix the point there.
	 */
	private void saveToMap() {
		Session session = Session.getSession();
		CommonWM commonWM = new CommonWM(mContext);
		if (cityStr == null || cityStr.equals("")) {
			cityStr = preferencesHelper.getString("SelectCity", "");
		}
		addressBean.setCity(commonWM.change1(CommonUtil.subCity(cityStr)));
		addressName = edit_search.getText().toString().trim();
		addressBean.setAddress(addressName);
		addressBean.setLongitude(longitude);
		addressBean.setLatitude(latitude);
		if (isHistory) {
			addressBean.setPostalAddressId(0);
		}
		session.put("addressBean", addressBean);
		session.put("HomeToChooseAddr", HomeToChooseAddr);// 选择的是收货地址
		Intent intent = new Intent(mContext, ChooseAddrforAMapActivity.class);
		startActivity(intent);
	}
	
	/**
	 * 更换配置信息
	 */
	public void updateRequestKey(){
		Log.v("longitude", addressBean.getLongitude()+"");
		Log.v("latitude", addressBean.getLatitude()+"");
		TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(
				TELEPHONY_SERVICE);
		GlobalVariable.request_DeviceKey = tm.getDeviceId();
		GlobalVariable.request_DeviceKey = GlobalVariable.request_DeviceKey
				+ "_" + System.currentTimeMillis();
		GlobalVariable.cityBean = mySQLiteHelper.SelectCityList();
		if (GlobalVariable.cityBean.size() > 0) {
			for (int i = 0; i < GlobalVariable.cityBean.size(); i++) {
				if (addressBean.getCity().indexOf(GlobalVariable.cityBean.get(i).getCityName()) != -1) {
					preferencesHelper.setString("SelectCity", addressBean.getCity());
					preferencesHelper.setInt("SelectCityId",
							Integer.valueOf(GlobalVariable.cityBean.get(i).getCityId()));
					Log.e("编辑地址页面城市及ID","SelectCity:"+addressBean.getCity()+"SelectCityId:"+Integer.valueOf(GlobalVariable.cityBean.get(i).getCityId()));
					break;
				}
			}
		}
	}

	/**
	 * 保存当前选择的地址及坐标
	 * 
	 * @param addresss
	 * @param longitudes
	 * @param latitudes
	 */
	private void loadDataSelectAddress(String addresss, double longitudes,
			double latitudes) {
		// These globals are the reference the confirm button compares the field text against.
		GlobalVariable.selectAddress = addresss;
		GlobalVariable.selectLongitude = longitudes;
		GlobalVariable.selectLatitude = latitudes;
	}

	@SuppressLint("NewApi")
	private void createDialog() {
		// The dialog is created once and reused; the listeners are reattached on each call and
		// call dismiss on this same dialog.
		if (dialog == null) {
			dialog = new Dialog(mContext, R.style.IOSDialog);
		}
		dialog.setContentView(view);// 创建弹框
		btn_Determine_dialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// saveToMap reads the coordinates at tap time, so values assigned after
				// createDialog returned are the ones sent.
				saveToMap();
				dialog.dismiss();
				// 关闭弹框
			}
		});
		btn_Cancel_dialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 取消
				dialog.dismiss();// 关闭弹框
			}
		});
		dialog.show();// 显示弹框
	}

	// end createDialog

	private void isLogin() {
		// Runs init again on each resume, which builds new adapters over the same backing lists
		// before the tasks below refill them.
		init();
		isLogin = preferencesHelper.getBoolean("isLogin", false);
		if (isLogin) {
			ll_login.setVisibility(View.GONE);
			listview_my.setVisibility(View.VISIBLE);
			// Waits, like the guide popup, until the address container has a size. Then it builds
			// the progress menu and starts AddressTask, whose onPostExecute closes that menu.
			Runnable showPopWindowRunnable = new Runnable() {
				@Override
				public void run() {
					View tempView = findViewById(R.id.ll_addr_all);
					if (tempView != null && tempView.getWidth() > 0
							&& tempView.getHeight() > 0) {
						popMenu = new PopMenu(
								mContext,
								findViewById(R.id.ll_addr_all),
								mContext.getResources().getString(
										R.string.address_your_location));
						new AddressTask().execute();
					} else {
						mHandler.postDelayed(this, detchTime);
					}
				}
			};
			mHandler.post(showPopWindowRunnable);
		} else {
			ll_login.setVisibility(View.VISIBLE);
			listview_my.setVisibility(View.GONE);
		}
		// History is loaded from the local database whether or not the user is logged in.
		new AddressHistoryTask().execute();
	}

	// end isLogin

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only touch-down events are checked; the event is always passed on to the normal dispatch
		// afterwards.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (CommonWM.isShouldHideInput(v, ev)) {
				CommonWM.cancelKey(v.getWindowToken(), mContext);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 统计时长
		// Refreshes the login state and both lists every time the screen returns, for example
		// after the login screen closes.
		isLogin();
		// Puts back the last geocoded or saved address text; firstBool keeps this write from
		// starting a search on the first resume.
		edit_search.setText(addressName);
	}

	// end onResume

	@Override
	protected void onPause() {
		super.onPause();
		CommonWM.closePop(popMenu);
		MobclickAgent.onPause(this);
		// Stops location updates while the screen is hidden; the address row must be tapped again
		// to restart them.
		stopLocation();
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	// end onDestroy

	/**
	 * 定位服务
	 */
	private void initGPS() {

		// Releases any previous manager first, so repeated taps never leave two active location
		// requests.
		stopLocation();
		if (aMapLocManager == null) {
			aMapLocManager = LocationManagerProxy.getInstance(this);

		}
		// Asks for network-based fixes at most every 2000 ms or every 10 m of movement.
		aMapLocManager.requestLocationData(LocationProviderProxy.AMapNetwork,
				2000, 10, this);// 定位服务
		if (geocoderSearch == null) {
			geocoderSearch = new GeocodeSearch(this);
			geocoderSearch.setOnGeocodeSearchListener(this);
		}
		// Schedules this activity's run() after 12 seconds; its body is empty.
		handler.postDelayed(this, 12000);

	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
			this.aMapLocation = location;

			latitude = location.getLatitude();
			longitude = location.getLongitude();

			LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
			// Written before geocoding, so that if the geocoded text ends up in the field, the
			// confirm button finds both text and coordinates in the selection.
			GlobalVariable.selectLongitude = longitude;
			GlobalVariable.selectLatitude = latitude;
			getAddress(latLonPoint);

		}
	}

	/**
	 * 响应逆地理编码
	 */
	public void getAddress(final LatLonPoint latLonPoint) {
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
				GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Only result code 0 is handled; any other code leaves the screen unchanged with no
		// message.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				addressName = CommonWM.getAddress(result.getRegeocodeAddress());
				GlobalVariable.selectAddress = addressName;
				// Without a province, only the city goes into cityStr; otherwise the two are
				// concatenated with no separator.
				if (result.getRegeocodeAddress().getProvince() != null) {
					cityStr = result.getRegeocodeAddress().getProvince()
							+ result.getRegeocodeAddress().getCity();
				} else {
					cityStr = result.getRegeocodeAddress().getCity();
				}

				CommonWM.closePop(popMenu);

				edit_search.setText(addressName);

				// Also searches the server for the geocoded text. A non-empty result replaces
				// longitude, latitude and cityStr with its first row's values.
				new StoreAddressList().execute(edit_search.getText().toString()
						.trim());
				firstBool = false;
				// One successful address ends location tracking; the user must tap the location
				// row again for a new fix.
				stopLocation();
				scroll.setVisibility(View.GONE);
				ll_search.setVisibility(View.VISIBLE);
				// Marks the text as freshly located, on a new bean without a saved postal address id.
				addressBean = new AddressBean();
				isHistory = false;
				isSearch = false;
			} else {
				CommonWM.showToast(this, R.string.address_Failed);
			}
		}
	}

	/**
	 * 停止定位和释放同时释放定位资源
	 */
	private void stopLocation() {
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			// 销毁定位
			aMapLocManager.destroy();
		}
		// Set to null even when it was already null, so initGPS always creates a fresh manager
		// after a stop.
		aMapLocManager = null;
	}

	// end stopLocation

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onLocationChanged(Location location) {
	}

	/**
	 * Queries the server with the given text and the preference city, and publishes the rows to
	 * the search list; each keystroke runs a separate task.
	 */
	private class StoreAddressList extends
			AsyncTask<String, String, List<GpsListBean>> {
		private boolean isRun = true;

		@Override
		protected List<GpsListBean> doInBackground(String... params) {
			List<GpsListBean> arrylist = new ArrayList<GpsListBean>();
			try {
				arrylist = HttpPostJson.getStoreAddressList(
						GlobalVariable.getStoreAddressList, params[0], city);
			} catch (Exception e) {
				Log.e("StoreAddressList", "search failed", e);
				// A failed request yields null. onPostExecute then skips both branches, leaves the
				// old rows in place and only notifies the adapter.
				arrylist = null;
			}
			return arrylist;
		}

		@Override
		protected void onPostExecute(List<GpsListBean> result) {
			if (result != null && result.size() != 0) {
				objItem.clear();
				objItem.addAll(result);
				// The first row becomes the working position, so after any non-empty search the
				// confirm button no longer sees 0.0, 0.0.
				longitude = objItem.get(0).getLongitude();
				latitude = objItem.get(0).getLatitude();
				cityStr = objItem.get(0).getCity();
				ll_name.setVisibility(View.GONE);
				ll_cancelTheAssociation.setVisibility(View.VISIBLE);
			} else if (result != null) {
				objItem.clear();
				if (!edit_search.getText().toString().trim().equals("")) {
					// 没有地址
					ll_name.setVisibility(View.VISIBLE);
				}
				ll_cancelTheAssociation.setVisibility(View.VISIBLE);
				text_name.setText(mContext.getResources().getString(
						R.string.address_result)
						+ "    '"
						+ edit_search.getText().toString()
						+ "'");
			}
			searchAddressAdapter.notifyDataSetChanged();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}
	}

	// end StoreAddressList

	class SearchItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// A tapped search row becomes the selection: its address and name, concatenated, go
			// into both the field and the selection globals.
			isSearch = true;
			isHistory = false;
			gpsListBean = (GpsListBean) parent.getItemAtPosition(position);// listItem
			// A fresh bean drops any postal address id kept from an earlier saved or history pick.
			addressBean = new AddressBean();
			// longitude and latitude are not set here; they keep the first search row's values,
			// while the selection globals hold this row's coordinates.
			cityStr = gpsListBean.getCity();
			edit_search.setText(gpsListBean.getAddress() + gpsListBean.getName());
			loadDataSelectAddress(gpsListBean.getAddress()
					+ gpsListBean.getName(), gpsListBean.getLongitude(),
					gpsListBean.getLatitude());
			scroll.setVisibility(View.VISIBLE);
			ll_search.setVisibility(View.GONE);
			edit_search.clearFocus();
		}
	}

	// end SearchItemClickListener

	class NearMyItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			isSearch = false;
			isHistory = false;
			addressBean = (AddressBean) parent.getItemAtPosition(position);// listItem
			// Saved addresses with a latitude or longitude of 0.0 or below are refused with a
			// toast; nothing is selected.
			if (addressBean.getLatitude() > 0.0
					&& addressBean.getLongitude() > 0.0) {
				edit_search.setText(addressBean.getAddress());
				cityStr = addressBean.getCity();
				longitude = addressBean.getLongitude();
				latitude = addressBean.getLatitude();
				loadDataSelectAddress(addressBean.getAddress(),
						addressBean.getLongitude(), addressBean.getLatitude());
			} else {
				CommonWM.showToast(mContext,
						mContext.getString(R.string.address_is_off));
			}
		}
	}

	// end NearMyItemClickListener

	class NearHistoryItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			try {
				isSearch = false;
				// A history pick keeps its stored bean, but save and saveToMap reset its postal
				// address id to 0.
				isHistory = true;
				addressBean = (AddressBean) parent.getItemAtPosition(position);// listItem
				cityStr = addressBean.getCity();
				longitude = addressBean.getLongitude();
				latitude = addressBean.getLatitude();
				edit_search.setText(addressBean.getAddress());
				loadDataSelectAddress(addressBean.getAddress(),
						addressBean.getLongitude(), addressBean.getLatitude());
			} catch (Exception e) {
				e.toString();
			}
		}
	}

	// end NearHistoryItemClickListener

	class AddressTask extends AsyncTask<String, String, List<AddressBean>> {

		@Override
		protected List<AddressBean> doInBackground(String... params) {
			List<AddressBean> arrylist = new ArrayList<AddressBean>();
			try {
				arrylist = HttpPostJson.getAddress(GlobalVariable.GetAddress,
						String.valueOf(preferencesHelper.getLong(
								"customerId", -3)), addressType);
				Log.v("AddressTaskcustomerId",
						preferencesHelper.getLong("customerId", -3)
								+ "");
			} catch (IOException e) {
				// On an I/O failure the empty list created above is returned, so the saved-address
				// list ends up empty.
				e.printStackTrace();
			}
			return arrylist;
		}

		@Override
		protected void onPostExecute(List<AddressBean> arrylist) {
			// 一般是更新UI
			CommonWM.closePop(popMenu);
			addressBeans.clear();
			try {
				if (arrylist.size() > 0 && arrylist != null) {
					for (int i = 0; i < arrylist.size(); i++) {
						// Each row marked "YES" overwrites the default-address preferences, so if
						// several are marked, the last one is kept.
						if (arrylist.get(i).getDefault().equals("YES")) {
							preferencesHelper.setString("DefaultName",
									arrylist.get(i).getName());
							preferencesHelper.setString("DefaultPhone",
									arrylist.get(i).getMobilePhone());
							preferencesHelper.setString("DefaultCity",
									arrylist.get(i).getCity().toString());
							preferencesHelper.setString("DefaultAddress",
									arrylist.get(i).getAddress().toString());
							preferencesHelper.setInt("PostalAddressId",
									arrylist.get(i).getPostalAddressId());
							preferencesHelper.setString("isPostalAddress",
									"YES");
						}
					}
					addressBeans.addAll(arrylist);
				}
			} catch (Exception e) {
				e.toString();
			}
			nearMyAddrAdapter.notifyDataSetChanged();
			// The list sits inside a ScrollView, so its height is set from its children to show
			// all rows.
			CommonUtil.setListViewHeightBasedOnChildren(listview_my);
		}

		@Override
		protected void onPreExecute() {
		}

	}

	// endAddressTask

	class AddressHistoryTask extends
			AsyncTask<String, String, List<AddressBean>> {

		@Override
		protected List<AddressBean> doInBackground(String... params) {
			List<AddressBean> arrylist = new ArrayList<AddressBean>();
			// Reads past picks from the local database; save inserts into that table on every
			// confirmed choice.
			arrylist = mySQLiteHelper.SelectNearHistory();
			return arrylist;
		}

		@Override
		protected void onPostExecute(List<AddressBean> arrylist) {
			// 一般是更新UI
			historyAddressBeans.clear();
			// The result is used without a null check; an empty list only clears the history
			// shown.
			if (arrylist.size() > 0) {
				historyAddressBeans.addAll(arrylist);
			}
			nearHistoryAdapter.notifyDataSetChanged();
			CommonUtil.setListViewHeightBasedOnChildren(listview_history);
		}

		@Override
		protected void onPreExecute() {
		}

	}

	// endAddressHistoryTask

	@Override
	public void run() {

	}

	@Override
	public void onGeocodeSearched(GeocodeResult arg0, int arg1) {

	}
}
