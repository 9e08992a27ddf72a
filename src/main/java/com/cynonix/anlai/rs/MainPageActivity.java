/*
 * Drives the home screen: it loads the saved delivery address and city list from the local
 * database, starts an AMap location fix, reverse-geocodes it, and then requests the home page data
 * (nearest store, top sellers, featured list, recommendations and ads) for the chosen coordinates
 * and city. The chain runs reloadTask, AddressTask, startGPS, onLocationChanged, getAddress,
 * onRegeocodeSearched and checkGPSAddress, and ends in MainPageBeanTask. Its onPostExecute decides
 * which of the content, network-error, no-service, no-store and location-off panels is visible.
 * State is shared through GlobalVariable.addressBean, the "userInfo" preferences (GPS coordinates
 * are stored there as strings) and the static flags isFirstData and isRefreshCityName. The
 * activity itself is the 10-second location timeout task, posted on gpsHandler and removed on
 * pause.
 */
package com.cynonix.anlai.rs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.cynonix.anlai.rs.adapter.HomeGalleryAdapter;
import com.cynonix.anlai.rs.adapter.RecommendGalleryAdapter;
import com.cynonix.anlai.rs.bean.ADBean;
import com.cynonix.anlai.rs.bean.AddressBean;
import com.cynonix.anlai.rs.bean.CityBean;
import com.cynonix.anlai.rs.bean.CompanyBean;
import com.cynonix.anlai.rs.bean.MainPageBean;
import com.cynonix.anlai.rs.commond.CommonUtil;
import com.cynonix.anlai.rs.commond.CommonWM;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.db.MySQLiteHelper;
import com.cynonix.anlai.rs.net.HttpPostJson;
import com.cynonix.anlai.rs.utils.WindowManagerUtil;
import com.cynonix.anlai.rs.view.KYGallery;
import com.cynonix.anlai.rs.view.MainPageRecommendLayout;
import com.cynonix.anlai.rs.view.MyOneByOneGallery;
import com.cynonix.anlai.rs.view.PopFristLearnBottom;
import com.cynonix.anlai.rs.view.PopFristLearnTop;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own AMap location and geocode listener, and as the Runnable that gpsHandler runs
 * when a location attempt times out.
 */
public class MainPageActivity extends Activity implements AMapLocationListener,GeocodeSearch.OnGeocodeSearchListener,Runnable{

	private MainPageRecommendLayout ll_list;
	private KYGallery mGallery;
	private MyOneByOneGallery gallery_recommend;
	private View view_logo;
	private LinearLayout ll_point, ll_recommendpoint;
	/**
	 * Runs showPopWindowRunnable, which re-posts itself here until the scroll view has been laid
	 * out.
	 */
	private Handler mHandler=new Handler();
	/**
	 * Holds the last successful home page response; doInBackground overwrites it on each
	 * successful request.
	 */
	private MainPageBean mainPageBean = new MainPageBean();// 首页对象bean
	private Button btn_tea, btn_search,btn_reload; // btn_tea:"可选时间"按钮,btn_search:搜索按钮
	private RelativeLayout rl_city;
	private TextView text_city; // 切换城市按钮
	private FrameLayout fl_adbg;
	/**
	 * Static, so every instance shares them; initSetting resets both to true on each onCreate.
	 * isRefreshCityName lets AddressTask match the saved address to a city once. isFirstData lets
	 * checkGPSAddress start MainPageBeanTask only until that task's onPostExecute clears it.
	 */
	private static boolean isRefreshCityName = true;
	private static boolean isFirstData = true;
	private PreferencesHelper preferences;
	/**
	 * Coordinates last compared in checkGPSAddress. initSetting zeroes them, so the first check
	 * after onCreate always runs the distance test when a saved address exists.
	 */
	public static double distanceLongitude = 0,distanceLatitude = 0;
	/**
	 * The adapters receive these same list instances in initSetting, so updates must clear and
	 * refill them rather than replace them.
	 */
	private List<ADBean> businessConfigBeans = new ArrayList<ADBean>();// 广告集合bean
	private List<CompanyBean> recommendBeans = new ArrayList<CompanyBean>();// 推荐集合bean
	private HomeGalleryAdapter homeGalleryAdapter;// 图片adapter
	private RecommendGalleryAdapter recommendAdapter;// 推荐adapter
	private LinearLayout ll_near, ll_topsale, network_error,ll_allcommend,ll_city_no_service,ll_not_company; // ll_city_no_service:当前城市无服务的父容器,ll_not_company:当前城市无店铺
	private LinearLayout ll_not_open_location; // 没有打开定位父容器
	private LinearLayout ll_address;// 地址父容器布局
	/**
	 * City id from the SelectCityId preference, sent with the home page request; 0 when none is
	 * saved.
	 */
	private int currCityID = 0;
	/**
	 * Runs the location timeout (this activity's run), separate from mHandler.
	 */
	private android.os.Handler gpsHandler = new android.os.Handler();
	private long customerId = 0;
	private Context mContext;
	private TextView tv_addressname;// 地址名称控件
	private TextView tv_nearshop, tv_neardistance,tv_nearname, tv_top1, tv_top2, tv_top3, tv_commend,tv_commendtitle;// tv_nearshop：最近的 店名控件,tv_neardistance：最近店的距离控件
	private String currCityName = "";
	private AMapLocation aMapLocation;
	private AlertDialog.Builder alertBuilder = null;
	private AlertDialog alertDialog = null;
	private TextView tv_youhui;
	private PullToRefreshScrollView mPullRefreshScrollView;
	private LocationManagerProxy aMapLocManager = null;
	private PopFristLearnBottom popFristLearnBottom;
	private PopFristLearnTop popFristLearnTop;
	private GeocodeSearch geocoderSearch;
	/**
	 * Delay in milliseconds between layout checks in showPopWindowRunnable.
	 */
	private int detchTime=5;
	/**
	 * True from startGPS until run() executes, so onResume can repost a timeout that onPause
	 * removed.
	 */
	private boolean gpsTimeoutPending = false;
	private Runnable showPopWindowRunnable;

	/**
	 * Order matters: init must find the views before listener attaches to them. initSetting builds
	 * the adapters and ends by calling reloadTask, which posts showPopWindowRunnable, so that
	 * runnable must already exist.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.activity_mainpage);
		mContext = this;
		preferences = new PreferencesHelper(mContext, "userInfo");
		init();
		// 等待滚动视图完成布局后再触发刷新
		showPopWindowRunnable=new Runnable() {
			
			@Override
			public void run() {
				// While the first child has no width or height yet, the runnable re-posts itself
				// on mHandler every detchTime milliseconds. It keeps polling until layout
				// completes, and only then puts the pull-to-refresh view into its refreshing
				// state.
				if(mPullRefreshScrollView.getChildAt(0)!=null&&mPullRefreshScrollView.getChildAt(0).getWidth()>0&&mPullRefreshScrollView.getChildAt(0).getHeight()>0){
					mPullRefreshScrollView.setRefreshing();
				}else{
					mHandler.postDelayed(this, detchTime);
				}
			}
		};
		listener();
		initSetting();
	}

	/**
	 * Only binds views by id and limits pulling to the top edge; initSetting attaches the adapters
	 * later.
	 */
	private void init() {
		mGallery = (KYGallery) findViewById(R.id.mygallery);
		fl_adbg = (FrameLayout) findViewById(R.id.fl_adbg);

		gallery_recommend = (MyOneByOneGallery) findViewById(R.id.gallery_recommend);
		ll_allcommend = (LinearLayout) findViewById(R.id.ll_allcommend);
		ll_point = (LinearLayout) findViewById(R.id.ll_point);
		ll_recommendpoint = (LinearLayout) findViewById(R.id.ll_recommendpoint);

		network_error = (LinearLayout) findViewById(R.id.network_error);
		ll_city_no_service = (LinearLayout) findViewById(R.id.ll_city_no_service);
		ll_not_company = (LinearLayout) findViewById(R.id.ll_not_company);
		ll_not_open_location = (LinearLayout) findViewById(R.id.ll_not_open_location);

		ll_list = (MainPageRecommendLayout) findViewById(R.id.ll_list);
		btn_tea = (Button) findViewById(R.id.btn_tea);
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_reload = (Button) findViewById(R.id.btn_reload);

		ll_near = (LinearLayout) findViewById(R.id.ll_near);
		ll_topsale = (LinearLayout) findViewById(R.id.ll_topsale);

		rl_city = (RelativeLayout) findViewById(R.id.rl_city);
		text_city = (TextView) findViewById(R.id.text_city);
		ll_address = (LinearLayout) findViewById(R.id.ll_address);
		tv_addressname = (TextView) findViewById(R.id.tv_addressname);
		tv_nearshop = (TextView) findViewById(R.id.tv_nearshop);
		tv_neardistance = (TextView) findViewById(R.id.tv_neardistance);
		tv_top1 = (TextView) findViewById(R.id.tv_top1);
		tv_top2 = (TextView) findViewById(R.id.tv_top2);
		tv_top3 = (TextView) findViewById(R.id.tv_top3);
		tv_commend = (TextView) findViewById(R.id.tv_commend);
		view_logo = (View) findViewById(R.id.iv_logo);
		tv_nearname=(TextView) findViewById(R.id.tv_nearname);
		tv_commendtitle=(TextView) findViewById(R.id.tv_commendtitle);
		tv_youhui=(TextView) findViewById(R.id.tv_youhui);
		mPullRefreshScrollView=(PullToRefreshScrollView) findViewById(R.id.mainpage_scrollview);
		mPullRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	/**
	 * 监听器
	 */
	private void listener() {
		// A pull starts a full reload when online. Offline, it blanks the store labels and the ad
		// list and shows the network error panel. It must end with onRefreshComplete itself,
		// because no task will.
		mPullRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if(CommonUtil.isNetworkConnected(mContext)){
					reloadTask();
				}else{
					tv_top1.setText("");
					tv_top2.setText("");
					tv_top3.setText("");
					tv_nearshop.setText("");
					tv_neardistance.setText("");
					fl_adbg.setBackgroundResource(R.drawable.ic_default_ad);
					businessConfigBeans.clear();
					ll_point.removeAllViews();
					ll_recommendpoint.removeAllViews();
					// The adapter holds businessConfigBeans, so clearing the list and notifying
					// empties the ad gallery.
					homeGalleryAdapter.notifyDataSetChanged();
					ll_allcommend.setVisibility(View.GONE);
					ll_list.setVisibility(View.GONE);
					network_error.setVisibility(View.VISIBLE);
					ll_not_open_location.setVisibility(View.GONE);
					ll_city_no_service.setVisibility(View.GONE);
					ll_not_company.setVisibility(View.GONE);
					mPullRefreshScrollView.onRefreshComplete();
				}
			}
		});
		// An ad with reference type "10" opens the store menu with a CompanyBean built only from
		// the ad's company and store ids. Type "50" opens the ad's HTML page, and any other type
		// does nothing.
		mGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent;
				Bundle bundle = new Bundle();
				ADBean adBean = (ADBean) parent.getItemAtPosition(position);
				if (adBean.getRefType().equals("10")) {
					// Cleared before every store page is opened, both here and from the
					// recommendation gallery.
					GlobalVariable.ToOrderCompanyBean = null;
					CompanyBean companyBean = new CompanyBean();
					companyBean.setCompanyId(adBean.getCompanyId());
					companyBean.setStoreId(adBean.getStoreId());
					intent = new Intent(mContext,CompanyMenuActivity.class);
					bundle.putSerializable("companyBean", companyBean);
					intent.putExtras(bundle);
					startActivity(intent);
				}else if(adBean.getRefType().equals("50")){
					intent = new Intent(mContext, HomeActivity_Advertising.class);
					bundle.putString("htmlUrl", adBean.getHtmlUrl());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// Highlights the dot at the gallery position. When setAdPoint added no dots (one
				// ad or none), the loop does nothing.
				for (int i = 0; ll_point.getChildCount() > i; i++) {
					if (i == position) {
						ll_point.getChildAt(i).setBackgroundResource(R.drawable.ic_point_select);
					} else {
						ll_point.getChildAt(i).setBackgroundResource(R.drawable.ic_point);
					}
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		gallery_recommend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent;
				Bundle bundle = new Bundle();
				CompanyBean companyBean = (CompanyBean) parent.getItemAtPosition(position);
				if (companyBean != null) {
					GlobalVariable.ToOrderCompanyBean = null;
					intent = new Intent(mContext, CompanyMenuActivity.class);
					bundle.putSerializable("companyBean", companyBean);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
		gallery_recommend.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view,int position, long id) {
				// Same dot highlighting for the recommendation row, using the
				// recommendation-specific selected image.
				for (int i = 0; ll_recommendpoint.getChildCount() > i; i++) {
					if (i == position) {
						ll_recommendpoint.getChildAt(i).setBackgroundResource(R.drawable.ic_point_recommend_select);
					} else {
						ll_recommendpoint.getChildAt(i).setBackgroundResource(R.drawable.ic_point);
					}
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		btn_tea.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext,ChooseDateToDingCanActivity.class);
				mContext.startActivity(intent);
			}
		});
		btn_search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SearchActivity.class);
				// Passes the coordinates of GlobalVariable.addressBean as the longitude and
				// latitude extras.
				intent.putExtra("longitude", GlobalVariable.addressBean.getLongitude());
				intent.putExtra("latitude", GlobalVariable.addressBean.getLatitude());
				startActivity(intent);
			}
		});
		rl_city.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		ll_near.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the nearby list only when both coordinates are non-zero; without a
				// location the tap is ignored. The top-sales row below follows the same rule.
				if(GlobalVariable.addressBean.getLongitude()==0.0||GlobalVariable.addressBean.getLatitude()==0.0){
				}else{
					Intent intent = new Intent(mContext, NearActivity.class);
					intent.putExtra("sortStr", "distance");// 最近
					startActivity(intent);
				}
			}
		});
		ll_topsale.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(GlobalVariable.addressBean.getLongitude()==0.0||GlobalVariable.addressBean.getLatitude()==0.0){
				}else{
					Intent intent = new Intent(mContext, NearActivity.class);
					intent.putExtra("sortStr", "sales");// 销量最高
					startActivity(intent);
				}
			}
		});
		ll_address.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mContext, ChooseAddrToNearActivity.class);
				Bundle bundle = new Bundle();
				// Sends GlobalVariable.HomeToChooseAddr under the key "HomeToChooseAddr", the same
				// extra that the dialog in changeGPSAddressDialog sends.
				bundle.putInt("HomeToChooseAddr", GlobalVariable.HomeToChooseAddr);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		btn_reload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				ll_allcommend.setVisibility(View.GONE);
				ll_list.setVisibility(View.GONE);
				network_error.setVisibility(View.GONE);
				ll_not_open_location.setVisibility(View.GONE);
				ll_city_no_service.setVisibility(View.GONE);
				ll_not_company.setVisibility(View.GONE);
				// reloadTask hides the same panels again at its start before choosing what to
				// show.
				reloadTask();
			}
		});
	}


	/**
	 * 控件大小宽高设置
	 */
	private void initSetting() {
		// Resetting the static flags makes a new activity instance repeat the city match and the
		// first data load.
		isRefreshCityName = true;
		isFirstData = true;
		WindowManagerUtil wm = new WindowManagerUtil(mContext);
		homeGalleryAdapter = new HomeGalleryAdapter(mContext, businessConfigBeans, mGallery);
		recommendAdapter = new RecommendGalleryAdapter(mContext, recommendBeans, gallery_recommend);
		
		// The ad frame spans the full screen width with a height of 0.3125 times that width. For
		// example, 720 px wide gives 225 px high (a 16:5 ratio).
		fl_adbg.setLayoutParams(new LinearLayout.LayoutParams(wm.getScreenWidth(), (int) (wm.getScreenWidth() * 0.3125)));
		fl_adbg.setBackgroundResource(R.drawable.ic_default_ad);
		mGallery.setAdapter(homeGalleryAdapter);
		mGallery.setRollTask(true);
		gallery_recommend.setAdapter(recommendAdapter);
		Drawable arrowright = this.getResources().getDrawable(R.drawable.arrowright);
		// setCompoundDrawables draws nothing for a drawable without bounds, so each drawable first
		// gets bounds from its minimum size.
		arrowright.setBounds(0, 0, arrowright.getMinimumWidth(), arrowright.getMinimumHeight());
		// Country code CN picks the _cn logo and section icons; every other locale gets the _en
		// set.
		if (this.getResources().getConfiguration().locale.getCountry().equals("CN")) {
			view_logo.setBackgroundResource(R.drawable.ic_logo_cn);
			Drawable nearshop = this.getResources().getDrawable(R.drawable.ic_nearshop_cn);
			nearshop.setBounds(0, 0, nearshop.getMinimumWidth(),nearshop.getMinimumHeight());
			tv_nearname.setCompoundDrawables(nearshop, null, arrowright,null);
			Drawable commend = this.getResources().getDrawable(R.drawable.ic_commend_cn);
			commend.setBounds(0, 0, commend.getMinimumWidth(),commend.getMinimumHeight());
			tv_commendtitle.setCompoundDrawables(commend, null, null,null);
		} else {
			view_logo.setBackgroundResource(R.drawable.ic_logo_en);
			Drawable nearshop = this.getResources().getDrawable(R.drawable.ic_nearshop_en);
			nearshop.setBounds(0, 0, nearshop.getMinimumWidth(),nearshop.getMinimumHeight());
			tv_nearname.setCompoundDrawables(nearshop, null, arrowright,null);
			Drawable commend = this.getResources().getDrawable(R.drawable.ic_commend_en);
			commend.setBounds(0, 0, commend.getMinimumWidth(),commend.getMinimumHeight());
			tv_commendtitle.setCompoundDrawables(commend, null, null,null);
		}
		
		distanceLongitude = 0;
		distanceLatitude = 0;
		// 第一登入自动加载数据
		reloadTask();
	}

	protected void onResume() {
		super.onResume();
		// Clears the order address fields in GlobalVariable each time this screen comes back.
		GlobalVariable.orderAddress = "";
		GlobalVariable.orderCity = "";
		GlobalVariable.orderLongitude = 0;
		GlobalVariable.orderLatitude = 0;
		MobclickAgent.onResume(mContext);
		// onPause removed the timeout. If it had not run yet, a full 10 s timeout is posted again,
		// not the remaining time.
		if (gpsTimeoutPending) {
			gpsHandler.removeCallbacks(this);
			gpsHandler.postDelayed(this, 10000);
		}
		// Re-reads the city from preferences, which AddressTask or other screens may have changed.
		changeCity();
		// The address label falls back from the global address to the last reverse-geocoded
		// address in preferences, then to the gps_isnull text.
		if (GlobalVariable.addressBean!=null&&GlobalVariable.addressBean.getAddress() != null && !GlobalVariable.addressBean.getAddress().equals("")) {
			tv_addressname.setText(GlobalVariable.addressBean.getAddress());
		} else if (!preferences.getString("gpsAddress", "").equals("")) {
			tv_addressname.setText(preferences.getString("gpsAddress", ""));
		} else {
			tv_addressname.setText(mContext.getResources().getString(R.string.gps_isnull));
		}
		// Only IsRefreshMainPage is cleared here; appIsground is cleared later by checkGPSAddress
		// or changeGPSAddressDialog once the distance check runs.
		if (GlobalVariable.IsRefreshMainPage||GlobalVariable.appIsground) {// 是否刷新主页
			GlobalVariable.IsRefreshMainPage = false;
			reloadTask();
		}
	}
	/**
	 * Back never finishes this activity directly; it asks MainTabActivity to prompt for exit and
	 * consumes the event.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			MainTabActivity.promptExit(MainTabActivity.mContext);
			flag = true;
			break;
		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}
	private void changeCity() {
		// Returns 0 and null when no city has been selected, and the label is then blank.
		currCityID = preferences.getInt("SelectCityId", 0);
		currCityName = preferences.getString("SelectCity", null);
		if (currCityName != null && !currCityName.equals("")) {
			text_city.setText(currCityName);
		} else {
			text_city.setText("");
		}
	}

	/**
	 * 加载最近的餐厅和配置信息
	 */
	private void reloadTask() {
		// Every panel is hidden first so that panels from the previous result do not linger.
		ll_allcommend.setVisibility(View.GONE);
		ll_list.setVisibility(View.GONE);
		network_error.setVisibility(View.GONE);
		ll_not_open_location.setVisibility(View.GONE);
		ll_city_no_service.setVisibility(View.GONE);
		ll_not_company.setVisibility(View.GONE);
		if (!CommonUtil.isNetworkConnected(mContext)) {
			ll_allcommend.setVisibility(View.GONE);
			network_error.setVisibility(View.VISIBLE);
		} else {
			ll_allcommend.setVisibility(View.VISIBLE);
			ll_list.setVisibility(View.VISIBLE);
			// isLogin defaults to true, so customerId is read unless the flag was saved as false.
			if (preferences.getBoolean("isLogin", true)) {
				customerId = preferences.getLong("customerId", 0);
			}
			// Starts the layout wait that puts the pull-to-refresh view into its refreshing state
			// while data loads.
			mHandler.post(showPopWindowRunnable);
			// Re-arms checkGPSAddress so that this reload requests the home page data.
			isFirstData = true;
			// Starts the location chain: AddressTask loads the saved address and cities, then
			// calls startGPS.
			new AddressTask().execute();
		}
	}

	/**
	 * 更新定位坐标
	 */
	private void updateNewCoord(String NewLongitude, String NewLatitude,String NewAddress, String NewCityName, int postalAddressId) {
		// Stores the coordinates both as preference strings and in GlobalVariable.addressBean,
		// then inserts the bean with InsertUserAddress.
		preferences.setString("Longitude", NewLongitude);
		preferences.setString("Latitude", NewLatitude);
		preferences.setString("gpsAddress", NewAddress);
		preferences.setString("gpsCityName", NewCityName);
		// Callers must pass numeric strings, because Double.valueOf parses them and throws on
		// anything else.
		GlobalVariable.addressBean.setLongitude(Double.valueOf(NewLongitude));
		GlobalVariable.addressBean.setLatitude(Double.valueOf(NewLatitude));
		GlobalVariable.addressBean.setAddress(NewAddress);
		GlobalVariable.addressBean.setCity(NewCityName);
		GlobalVariable.addressBean.setPostalAddressId(postalAddressId);
		MySQLiteHelper db = MySQLiteHelper.getInstance(mContext);
		db.InsertUserAddress(GlobalVariable.addressBean);
		Log.e("更新定位坐标", "更新定位坐标 gpsLongitude＝＝＝＝＝" + preferences.getString("Longitude", null));
		Log.e("更新定位坐标", "更新定位坐标 gpsLatitude＝＝＝＝＝" + preferences.getString("Latitude", null));
		// Updates the address label through uiHandler, with what = 1 and the address as obj.
		Message msg=new Message();
		msg.what=1;
		msg.obj=NewAddress;
		uiHandler.sendMessage(msg);
	}
	
	private void checkGPSAddress() {
		Log.e("最近坐标", "最近坐标 getLongitude＝＝＝＝＝" + GlobalVariable.addressBean.getLongitude());
		Log.e("最近坐标", "最近坐标 getLatitude＝＝＝＝＝" + GlobalVariable.addressBean.getLatitude());
		Log.e("定位坐标", "定位坐标 gpsLongitude＝＝＝＝＝" + preferences.getString("Longitude", null));
		Log.e("定位坐标", "定位坐标 gpsLatitude＝＝＝＝＝" + preferences.getString("Latitude", null));
		// 检查距离用来判断坐标是否已经改变,如果距离>定义的距离，弹出选择地址提示框
		if (GlobalVariable.addressBean.getLongitude()!= 0&& GlobalVariable.addressBean.getLatitude() != 0&& !TextUtils.isEmpty(preferences.getString("Longitude", null)) && !TextUtils.isEmpty(preferences.getString("Latitude", null))) {
			// Repeats the test only when the saved coordinates changed since the last check or
			// appIsground is set, so an unchanged address does not prompt again on every fix.
			// Example: distanceLongitude is 0 after onCreate, so a saved longitude of 116.4 always
			// passes.
			if (GlobalVariable.addressBean.getLongitude() != distanceLongitude|| GlobalVariable.addressBean.getLatitude() != distanceLatitude|| GlobalVariable.appIsground) {
				GlobalVariable.appIsground = false;
				distanceLongitude = GlobalVariable.addressBean.getLongitude();
				distanceLatitude = GlobalVariable.addressBean.getLatitude();
				// The checked coordinates are also copied into NearActivity's static fields.
				NearActivity.distanceLongitude = GlobalVariable.addressBean.getLongitude();
				NearActivity.distanceLatitude = GlobalVariable.addressBean.getLatitude();
				double cDistance = CommonUtil.getCoordDistance(GlobalVariable.addressBean.getLongitude(), 
						GlobalVariable.addressBean.getLatitude(),
						Double.valueOf(preferences.getString("Longitude", null)),
						Double.valueOf(preferences.getString("Latitude", null)));
				// MaxDistance is parsed with Double.valueOf on each check, and the dialog also
				// requires a non-zero GPS longitude.
				if (cDistance > Double.valueOf(GlobalVariable.MaxDistance)&& Double.valueOf(preferences.getString("Longitude", null)) != 0) {
					changeGPSAddressDialog();
				}
			}
		}
		// 根据最新的坐标获得餐厅和推荐集合
		if (isFirstData) {
			// Saved coordinates take priority. The GPS fix is used only when the saved address has
			// a zero coordinate, and it then becomes the saved address with postalAddressId 0.
			// With neither, no request is made here.
			if (GlobalVariable.addressBean.getLongitude() != 0&& GlobalVariable.addressBean.getLatitude() != 0) {
				tv_addressname.setText(GlobalVariable.addressBean.getAddress());
				new MainPageBeanTask().execute();
			} else if (!TextUtils.isEmpty(preferences.getString("Longitude", null))&& !TextUtils.isEmpty(preferences.getString("Latitude", null))&& (GlobalVariable.addressBean.getLongitude() == 0 || GlobalVariable.addressBean.getLatitude() == 0)) {
				updateNewCoord(preferences.getString("Longitude", null),preferences.getString("Latitude", null),preferences.getString("gpsAddress",null),preferences.getString("gpsCityName",null), 0);
				tv_addressname.setText(preferences.getString("gpsAddress",null));
				new MainPageBeanTask().execute();
			}
		}
	}
	/**
	 * GPS定位地址获取地址不对，弹框提示
	 */
	private void changeGPSAddressDialog() {
		// The builder is created once and reused. A new dialog is shown only when none is showing,
		// so repeated checks do not stack dialogs.
		if (alertBuilder==null) {
			alertBuilder = new AlertDialog.Builder(mContext);
			alertBuilder.setTitle(mContext.getResources()
					.getString(R.string.gps_title))
					.setMessage(mContext.getResources().getString(R.string.gps_msg))
					.setPositiveButton(mContext.getResources().getString(R.string.gps_msg_Sure), new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
									Intent intent = new Intent(mContext,ChooseAddrToNearActivity.class);
									Bundle bundle = new Bundle();
									bundle.putInt("HomeToChooseAddr",GlobalVariable.HomeToChooseAddr);
									intent.putExtras(bundle);
									startActivity(intent);
							}
					}).setNegativeButton( mContext.getResources().getString(R.string.gps_msg_notSure),new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
					});
		}
		if (alertDialog==null||!alertDialog.isShowing()) {
			alertDialog = alertBuilder.show();
		}
		GlobalVariable.appIsground = false;
	}

	/**
	 * 设置推荐餐厅和广告几个点数
	 */
	private void setAdPoint() {
		// Rebuilds both dot rows from the current list sizes; a list with zero or one item gets no
		// dots.
		ll_point.removeAllViews();
		ll_recommendpoint.removeAllViews();
		// Each dot is a 5 dp square with 2 dp margins on every side, converted to pixels for this
		// screen.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(CommonUtil.convertDipOrPx(mContext, 5),CommonUtil.convertDipOrPx(mContext, 5));
		lp.setMargins(CommonUtil.convertDipOrPx(mContext, 2), CommonUtil.convertDipOrPx(mContext, 2),CommonUtil.convertDipOrPx(mContext, 2), CommonUtil.convertDipOrPx(mContext, 2));
		if (businessConfigBeans.size() > 1) {
			for (int i = 0; i < businessConfigBeans.size(); i++) {
				TextView textView = new TextView(mContext);
				textView.setLayoutParams(lp);
				if (mGallery.getSelectedItemPosition() == i) {
					textView.setBackgroundResource(R.drawable.ic_point_select);
				} else {
					textView.setBackgroundResource(R.drawable.ic_point);
				}
				ll_point.addView(textView);
			}
		}
		if (recommendBeans.size() > 1) {
			for (int i = 0; i < recommendBeans.size(); i++) {
				TextView textView = new TextView(mContext);
				textView.setLayoutParams(lp);
				if (gallery_recommend.getSelectedItemPosition() == i) {
					textView.setBackgroundResource(R.drawable.ic_point_recommend_select);
				} else {
					textView.setBackgroundResource(R.drawable.ic_point);
				}
				ll_recommendpoint.addView(textView);
			}
		}
	}

	/**
	 * Requests the home page data on a background thread for currCityID and the coordinates of
	 * GlobalVariable.addressBean. onPostExecute runs on the UI thread and picks the panel to show.
	 */
	public class MainPageBeanTask extends AsyncTask<String, String, MainPageBean> {// 请求餐厅集合的异步类
		/**
		 * If the request throws IOException, the field keeps its previous value and an empty bean
		 * is returned, so the network error panel is shown.
		 */
		protected MainPageBean doInBackground(String... param) {
			try {
				// Also stores the response in the mainPageBean field.
				mainPageBean = HttpPostJson.getMainPageBean(GlobalVariable.resUrl,
						mContext, currCityID + "",
						GlobalVariable.addressBean.getLongitude() + "",
						GlobalVariable.addressBean.getLatitude() + "",
						GlobalVariable.request_DeviceKey);
			} catch (IOException e) {
				e.printStackTrace();
				return new MainPageBean();
			}
			return mainPageBean;
		}
		protected void onPreExecute() {
		}
		protected void onPostExecute(MainPageBean result) {
			tv_top1.setText("");
			tv_top2.setText("");
			tv_top3.setText("");
			tv_nearshop.setText("");
			tv_neardistance.setText("");
			// Clearing isFirstData stops later checkGPSAddress calls from requesting again until
			// reloadTask sets it.
			isFirstData = false;
			ll_allcommend.setVisibility(View.GONE);
			ll_list.setVisibility(View.GONE);
			network_error.setVisibility(View.GONE);
			ll_not_open_location.setVisibility(View.GONE);
			ll_city_no_service.setVisibility(View.GONE);
			ll_not_company.setVisibility(View.GONE);
			// Any null list in the result is treated as a failed request.
			if (result.getNearStoreBean() == null	|| result.getTopSaleBeans() == null
					|| result.getChoicenessBeans() == null
					|| result.getRecommendBeans() == null
					|| result.getBusinessConfigBeans() == null) {
				network_error.setVisibility(View.VISIBLE);
				ll_allcommend.setVisibility(View.GONE);
				mPullRefreshScrollView.onRefreshComplete();
			} else {
				// The city counts as unserved only when the top sellers, featured and recommended
				// lists are all empty; the ad list is not considered.
				if (result.getTopSaleBeans().size() <= 0
						&& result.getChoicenessBeans().size() <= 0
						&& result.getRecommendBeans().size() <= 0) {
					ll_city_no_service.setVisibility(View.VISIBLE);
					ll_allcommend.setVisibility(View.GONE);
					ll_list.setVisibility(View.GONE);
					mPullRefreshScrollView.onRefreshComplete();
				} else {
					ll_allcommend.setVisibility(View.VISIBLE);
					ll_list.setVisibility(View.VISIBLE);
					tv_nearshop.setText(result.getNearStoreBean().getStoreName());
					// The distance is shown as "/ <distance>M", for example "/ 350M". The label is
					// cleared when the distance is null or empty.
					tv_neardistance.setText("/ "+ result.getNearStoreBean().getStoreDistance() + "M");
					if (result.getNearStoreBean().getStoreDistance() == null|| result.getNearStoreBean().getStoreDistance().equals("")) {
						tv_neardistance.setText("");
					}
					// Fills at most three top-seller labels, and the rest stay blank from the
					// reset above. For example, two stores fill tv_top1 and tv_top2 only.
					if (result.getTopSaleBeans().size() >= 1) {
						tv_top1.setText(result.getTopSaleBeans().get(0).getStoreName());
					}
					if (result.getTopSaleBeans().size() >= 2) {
						tv_top2.setText(result.getTopSaleBeans().get(1).getStoreName());
					}
					if (result.getTopSaleBeans().size() >= 3) {
						tv_top3.setText(result.getTopSaleBeans().get(2).getStoreName());
					}
					ll_not_company.setVisibility(View.GONE);
					ll_list.setVisibility(View.VISIBLE);
					// With no featured stores, the no-store panel replaces the list and tv_youhui
					// is hidden.
					if (result.getChoicenessBeans().size() <= 0) {
						ll_not_company.setVisibility(View.VISIBLE);
						ll_list.setVisibility(View.GONE);
						tv_youhui.setVisibility(View.GONE);
					}else{
						tv_youhui.setVisibility(View.VISIBLE);
					}
					ll_list.notifyDataSetChanged(result.getChoicenessBeans());
					// The default ad image is set first and replaced by a white background when at
					// least one ad exists.
					fl_adbg.setBackgroundResource(R.drawable.ic_default_ad);
					if (result.getBusinessConfigBeans().size() > 0) {
						fl_adbg.setBackgroundColor(Color.WHITE);
					}
					// Refilling in place keeps the lists the adapters were built with; assigning
					// new lists would leave the galleries showing old data.
					businessConfigBeans.clear();
					businessConfigBeans.addAll(result.getBusinessConfigBeans());
					recommendBeans.clear();
					recommendBeans.addAll(result.getRecommendBeans());
					// The section title hides only when both recommendations and featured stores
					// are empty. tv_commend and the recommendation gallery depend on the
					// recommendation list alone.
					if (recommendBeans.size() <= 0 && result.getChoicenessBeans().size() <= 0) {
						tv_commendtitle.setVisibility(View.GONE);
						tv_commend.setVisibility(View.GONE);
					} else {
						tv_commendtitle.setVisibility(View.VISIBLE);
						tv_commend.setVisibility(View.VISIBLE);
					}
					if (recommendBeans.size() <= 0) {
						tv_commend.setVisibility(View.GONE);
						gallery_recommend.setVisibility(View.GONE);
						ll_recommendpoint.setVisibility(View.GONE);
					} else {
						tv_commend.setVisibility(View.VISIBLE);
						gallery_recommend.setVisibility(View.VISIBLE);
						ll_recommendpoint.setVisibility(View.VISIBLE);
					}
					// The adapters are notified before setAdPoint, so the dots match the new item
					// counts and gallery selection.
					homeGalleryAdapter.notifyDataSetChanged();
					recommendAdapter.notifyDataSetChanged();
					setAdPoint();
					mPullRefreshScrollView.onRefreshComplete();
					// The two first-run popups are shown once, gated by a boolean preference that
					// is set right after they are shown.
					if (!preferences.getBoolean("firstlearn_main_2.7.1",false)) {
						popFristLearnBottom = new PopFristLearnBottom(mContext,findViewById(R.id.ll_point_near), 1);
						popFristLearnBottom.showing();
						popFristLearnTop = new PopFristLearnTop(mContext,findViewById(R.id.rl_city), 1);
						popFristLearnTop.showing();
						preferences.setBoolean("firstlearn_main_2.7.1", true);
					}
				}
			}
		}
	}
	
	/**
	 * Reads the saved address and the city list from the database off the main thread, then
	 * matches the city and starts location on the UI thread.
	 */
	public class AddressTask extends AsyncTask<String, String, AddressBean> {// 读取保存的地址后启动定位
		protected AddressBean doInBackground(String... param) {
			MySQLiteHelper db = MySQLiteHelper.getInstance(mContext);
			// Replaces GlobalVariable.addressBean with the database copy on every reload.
			GlobalVariable.addressBean = db.SelectUserAddress();
			List<CityBean> cities = db.SelectCityList();
			// The shared city list is refilled in place under its own lock.
			synchronized (GlobalVariable.cityBean) {
				GlobalVariable.cityBean.clear();
				GlobalVariable.cityBean.addAll(cities);
			}
			return GlobalVariable.addressBean;
		}
		protected void onPreExecute() {
		}
		protected void onPostExecute(AddressBean result) {
			Log.e("GlobalVariable.cityBean.size()","GlobalVariable.cityBean.size()=="+ GlobalVariable.cityBean.size());
			// Match the saved address to a city only once per onCreate and only when the city list
			// is non-empty. The first city whose name occurs inside the address city wins, and a
			// null address city stops the search.
			// the city list is refilled on other threads
			synchronized (GlobalVariable.cityBean) {
			if (isRefreshCityName && GlobalVariable.cityBean.size() > 0) {
				isRefreshCityName = false;
				Log.e("isRefreshCityName","isRefreshCityName=="+ isRefreshCityName + "  "+ GlobalVariable.cityBean.size());
				int cityLength = GlobalVariable.cityBean.size();
				for (int i = 0; i < cityLength; i++) {
					if (GlobalVariable.addressBean.getCity() != null) {
						// Substring match of the city name within the address city. For example,
						// an address city "North Province East City" matches a list entry "East
						// City".
						int index = GlobalVariable.addressBean.getCity().indexOf(GlobalVariable.cityBean.get(i).getCityName());
						if (index != -1) {
							// Saving SelectCityId and calling changeCity updates currCityID, which
							// MainPageBeanTask sends with the request.
							preferences.setInt("SelectCityId", Integer.valueOf(GlobalVariable.cityBean.get(i).getCityId()));
							preferences.setString("SelectCity",GlobalVariable.cityBean.get(i).getCityName());
							text_city.setText(GlobalVariable.cityBean.get(i).getCityName());
							changeCity();
							break;
						}
					} else {
						break;
					}
				}
			}
			}
			Log.e("启动定位", "启动定位＝＝＝＝＝");
			// Location starts whether or not a city matched.
			startGPS();
		}
	}

	/**
	 * 启动高德定位
	 */
	public void startGPS() {
		// Tears down any earlier manager and geocoder, so each call starts with a fresh listener.
		stopLocation();
		if (aMapLocManager == null) {
			aMapLocManager = LocationManagerProxy.getInstance(this);
		}
		if (geocoderSearch == null) {
			geocoderSearch = new GeocodeSearch(this);
			geocoderSearch.setOnGeocodeSearchListener(this);
		}  
		// 注册监听函数
		aMapLocManager.requestLocationData("lbs", 2000, 10, this);
		// The activity itself is the timeout task. An earlier pending timeout is dropped first and
		// onPause holds it until onResume; otherwise run() fires 10 s later whether or not a fix or
		// address arrived in the meantime.
		gpsHandler.removeCallbacks(this);
		gpsTimeoutPending = true;
		gpsHandler.postDelayed(this, 10000);
	}
	
		/**
		 * 响应逆地理编码
		 */
		public void getAddress(LatLonPoint latLonPoint) {
			// The result arrives asynchronously in onRegeocodeSearched, through the listener set
			// in startGPS.
			RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
			geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
		}
		
		/**
		 * 地理编码查询回调
		 */
		@Override
		public void onGeocodeSearched(GeocodeResult result, int rCode) {
		}

		/**
		 * 逆地理编码查询回调
		 */
		@Override
		public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
			// Stopping location first means only the first reverse-geocoded fix per startGPS is
			// used; later updates need another startGPS.
			stopLocation();
			// rCode 0 is the success code checked here. Any other code only ends the refresh and
			// falls through to the location-off check below.
			if (rCode == 0) {
				if (result != null && result.getRegeocodeAddress() != null	&& result.getRegeocodeAddress().getFormatAddress() != null) {
					// gpsAddress comes from CommonWM.getAddress. gpsCityName is the province
					// followed by the city, or the city alone when the province is null. The
					// coordinates were already saved in onLocationChanged.
					preferences.setString("gpsAddress", CommonWM.getAddress(result.getRegeocodeAddress()));
					if (result.getRegeocodeAddress().getProvince() != null) {
						preferences.setString("gpsCityName",new StringBuilder(String.valueOf(result.getRegeocodeAddress().getProvince())).append(result.getRegeocodeAddress().getCity()).toString());
					}else{
						preferences.setString("gpsCityName",result.getRegeocodeAddress().getCity());
					}
					Log.e("gpsAddress=",	new StringBuilder(String.valueOf(preferences.getString("Longitude", null))).append(",,,").append(preferences.getString("Latitude", null)).toString());
					// Success returns early, so the location-off panel below is never shown for a
					// resolved address.
					checkGPSAddress();
					ll_not_open_location.setVisibility(View.GONE);
					return;
				}else{
					mPullRefreshScrollView.onRefreshComplete();
					CommonWM.showToast(this, R.string.get_address_error);
				}
			}else{
				mPullRefreshScrollView.onRefreshComplete();
			}
			// Reached on failure: the location-off panel shows only when the saved address also
			// has no coordinates.
			if (GlobalVariable.addressBean.getLongitude() == 0	|| GlobalVariable.addressBean.getLatitude() == 0) {
				ll_not_open_location.setVisibility(View.VISIBLE);
				ll_allcommend.setVisibility(View.GONE);
				ll_list.setVisibility(View.GONE);
				tv_addressname.setText(mContext.getResources().getString(R.string.gps_isnull));
			}
		}

		
		@Override
		public void onLocationChanged(AMapLocation amapLoc) {
			if (amapLoc != null) {
				aMapLocation = amapLoc;
				// Coordinates are saved as strings before the address lookup, so checkGPSAddress
				// and the timeout can use them even if geocoding fails.
				preferences.setString("Longitude", new StringBuilder(String.valueOf(amapLoc.getLongitude())).toString());
				preferences.setString("Latitude", new StringBuilder(String.valueOf(amapLoc.getLatitude())).toString());
				// LatLonPoint takes latitude first, then longitude.
				LatLonPoint latLonPoint = new LatLonPoint(amapLoc.getLatitude(), amapLoc.getLongitude());
				getAddress(latLonPoint);
			}
		}
		/**
		 * Only the AMapLocation overload is used; the platform location callbacks here do nothing.
		 */
		@Override
		public void onLocationChanged(Location location) {
		}
		@Override
		public void onProviderDisabled(String arg0) {
		}
		@Override
		public void onProviderEnabled(String arg0) {
		}
		@Override
		public void onStatusChanged(String arg0, int arg1, Bundle arg2) {
		}
		
	/**
	 * Removes the pending timeout and stops location, leaving gpsTimeoutPending true so onResume
	 * can repost the timeout. onResume reposts only the timeout; location restarts only through
	 * reloadTask.
	 */
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		gpsHandler.removeCallbacks(this);
		stopLocation();
	}

	@Override
	public void run() {// 定位超时处理
		// Clearing the flag keeps onResume from posting the timeout again.
		gpsTimeoutPending = false;
		// Timed out with no saved coordinates: show a toast and the location-off panel.
		if (GlobalVariable.addressBean.getLongitude() == 0	|| GlobalVariable.addressBean.getLatitude() == 0) {
			CommonWM.showToast(this, mContext.getResources().getString(R.string.faster_position) + "," + mContext.getResources().getString(R.string.waiting_position));
			
			ll_not_open_location.setVisibility(View.VISIBLE);
			ll_allcommend.setVisibility(View.GONE);
			tv_addressname.setText(mContext.getResources().getString(R.string.gps_isnull));
		}
		// Still runs checkGPSAddress, so a fix saved in preferences can start the data load even
		// without a geocoded address.
		checkGPSAddress();
		mPullRefreshScrollView.onRefreshComplete();
		stopLocation();
	}
	/**
	 * Nulls both objects so that startGPS rebuilds them; with no manager, the call only clears the
	 * fields.
	 */
	private void stopLocation() {
		if (aMapLocManager != null) {
			aMapLocManager.removeUpdates(this);
			aMapLocManager.destroy();
		}
		aMapLocManager = null;
		geocoderSearch = null;
	}
	/**
	 * Created on the main thread with the activity, so handleMessage updates the address label
	 * there. Only what = 1 with a non-null obj is handled.
	 */
	private Handler uiHandler = new Handler(){
		public void handleMessage(Message msg) {
			if (msg.what ==1) {
				if (msg.obj!=null) {
					tv_addressname.setText((String)msg.obj);					
				}
			}
		};
		};
}
