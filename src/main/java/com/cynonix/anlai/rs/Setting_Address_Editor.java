/*
 * Edits or adds a consignee address (name, phone, address text and coordinates) and hands the
 * result on to a map picker. onCreate takes the AddressBean out of Session, then fills the form
 * and attaches listeners. Typing in the address field, or focusing it, swaps the name/phone panels
 * for a result list that AddressSearch fills from the server. A GPS fix that is reverse geocoded,
 * or a choice passed back through onNewIntent, can also fill that field. Confirm runs CheckFormat,
 * may warn once that no coordinates are known, and then save() puts the updated bean back into
 * Session and opens ChooseAddrforAMapActivity. longitude/latitude, saveAddressCity and the
 * firstBool switch are shared by all these paths, and whichever writes last wins.
 */
package com.cynonix.anlai.rs;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.adapter.SearchAddressAdapter;
import com.cynonix.anlai.rs.bean.AddressBean;
import com.cynonix.anlai.rs.bean.GpsListBean;
import com.cynonix.anlai.rs.commond.CommonUtil;
import com.cynonix.anlai.rs.commond.CommonWM;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.net.HttpPostJson;
import com.cynonix.anlai.rs.utils.Session;
import com.cynonix.anlai.rs.view.PopMenu;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
*package	com.cynonix.anlai.rs
*/
public class Setting_Address_Editor extends BaseActivity implements AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener, Runnable{

	private LinearLayout ll_Editor_Address_NameAndPhone,ll_cancelTheAssociation, ll_Editor_Address_Location, ll_Editor_Address_Tips, ll_search, ll_name;
	private Button btn_Determine_dialog, btn_Cancel_dialog, btn_Editor_Address_Determine, btn_back;
	private ListView listview;
	public static Setting_Address_Editor instance = null;
	private TextView txt_Editor_Address_Title, txt_cancelTheAssociation, text_name;
	private EditText edt_Editor_Address_Name, edt_Editor_Address_PhoneNumer, edt_Editor_Address_City;
	private ImageView iv_clear;
	private PopMenu popMenu;
	private View view;
	private LocationManagerProxy aMapLocManager = null;
	private AMapLocation aMapLocation;// 最近一次定位结果
	private LayoutInflater inflater;
	private Dialog dialog;
	private Context mContext;
	private Handler handler = new Handler();
	/**
	 * Backing list owned by searchAddressAdapter; it is cleared and refilled in place, then
	 * notifyDataSetChanged is called, so the adapter keeps the same list instance.
	 */
	private List<GpsListBean> objItem = new ArrayList<GpsListBean>();
	private PreferencesHelper preferencesHelper;
	private SearchAddressAdapter searchAddressAdapter;
	private String SelectCityName,name,phone,address="";
	/**
	 * 0/0 serves as "no coordinates known": confirm shows the warning dialog only while both are
	 * exactly 0, and the clear icon resets them to 0.
	 */
	private double longitude=0,latitude=0;//经度,纬度
	private AddressBean addressBean;//地址数据模型
	private int NewTotalAddress,PostalAddressId;
	private Session session = Session.getSession();
	/**
	 * While true, the address TextWatcher does not search; code that calls setText sets it to true
	 * and restores it so that filling the field does not start a search.
	 */
	private boolean firstBool = true; //第一次进入首页
	private boolean isGps = false;//是否已经获取定位
	private boolean isSearch = false;//是否由搜索进入
	public static boolean isDetermine = false;//县级区域选择器点击之后是否选中
	/**
	 * Lets the missing-coordinates dialog appear on the first confirm only; later confirms save
	 * whatever coordinates are held.
	 */
	private boolean isFirstDialog = true;//是否第一次打开经纬度为零的Dialog
	private GeocodeSearch geocoderSearch;
	/**
	 * Public static so another screen can write the region choice that onNewIntent joins into the
	 * address field when isDetermine is set.
	 */
	public static String province,city,distict;//省、市
	public static String saveAddressCity = ""; //保存地址选择中的城市
	public static boolean isChooseAddr = false;//地址选择中的城市
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/**
		 * 异常捕获
		 */
		MobclickAgent.onError(this);
		setActivity(this);
		setContentView(R.layout.setting_address_editor);
		instance = this;
		mContext = this;
		preferencesHelper = new PreferencesHelper(mContext, "userInfo");
		SelectCityName = preferencesHelper.getString("SelectCity", null);
		// Both coordinates come from the bean passed in, so an existing address starts with its
		// stored position instead of 0/0. cleanUpSession runs after the reads, so the bean does
		// not stay in the session.
		if(session.get("addressBean")!= null){
			addressBean = (AddressBean) session.get("addressBean");
			latitude = addressBean.getLatitude();
			longitude = addressBean.getLongitude();
			if(session.get("NewTotalAddress")!= null){
				NewTotalAddress = (Integer) session.get("NewTotalAddress");
			}
			session.cleanUpSession();
		}
		// init must run first because textLan writes into the views it finds. textLan also
		// dereferences addressBean, which is set only when the session carried one. listener comes
		// last, so the text that textLan fills in fires no watcher.
		init();
		textLan();
		listener();

	}

	/**
	 * 初始化控件
	 */
	private void init() {
		province = preferencesHelper.getString("province", "");
		city = preferencesHelper.getString("city", "");
		distict = preferencesHelper.getString("distict", "");
		txt_Editor_Address_Title = (TextView) findViewById(R.id.txt_Editor_Address_Title);
		txt_cancelTheAssociation = (TextView) findViewById(R.id.txt_Editor_Address_cancelTheAssociation);
		text_name = (TextView) findViewById(R.id.text_name);
		edt_Editor_Address_Name = (EditText) findViewById(R.id.edt_Editor_Address_Name);
		edt_Editor_Address_PhoneNumer = (EditText) findViewById(R.id.edt_Editor_Address_PhoneNumer);
		edt_Editor_Address_City = (EditText) findViewById(R.id.edt_Editor_Address_City);
		ll_Editor_Address_Location = (LinearLayout) findViewById(R.id.ll_Editor_Address_Location);
		ll_Editor_Address_NameAndPhone = (LinearLayout) findViewById(R.id.ll_Editor_Address_NameAndPhone);
		ll_cancelTheAssociation = (LinearLayout) findViewById(R.id.ll_Editor_Address_cancelTheAssociation);
		ll_Editor_Address_Tips = (LinearLayout) findViewById(R.id.ll_Editor_Address_Tips);
		ll_search = (LinearLayout) findViewById(R.id.ll_search);
		ll_name = (LinearLayout) findViewById(R.id.ll_name);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		inflater = LayoutInflater.from(mContext);
		// This dialog layout is inflated once and reused; each confirm that shows the dialog
		// passes it to setContentView again.
		view = inflater.inflate(R.layout.gps_setting_prompt, null);
		btn_Determine_dialog = (Button) view.findViewById(R.id.btn_Determine_dialog);
		btn_Cancel_dialog = (Button) view.findViewById(R.id.btn_Cancel_dialog);
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_Editor_Address_Determine = (Button) findViewById(R.id.btn_Editor_Address_Determine);
		listview = (ListView) findViewById(R.id.listview);
		searchAddressAdapter = new SearchAddressAdapter(mContext,objItem,listview);
		listview.setAdapter(searchAddressAdapter);
		listview.setOnItemClickListener(new SearchItemClickListener());
	}
	class SearchItemClickListener implements AdapterView.OnItemClickListener
	{
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			GpsListBean item = (GpsListBean) adapterView.getItemAtPosition(position);
			// The previous flag is saved so that setText here does not start a new search for the
			// picked text, and the earlier suppression state comes back afterwards.
			boolean wasFirst = firstBool;
			firstBool = true;
			edt_Editor_Address_City.setText(item.getAddress()+item.getName());
			firstBool = wasFirst;
			// The picked row's coordinates and city replace the ones taken from the first search
			// result in onPostExecute.
			longitude = item.getLongitude();
			latitude = item.getLatitude();
			saveAddressCity = item.getCity();
			ll_Editor_Address_NameAndPhone.setVisibility(View.VISIBLE);
			ll_Editor_Address_Tips.setVisibility(View.VISIBLE);
			ll_search.setVisibility(View.GONE);
		}
	}
	/**
	 * 文字填充
	 */
	private void textLan() {

		// A type of "Editor" gives the edit title; every other type, including an empty one, gives
		// the add title. A null type would throw here.
		if (addressBean.getType().equals("Editor")) {
			txt_Editor_Address_Title.setText(R.string.Settings_Editor_Address);
		} else {
			txt_Editor_Address_Title.setText(R.string.Settings_Add_Address);
		}
		txt_cancelTheAssociation.setText(R.string.Settings_Edit_Address_Cancel_Association);
		name = addressBean.getName();
		edt_Editor_Address_Name.setText(name);
		phone = addressBean.getMobilePhone();
		edt_Editor_Address_PhoneNumer.setText(phone);
		// The clear icon appears only when an address was passed in. Otherwise address keeps its
		// "" default and the field starts empty.
		if(addressBean.getAddress()!= null && !addressBean.getAddress().equals("")){
			address = addressBean.getAddress().toString().trim();
			iv_clear.setVisibility(View.VISIBLE);
		} 
		edt_Editor_Address_City.setText(address);
		saveAddressCity = addressBean.getCity();
	}

	/**
	 * 监听
	 */
	private void listener() {
		edt_Editor_Address_Name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				s.length();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Only the ten digits are accepted, so the phone cannot contain spaces or '+'. The
		// replace(" ", "") on confirm therefore matters mostly for the name.
		edt_Editor_Address_PhoneNumer.setKeyListener(new NumberKeyListener() {
			@Override
			public int getInputType() {
				return android.text.InputType.TYPE_CLASS_PHONE;
			}
			@Override
			protected char[] getAcceptedChars() {
				char[] numberChars = { '1', '2', '3', '4', '5', '6', '7', '8', '9', '0' };
				return numberChars;
			}
		});
		edt_Editor_Address_PhoneNumer.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				s.length();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		/**
		 * 实时监听输入框
		 */
		edt_Editor_Address_City.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// When the field becomes blank, the list is emptied and nothing is searched. Any
				// other text fires one AddressSearch per edit, so typing "abc" sends three
				// requests.
				if(!firstBool){//第一次进入不执行检索－－》
					ll_Editor_Address_NameAndPhone.setVisibility(View.GONE);
					ll_Editor_Address_Tips.setVisibility(View.GONE);
					ll_search.setVisibility(View.VISIBLE);
					if (edt_Editor_Address_City.getText().toString().trim().equals("")) {
						ll_name.setVisibility(View.GONE);
						iv_clear.setVisibility(View.GONE);
						objItem.clear();
						searchAddressAdapter.notifyDataSetChanged();
					} else {
						iv_clear.setVisibility(View.VISIBLE);
						new AddressSearch().execute(edt_Editor_Address_City.getText().toString());
					}
				}
			}
		});
		edt_Editor_Address_City.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					ll_Editor_Address_NameAndPhone.setVisibility(View.GONE);
					ll_Editor_Address_Tips.setVisibility(View.GONE);
					ll_search.setVisibility(View.VISIBLE);
					// Focusing a field that already holds text searches at once, so the list
					// matches the current text without any edit.
					if (!edt_Editor_Address_City.getText().toString().trim().equals("")) {
						new AddressSearch().execute(edt_Editor_Address_City.getText().toString());
					}
				}else{
					ll_search.setVisibility(View.GONE);
					ll_Editor_Address_NameAndPhone.setVisibility(View.VISIBLE);
					ll_Editor_Address_Tips.setVisibility(View.VISIBLE);
				}
				// This is cleared on both focus gain and focus loss, so any later text change,
				// including programmatic setText other than in onItemClick and for the address
				// chosen on the map, starts a search.
				firstBool = false;//第一次点击获取焦点之后，改变第一次时间
			}  
		});
		/**
		 * 输入键盘处理
		 */
		edt_Editor_Address_City.setImeOptions(EditorInfo.IME_ACTION_DONE);
		edt_Editor_Address_City.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Returning false leaves the IME's own handling of the action in place; this
				// handler only restores the form panels and hides the keyboard.
				if(actionId == EditorInfo.IME_ACTION_DONE){
					ll_Editor_Address_NameAndPhone.setVisibility(View.VISIBLE);
					ll_Editor_Address_Tips.setVisibility(View.VISIBLE);
					ll_search.setVisibility(View.GONE);
					edt_Editor_Address_City.clearFocus();
					//点击完成后，系统键盘消失
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					if(imm != null){
						imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
					}
				}
				return false;
			}
		});
		/**
		 * 取消关联事件
		 */
		ll_cancelTheAssociation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ll_Editor_Address_NameAndPhone.setVisibility(View.VISIBLE);
				ll_Editor_Address_Tips.setVisibility(View.VISIBLE);
				ll_search.setVisibility(View.GONE);
				edt_Editor_Address_City.clearFocus();
			}
		});
		/**
		 * 修改地址返回
		 */
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				back();
			}
		});

		/**
		 * 修改地址，添加地址
		 */
		btn_Editor_Address_Determine.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				name=edt_Editor_Address_Name.getText().toString().replace(" ", "");
				phone=edt_Editor_Address_PhoneNumer.getText().toString().replace(" ", "");
				address = edt_Editor_Address_City.getText().toString();
				if (CheckFormat(name,phone,address)) {//一，验证参数
					// The warning appears only when both coordinates are exactly 0 and this is the
					// first confirm. If the user cancels, the next confirm saves at once because
					// isFirstDialog is already false.
					if(longitude == 0 && latitude == 0 && isFirstDialog){
						/**
						 * 经纬度未找到, 给用户提示
						 */
						if (dialog == null) {
							// Created once and reused; the OK and Cancel handlers are set again on
							// each showing, replacing the earlier ones.
							dialog = new Dialog(mContext,R.style.list_dialog);
						}
						dialog.setContentView(view);
						btn_Determine_dialog.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								save();
								dialog.dismiss();
							}
						});
						btn_Cancel_dialog.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.show();
						isFirstDialog = false;//第一次改变状态为false
						// show() does not block, so these fixed values are in place before OK can
						// be pressed. save() from the dialog therefore stores them, not 0/0.
						longitude = 116.3978217341;
						latitude = 39.907053422;
					}else{
						/**
						 * 经纬度已找到,直接保存
						 */
						save();
					}
				} else {
					// Validation failed: CheckFormat has already shown the reason as a toast, and
					// any loading overlay is closed.
					CommonWM.closePop(popMenu);
				}
			}
		});
		/**
		 * 定位
		 */
		ll_Editor_Address_Location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new overlay is created only when none is showing. initGPS runs either way, so
				// repeated taps restart location but do not stack overlays.
				if (popMenu == null || !popMenu.isShowing()) {
					popMenu = new PopMenu(mContext, findViewById(R.id.allLayout), mContext.getResources().getString(R.string.ON_Loading));
				}//监听屏幕加载loading
				//首次（或第一次进入地址管理返回的）进入定位重写初始化
				initGPS();
			}
		});
		// the region wheels; onNewIntent puts the choice into the address field
		findViewById(R.id.btn_Editor_Address_Region).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Setting_Addreess_Dialog(mContext).show();
			}
		});
		/**
		 * 清除
		 */
		iv_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Once focus has cleared firstBool, this setText fires the watcher's blank branch,
				// which hides the list and the clear icon.
				edt_Editor_Address_City.setText("");
				address = "";
				// Returning to 0/0 makes the confirm path treat the address as having no
				// coordinates again.
				longitude = 0;
				latitude = 0;
			}
		});
	}
	/**
	 * The popMenu check stops a second tap from pushing a second map screen while the loading
	 * overlay is up. onResume closes the overlay when the user comes back, which allows the next
	 * save.
	 */
	private void save() {//保存地址并进入地图选址
		if (popMenu == null || !popMenu.isShowing()) {//监听屏幕加载loading
			popMenu = new PopMenu(mContext, findViewById(R.id.allLayout), mContext.getResources().getString(R.string.ON_Loading));
			PostalAddressId = this.addressBean.getPostalAddressId();
			Intent intent = new Intent(mContext,ChooseAddrforAMapActivity.class);
			addressBean.setName(name);
			addressBean.setMobilePhone(phone);
			addressBean.setAddress(address);
			addressBean.setLongitude(longitude);
			addressBean.setLatitude(latitude);
			// An empty city, as when nothing was picked, falls back to the stored SelectCity.
			// CommonUtil.subCity then processes the result before it is stored.
			if(saveAddressCity.equals("")){//如果是默认的当前城市(保存不了之前地址选择中最后点击的城市)
				saveAddressCity = preferencesHelper.getString("SelectCity", "");
			}
			addressBean.setCity(CommonUtil.subCity(saveAddressCity));
			Session session = Session.getSession();
			// The map activity receives the edited bean through this singleton session, not
			// through intent extras.
			session.put("addressBean",addressBean);
			startActivity(intent);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only ACTION_DOWN of the back key opens Setting_Address and finishes. The event is still
		// passed to super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			back();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void back() {
		Intent intent = new Intent();
		intent.setClass(mContext, Setting_Address.class);
		startActivity(intent);
		finish();
	}

	/**
	 * 判断用户输入的所有信息是否符合规范
	 * 
	 * @param name 收货人
	 * @param phone 电话
	 * @param disctict 地址
	 * @return 是否符合规范
	 */
	public boolean CheckFormat(String name, String phone, String disctict) {
		// The first failing check shows its toast and returns false, so each call shows at most
		// one message.
		boolean isSuccess = false;
		if (name.length() == 0) {
			CommonWM.showToast(mContext, mContext.getString(R.string.address_name_notNull));
		}
		else if (phone.length() == 0) {
			CommonWM.showToast(mContext,mContext.getString(R.string.ConsigneePhone_notNull));
		}
		else if (phone.length() != 11 && phone.length() != 8) {
			CommonWM.showToast(mContext, mContext.getString(R.string.add_gift_myinformation_tel_error));
		}
		else if (disctict.length() == 0) {
			CommonWM.showToast(mContext, mContext.getString(R.string.ConsigneeAddress_notNull));
		}
		else if (phone.length()==8){
			CharSequence sub = phone.subSequence(0,1);
			if(sub.equals("6") || sub.equals("8") || sub.equals("9") || sub.equals("5")){
				isSuccess = true;
			}else {
				CommonWM.showToast(mContext, mContext.getString(R.string.add_gift_myinformation_tel_error));
			}
		}else if(phone.length() == 11){
			// An 11-digit number passes only with prefix 13, 14, 15, 17 or 18. So "13812345678"
			// passes and "12812345678" is rejected.
			CharSequence sub = phone.subSequence(0,2);
			if(sub.equals("13") || sub.equals("14") || sub.equals("15") || sub.equals("18") || sub.equals("17")){
				isSuccess = true;
			}else{
				CommonWM.showToast(mContext, mContext.getString(R.string.add_gift_myinformation_tel_error));
			}
		}else {
			isSuccess = true;
		}
		return isSuccess;
	}
	
	// 点击空余处手势处理
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each touch-down, CommonWM decides from the focused view and the touch point whether
		// the keyboard is hidden. The event is always dispatched normally afterwards.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (CommonWM.isShouldHideInput(v, ev)) {
				CommonWM.cancelKey(v.getWindowToken(), mContext);
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// isDetermine is reset after use, so one region choice fills the field only once. Because
		// firstBool is not set here, the new text starts a search once focus has cleared it.
		if(isDetermine){
			edt_Editor_Address_City.setText(province+city+distict);
			isDetermine = false;
		}
		if(isChooseAddr){
			Bundle bundle = new Bundle();
			bundle = intent.getExtras();
			if(bundle != null){
				// Coordinates and city from the map choice replace the current ones, and firstBool
				// is held true so that showing its address does not search again.
				AddressBean addressBean =(AddressBean) bundle.getSerializable("chooseAddressEditor"); 
				longitude = addressBean.getLongitude();
				latitude = addressBean.getLatitude();
				saveAddressCity = addressBean.getCity();
				boolean wasFirst = firstBool;
				firstBool = true;
				edt_Editor_Address_City.setText(addressBean.getAddress());
				firstBool = wasFirst;
			}
		}
	}
	@Override
	protected void onResume() {
		// Closing the overlay here ends the loading state that save() or the location button left
		// open when another screen or dialog took over.
		CommonWM.closePop(popMenu);
		MobclickAgent.onResume(this);
		super.onResume();
	}
	@Override
	protected void onPause() {
		super.onPause();
		CommonWM.closePop(popMenu);//关闭loading
		MobclickAgent.onPause(this);
		// Location is stopped in onPause, so updates do not continue while the screen is hidden. A
		// new fix then needs another tap on the location button.
		stopLocation();
	}
	/**
	 * 开始定位
	 */
	private void initGPS() {
		// 停止定位
		stopLocation();
		if (aMapLocManager == null) {
			aMapLocManager = LocationManagerProxy.getInstance(this);
		}
		if (geocoderSearch == null) {
			geocoderSearch = new GeocodeSearch(this);
			geocoderSearch.setOnGeocodeSearchListener(this);
		}
		// 网络定位，最短间隔2000毫秒，距离间隔10米
		aMapLocManager.requestLocationData("lbs", 2000, 10, this);
		// Posts this activity as a Runnable, so run() is called 12000 ms later on the main thread.
		handler.postDelayed(this, 12000);
	}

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

	@Override
	public void onLocationChanged(AMapLocation location) {
		if (location != null) {
		 this.aMapLocation = location;
		  // The raw fix is stored at once, so if reverse geocoding fails these coordinates stay in
		  // use for saving.
		  latitude = location.getLatitude();
		  longitude = location.getLongitude();
		  LatLonPoint latLonPoint = new LatLonPoint(latitude, longitude);
		  getAddress(latLonPoint);
		}
	}
	public void getAddress(final LatLonPoint latLonPoint) {//逆地址解析地址
		// Looks up the address within 200 m of the point in AMap coordinates; the answer arrives
		// in onRegeocodeSearched.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示坐标系
		geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
	}
	/**
	 * 逆地址转换地址回调
	 */
	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// An rCode other than 0 is ignored, so the loading overlay stays until onResume or onPause
		// closes it.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null && result.getRegeocodeAddress().getFormatAddress() != null) {
				String addressName = CommonWM.getAddress(result.getRegeocodeAddress());
				String cityStr = result.getRegeocodeAddress().getCity();
				CommonWM.closePop(popMenu);
				// This setText also fires the address watcher when firstBool is already false,
				// besides the explicit search on the next line.
				edt_Editor_Address_City.setText(addressName);
				iv_clear.setVisibility(View.VISIBLE);
				new AddressSearch().execute(edt_Editor_Address_City.getText().toString().trim());// 根据‘详细地址’来搜索地址
				stopLocation();
				ll_Editor_Address_NameAndPhone.setVisibility(View.GONE);
				ll_Editor_Address_Tips.setVisibility(View.GONE);
				ll_search.setVisibility(View.VISIBLE);
				// The city is cut before the first "市" or "特别行政区"; for example "广州市" becomes "广州".
				// A name with neither marker is kept whole.
				if(cityStr.indexOf("市") != -1){
					saveAddressCity = cityStr.substring(0,cityStr.indexOf("市"));
				}else if(cityStr.indexOf("特别行政区") != -1){
					saveAddressCity = cityStr.substring(0,cityStr.indexOf("特别行政区"));
				}else{
					saveAddressCity = cityStr;
				}
			} else {
				CommonWM.showToast(Setting_Address_Editor.this,R.string.gps_getplace_wrong);
			}
		}
	}
	@Override
	public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode)
	{
	}
	/**
	 * 停止定位
	 */
	private void stopLocation() {
		// removeUpdates comes before destroy so that this activity no longer receives fixes.
		// Nulling the field makes initGPS build a new manager.
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destroy();
		}
		aMapLocManager = null;
	}

	@Override
	public void run() {
	}
	/**
	 * 搜索地址
	 * 
	 */
	private class AddressSearch extends AsyncTask<String, String, List<GpsListBean>> {
		@Override
		protected List<GpsListBean> doInBackground(String... params) {
			// If the request throws, this empty list is returned, and onPostExecute shows the
			// not-found text for it.
			List<GpsListBean> listItem = new ArrayList<GpsListBean>();
			try {
				// The search uses the typed text together with the stored SelectCity preference,
				// not the city of the last pick.
				listItem = HttpPostJson.getStoreAddressList(GlobalVariable.getStoreAddressList, params[0], preferencesHelper.getString("SelectCity", ""));
			} catch (Exception e) {

			}
			return listItem;
		}
 
		@Override
		protected void onPostExecute(List<GpsListBean> result) {
			// A failed request yields null, so only a search with no matches shows the not-found text.
			if(result!= null && result.size()!= 0){
				objItem.clear();
				objItem.addAll(result);
				longitude = objItem.get(0).getLongitude();
				latitude = objItem.get(0).getLatitude();
				ll_name.setVisibility(View.GONE);
				ll_cancelTheAssociation.setVisibility(View.VISIBLE);
			}else if(result!= null){
				objItem.clear();
				ll_name.setVisibility(View.VISIBLE);
				ll_cancelTheAssociation.setVisibility(View.VISIBLE);
				// For an empty result the not-found string is followed by the current field text
				// in quotes, for example "…    'abc'".
				text_name.setText(mContext.getResources().getString(R.string.service_near_none)+"    '"+edt_Editor_Address_City.getText().toString()+"'");
			}
			searchAddressAdapter.notifyDataSetChanged();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}
}
