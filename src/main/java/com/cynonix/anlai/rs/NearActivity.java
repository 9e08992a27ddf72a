/*
 * Shows a list of nearby stores fetched from the server for the user's saved address, with rank
 * and category popups, pull-to-refresh, and paging when the list is scrolled to its end. onCreate
 * reads the sort extra, loads the city list from SQLite and wires the views. onResume reloads the
 * address, city and reservation time, then calls Task unless IsRefreshNear was cleared before
 * leaving for another screen. Task and PullTask resolve nearCity to a city id and start
 * CompanyTask, whose onPostExecute replaces or appends to companyBeans and switches between the
 * list, empty and error panels. State shared with other screens goes through GlobalVariable
 * statics and the "userInfo" preferences.
 */
package com.cynonix.anlai.rs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.adapter.ComNearAdapter;
import com.cynonix.anlai.rs.bean.CompanyBean;
import com.cynonix.anlai.rs.commond.CommonUtil;
import com.cynonix.anlai.rs.commond.CommonWM;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.db.MySQLiteHelper;
import com.cynonix.anlai.rs.net.HttpPostJson;
import com.cynonix.anlai.rs.view.PopOrderWayView;
import com.cynonix.anlai.rs.view.PopRankView;
import com.cynonix.anlai.rs.view.PopTastView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import taobe.tec.jcc.JChineseConvertor;

public class NearActivity extends Activity implements AbsListView.OnScrollListener {

	private Context mContext;
	/**
	 * Backing list shared with comNearAdapter: cleared when page 0 results arrive and appended to
	 * for later pages, followed by notifyDataSetChanged.
	 */
	private List<CompanyBean> companyBeans;
	private ComNearAdapter comNearAdapter;
	private MySQLiteHelper myDB;
	private PreferencesHelper preferences; // 首选项操作类

	PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	/**
	 * Load-more gate: onScroll clears it before requesting the next page, so repeated scroll
	 * callbacks at the bottom start only one request; onPostExecute sets it again only when the
	 * list holds at least 18 stores.
	 */
	private boolean isExe = false; // 滚动条到底部执行操作
	/**
	 * page is the zero-based page sent as params[0]; every full reload sets it back to 0, which is
	 * what makes onPostExecute clear the list instead of appending.
	 */
	private int page = 0,mun = 50,lastScrollPosition = 0;;
	private long timeNow = 0;

	private View footView;
	private LinearLayout ll_footview,layout_networkerror,ll_orderWay,ll_rank,
			ll_tast, ll_yuyue ,ll_nocom;
	private RelativeLayout rl_listview,rl_search_topbar;
	private TextView textTitle, text_yuyue, textTast, textOrderWay,
			textRank, tv_addressname;
	/**
	 * Coordinates last accepted by checkGPSAddress; the distance check runs again only when the
	 * address moves away from them or GlobalVariable.appIsground is set.
	 */
	public static double distanceLongitude = 0;
	public static double distanceLatitude = 0;
	private Button btn_back, btn_yuyue;
	private ImageView iv_tast, iv_orderWay, iv_rank, iv_clear,iv_gototop;
	/**
	 * Set when the user pulls down, and cleared again at the start of PullTask.
	 */
	public static boolean pullRefresh = false;
	/**
	 * Defaults request stores sorted by distance, ascending; an empty tag means no category
	 * filter.
	 */
	private String tag = "", sortStr="distance", sortType="asc", radiusStr="1000000000", 
				   nearCity = "";
	private PopOrderWayView popOrderWayView;
	private PopRankView popRankView;
	private PopTastView popTastView;
	private Button btn_reload;
	private EditText et_input;
	/**
	 * City id of the first cityBean entry whose name occurs in nearCity; Task sets it to 0 when
	 * nothing matches.
	 */
	private int nearCityId = 0;
	private LinearLayout ll_address;
	/**
	 * When true, the back key opens MainTabActivity before this screen finishes.
	 */
	private boolean recommendYorN = false;
	Runnable showPopWindowRunnable = null;
	private Handler mHandler = new Handler();
	private AlertDialog.Builder alertBuilder = null;
	private AlertDialog alertDialog = null;
	/**
	 * Delay in milliseconds between polls of showPopWindowRunnable while the list has not yet been
	 * laid out.
	 */
	private int detchTime = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.activity_near);
		mContext = this;
		myDB = MySQLiteHelper.getInstance(mContext);
		preferences = new PreferencesHelper(mContext, "userInfo");
		
		// The ranks "score" and "sales" list the highest values first, so they switch sortType to
		// "desc"; any other sortStr keeps "asc".
		if(this.getIntent().hasExtra("sortStr")){
			sortStr = this.getIntent().getExtras().getString("sortStr");
			if(sortStr.equals("score") || sortStr.equals("sales")){
				sortType = "desc";
			}
		}
		
		// Must be loaded before the first Task or PullTask, because both read
		// GlobalVariable.cityBean to turn nearCity into a city id.
		GlobalVariable.cityBean = myDB.SelectCityList();
		
		init();
		listener();
		
		// Clears the order address and coordinates in GlobalVariable, so values left over from an
		// earlier order are not carried onto this screen.
		et_input.setText("");
		GlobalVariable.orderAddress = "";
		GlobalVariable.orderCity = "";
		GlobalVariable.orderLongitude = 0;
		GlobalVariable.orderLatitude = 0;
		
		//如果当前页面有从搜索页过来的搜索关键字
		if (this.getIntent().hasExtra("searchKey") && !getIntent().getExtras().getString("searchKey").equals("*示范") && !getIntent().getExtras().getString("searchKey").equals("*示範")) {
			et_input.setText(getIntent().getExtras().getString("searchKey"));
		}
		
		

		// 列表已布局后触发刷新，否则稍后重试
		showPopWindowRunnable = new Runnable() {
			@Override
			public void run() {
				if (mPullRefreshListView.getChildAt(0) != null
						&& mPullRefreshListView.getChildAt(0).getWidth() > 0
						&& mPullRefreshListView.getChildAt(0).getHeight() > 0) {
					mPullRefreshListView.setRefreshing();
				} else {
					mHandler.postDelayed(this, detchTime);
				}
			}
		};

	}

	private void init() {
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_near_list);
		// Only a pull from the top refreshes; the next page is loaded from onScroll, not by
		// pulling up.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView = mPullRefreshListView.getRefreshableView();
		rl_listview = (RelativeLayout) findViewById(R.id.rl_listview);
		layout_networkerror = (LinearLayout) findViewById(R.id.layout_networkerror);
		ll_nocom = (LinearLayout) findViewById(R.id.ll_nocom);
		btn_reload = ((Button) findViewById(R.id.btn_reload));
		ll_tast = (LinearLayout) findViewById(R.id.ll_tast);
		ll_orderWay = (LinearLayout) findViewById(R.id.ll_orderWay);
		ll_rank = (LinearLayout) findViewById(R.id.ll_rank);
		ll_yuyue = (LinearLayout) findViewById(R.id.ll_yuyue);
		rl_search_topbar = (RelativeLayout) findViewById(R.id.rl_search_topbar);
		
		companyBeans = new ArrayList<CompanyBean>();
		
		// The adapter holds the same companyBeans instance, so every change to that list must be
		// followed by notifyDataSetChanged.
		comNearAdapter = new ComNearAdapter(mContext, companyBeans, mListView);
		// 底部加载更多
		footView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.listview_foot_more, null);
		ll_footview = ((LinearLayout) footView.findViewById(R.id.foot_more));
		
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_yuyue = (Button) findViewById(R.id.btn_yuyue);
		textTitle = (TextView) findViewById(R.id.text_title);
		textTast = (TextView) findViewById(R.id.text_tast);
		textOrderWay = (TextView) findViewById(R.id.text_orderWay);
		textRank = (TextView) findViewById(R.id.text_rank);
		text_yuyue = (TextView) findViewById(R.id.text_yuyue);
		iv_tast = (ImageView) findViewById(R.id.iv_tast);
		iv_orderWay = (ImageView) findViewById(R.id.iv_orderWay);
		iv_rank = (ImageView) findViewById(R.id.iv_rank);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		et_input = ((EditText) findViewById(R.id.et_input));
		tv_addressname = (TextView) findViewById(R.id.tv_addressname);
		iv_gototop = (ImageView) findViewById(R.id.iv_gototop);
		ll_address = (LinearLayout) findViewById(R.id.ll_address);

		mListView.setAdapter(comNearAdapter);
		
		// All three filter popups are anchored on relative_main, and change() closes the other two
		// when one tab is opened.
		popRankView = new PopRankView(mContext, findViewById(R.id.relative_main));
		popOrderWayView = new PopOrderWayView(mContext, findViewById(R.id.relative_main));
		popTastView = new PopTastView(mContext, findViewById(R.id.relative_main));
		
		layout_networkerror.setVisibility(View.GONE);
		ll_nocom.setVisibility(View.GONE);
		iv_gototop.setVisibility(View.GONE);
		// With no key listener the field cannot be typed into; taps on it are sent to the search
		// screen instead.
		et_input.setKeyListener(null); //关闭页面输入框输入
	}

	private void listener() {
		//item 点击事件
		mListView.setOnItemClickListener(new CompanyItemClickListener());
		mListView.setOnScrollListener(this);
		//下拉刷新
		mPullRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(
					PullToRefreshBase<ListView> refreshView) {
				pullRefresh = true;
				PullTask();
			}
		});

		
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_yuyue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						ChooseDateToDingCanActivity.class);
				mContext.startActivity(intent);
			}
		});
		
		ll_tast.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Highlights the category tab and closes the other two popups before this one
				// opens.
				change(0);// 改变颜色
				if ( !popTastView.isShowing()) {
					popTastView.showing(textTast.getText().toString());
				}
			}
		});
		
		ll_orderWay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				change(1);// 改变颜色
				if ( !popOrderWayView.isShowing()) {
					popOrderWayView.showing();
				}
			}
		});
		ll_rank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				change(2);// 改变颜色
				if ( !popRankView.isShowing()) { 
					popRankView.showing(textRank.getText().toString());
				}
			}
		});
		//排序弹窗 item 点击事件，隐藏弹窗
		popRankView.setOnItemClick(new PopRankView.RankOnItemClick() {
			@Override
			public void rankOnItemClick(String rankString,String rankId) {
				change(100);
				radiusStr = "1000000000";
				if (!rankString.equals("")) {
					textRank.setText(rankString);
					if (rankId.equals("1")) {
						sortStr = "distance";
						sortType = "asc";
					}else if (rankId.equals("2")) {
						sortStr = "start_fee";
						sortType = "asc";
					}else if (rankId.equals("3")) {
						sortStr = "score";
						sortType = "desc";
					}else {
						sortStr = "sales";
						sortType = "desc";
					}
					Task();
				}
			}
		});
		//时间弹窗 item 点击事件，隐藏弹窗
		popOrderWayView.setOnItemClick(new PopOrderWayView.OrderOnItemClick() {
			@Override
			public void orderOnItemClick(String rankString, String rankId, String areaId) {
				change(100);
				radiusStr = "1000000000";
			}
		});
		//搜索分类菜 item 点击事件，隐藏弹窗
		popTastView.setOnItemClick(new PopTastView.TastOnItemClick() {
			@Override
			public void orderOnItemClick(String tastString,String tastId) {
				change(100);
				radiusStr = "1000000000";
				if (!tastString.equals("")) {
					textTast.setText(tastString);
					if (tastId.equals("0")) {
						tag = "";
					}else {
						tag = tastString;
					}
					
					Task();
				}
			}
		});
		
		
		//清除输入框文本
		iv_clear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_input.setText("");
				page = 0;
				String pageNum = String.valueOf(page);
				String pageSize = String.valueOf(mun);
				new CompanyTask().execute(pageNum,pageSize);;//请求网络
			}
		});
		
		// 长文本点搜索输入框也能进入搜索页面
		rl_search_topbar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, SearchActivity.class);
				intent.putExtra("longitude", GlobalVariable.addressBean.getLongitude());
				intent.putExtra("latitude", GlobalVariable.addressBean.getLatitude());
				intent.putExtra("searchKey", et_input.getText().toString());
				startActivity(intent);
			}
		});
		
		// Taps on the non-editable search box are forwarded to the top bar's handler.
		et_input.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_search_topbar.performClick();
			}
		});
		
		// 重新加载
		btn_reload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				layout_networkerror.setVisibility(View.GONE);
				rl_listview.setVisibility(View.VISIBLE);
				Task();
			}
		});
		
		//返回顶部
		iv_gototop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mListView.setSelection(0);
				iv_gototop.setVisibility(View.GONE);
			}
		});
		
		// Clearing IsRefreshNear makes the next onResume skip one reload; that onResume sets the
		// flag back to true.
		ll_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GlobalVariable.IsRefreshNear = false;
				Intent intent = new Intent(mContext,ChooseAddrToNearActivity.class);
				startActivity(intent);
			}
		});

	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		
		// setIntent has to run first, because the keyword check below also reads getIntent().
		setIntent(intent);
		et_input.setText("");
		//如果当前页面有从搜索页过来的搜索关键字
		if (intent.hasExtra("searchKey") && !intent.getExtras().getString("searchKey").equals("*示范") && !getIntent().getExtras().getString("searchKey").equals("*示範")) {
			et_input.setText(intent.getExtras().getString("searchKey"));
		}
		super.onNewIntent(intent);
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);// 统计时长
		
		// The clear icon is shown only while the search box has text.
		if (et_input.getText().toString() != null && !et_input.getText().toString().equals("")) {
			iv_clear.setVisibility(View.VISIBLE);
		}else {
			iv_clear.setVisibility(View.GONE);
		}
		
		MySQLiteHelper db = MySQLiteHelper.getInstance(mContext);
		// Reloaded on every resume, so an address picked on ChooseAddrToNearActivity is in use by
		// the time Task runs.
		GlobalVariable.addressBean = db.SelectUserAddress(); // 查询用户地址
		if (GlobalVariable.addressBean != null
				&& GlobalVariable.addressBean.getAddress() != null) {
			tv_addressname.setText(GlobalVariable.addressBean.getAddress());
		}else {
			tv_addressname.setText("");
		}
		if (GlobalVariable.addressBean != null
				&& GlobalVariable.addressBean.getCity() != null
				&& !GlobalVariable.addressBean.getCity().equals("")) {
			// Falls back to the "SelectCity" preference, which may be null; a null nearCity
			// matches no city, so Task then shows the empty panel.
			nearCity = GlobalVariable.addressBean.getCity();
		} else {
			nearCity = preferences.getString("SelectCity", null);
		}
		
		// 预约时间: shown while a reserved time is stored, as on the home tab
		if (preferences.getLong("timemilli", 0) == 0) {
			ll_yuyue.setVisibility(View.GONE);
		} else {
			ll_yuyue.setVisibility(View.VISIBLE);
			text_yuyue.setText(getString(R.string.yuyueshi) + " " + preferences.getString("date_now", "") + " "
					+ preferences.getString("hour_now", "") + ":" + preferences.getString("minute_now", ""));
		}
		
		// Rebuilds the rank label from sortStr, so a sort passed in as an extra shows the matching
		// name; any unknown value is labelled as sales.
		if (sortStr.equals("distance")) {
			textRank.setText(mContext.getResources().getString(R.string.pop_rank_juli));
		}else if (sortStr.equals("start_fee")){
			textRank.setText(mContext.getResources().getString(R.string.pop_rank_qisong));
		}else if (sortStr.equals("score")) {
			textRank.setText(mContext.getResources().getString(R.string.pop_rank_xinpin));
		}else {
			textRank.setText(mContext.getResources().getString(R.string.pop_rank_xiaoliang));
		}
			
		
		// A true flag reloads the list; a false flag is consumed here, turned back to true, and
		// skips one reload.
		if (GlobalVariable.IsRefreshNear == false) {
			GlobalVariable.IsRefreshNear = true;
		} else {
			Task();
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);// 统计时长
		// timeNow is set back to 0 every time the screen leaves the foreground.
		timeNow = 0;
	}
	@Override
	protected void onDestroy() {
		// Stops any pending poll so the runnable does not run after the activity is destroyed.
		mHandler.removeCallbacks(showPopWindowRunnable);
		super.onDestroy();
	}

	
	// 火狐式点击tab标签
		private void change(int way) {
			// 改变颜色
			textTast.setTextColor(mContext.getResources().getColor(R.color.bottombar_text_normal));
			textOrderWay.setTextColor(mContext.getResources().getColor(R.color.bottombar_text_normal));
			textRank.setTextColor(mContext.getResources().getColor(R.color.bottombar_text_normal));
			iv_tast.setBackgroundResource(R.drawable.pop_down);
			iv_orderWay.setBackgroundResource(R.drawable.pop_down);
			iv_rank.setBackgroundResource(R.drawable.pop_down);
			
			
			// Values 0, 1 and 2 highlight one tab and close the other popups; any other value,
			// such as 100, only resets all three tabs to normal.
			if (way == 0) {
				textTast.setTextColor(mContext.getResources().getColor(R.color.bottombar_text_click));
				iv_tast.setBackgroundResource(R.drawable.pop_up);
				
				popOrderWayView.closemenu();
				popRankView.closemenu();
			}else if (way == 1) {
				textOrderWay.setTextColor(mContext.getResources().getColor(R.color.bottombar_text_click));
				iv_orderWay.setBackgroundResource(R.drawable.pop_up);
				
				popRankView.closemenu();
				popTastView.closemenu();
				
			}else if (way == 2) {
				textRank.setTextColor(mContext.getResources().getColor(R.color.bottombar_text_click));
				iv_rank.setBackgroundResource(R.drawable.pop_up);
				
				popOrderWayView.closemenu();
				popTastView.closemenu();
				
			}
		}
	
	
	
	
	private void Task() {
		CommonWM.cancelKey(et_input.getWindowToken(), mContext); // 关闭搜索框键盘
		// The poll is started before the checks below, so it is posted even when Task returns
		// early because the device is offline.
		mHandler.post(showPopWindowRunnable);
		
		page = 0;
		String pageNum = String.valueOf(page);
		String pageSize = String.valueOf(mun);
		
		boolean cityYorN = false;
		
		ll_nocom.setVisibility(View.GONE);;
		layout_networkerror.setVisibility(View.GONE);
		
		//网络
		if (!CommonUtil.isNetworkConnected(mContext)) {
			rl_listview.setVisibility(View.GONE);
			layout_networkerror.setVisibility(View.VISIBLE);
			mPullRefreshListView.onRefreshComplete();
			return;
		}
		
		// May show the address-change dialog, but the load below goes on regardless.
		checkGPSAddress();
		
		if (GlobalVariable.cityBean.size()>0) {
			for(int i = 0 ; i<GlobalVariable.cityBean.size() ; i++){
				// Substring match, first match wins: a nearCity that contains a city name selects
				// that city. A null nearCity matches no city.
				if (nearCity != null && nearCity.indexOf(GlobalVariable.cityBean.get(i).getCityName()) !=-1) {
					cityYorN = true;
					nearCityId = Integer.valueOf(GlobalVariable.cityBean.get(i).getCityId());
					// A matched city whose address has no coordinates shows the empty panel
					// instead of requesting, since doInBackground would send nothing for zero
					// coordinates.
					if (GlobalVariable.addressBean == null || GlobalVariable.addressBean.getLongitude() == 0
							|| GlobalVariable.addressBean.getLatitude() == 0) {
						rl_listview.setVisibility(View.GONE);
						ll_nocom.setVisibility(View.VISIBLE);;
						// 未开启定位
					}else {
						new CompanyTask().execute(pageNum,pageSize);;//请求网络
					}
					break;
				}
			}
			//城市选择器 是否存在已经选择的城市
			if (!cityYorN) {
				nearCityId = 0;
				rl_listview.setVisibility(View.GONE);
				ll_nocom.setVisibility(View.VISIBLE);
				mPullRefreshListView.onRefreshComplete();
			} 
		}else {
			// An empty city table means no address can match, so the empty panel is shown.
			rl_listview.setVisibility(View.GONE);
			ll_nocom.setVisibility(View.VISIBLE);;
		}
		
	}

	/**
	 * Lighter than Task: there is no network check, GPS check or panel reset. If no city matches,
	 * or addressBean is null, it only ends the refresh indicator.
	 */
	private void PullTask() {
		pullRefresh = false;
		page = 0;
		String pageNum = String.valueOf(page);
		String pageSize = String.valueOf(mun);
		
		if (GlobalVariable.cityBean.size()>0) {
			for(int i = 0 ; i<GlobalVariable.cityBean.size() ; i++){
				if (nearCity != null && GlobalVariable.addressBean != null && nearCity.indexOf(GlobalVariable.cityBean.get(i).getCityName()) !=-1) {
					nearCityId = Integer.valueOf(GlobalVariable.cityBean.get(i).getCityId());
					new CompanyTask().execute(pageNum,pageSize);;//请求网络
					return;
				}
			}
		}
		mPullRefreshListView.onRefreshComplete();
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {
		// The top button shows once the first visible row is 6 or more in a list of at least 10;
		// for example, row 6 of 20 shows it and row 5 hides it.
		if (firstVisibleItem >= 6 && totalItemCount >= 10) {
			iv_gototop.setVisibility(View.VISIBLE);
		}else {
			iv_gototop.setVisibility(View.GONE);
		}
		
		// getCount includes the footer, so this fires when the footer or the last store scrolls
		// into view; page is increased before the request so the result is appended.
		if (view.getLastVisiblePosition() == view.getCount() - 1	&& totalItemCount > 0	&& isExe) {
			isExe = false;
			page++;
			try {
				ll_footview.setVisibility(View.VISIBLE);
				String pageNum = String.valueOf(page);
				String pageSize = String.valueOf(mun);
				new CompanyTask().execute(pageNum, pageSize);
			} catch (Exception ex) {
				ex.printStackTrace();
			}

		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE) {
			// Remembers the last visible row whenever scrolling stops.
			lastScrollPosition = mListView.getLastVisiblePosition();
		}

	}

	/**
	 * Opens CompanyMenuActivity for the tapped store, passing the bean and its storeId, and clears
	 * IsRefreshNear so coming back does not reload the list.
	 */
	class CompanyItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,long id) {
			CompanyBean companyBean = (CompanyBean) adapterView.getItemAtPosition(position);
			GlobalVariable.ToOrderCompanyBean = null;
			GlobalVariable.IsRefreshNear = false;

					Intent intent = new Intent(mContext,CompanyMenuActivity.class);
					Bundle bundle = new Bundle();
					bundle.putSerializable("companyBean",companyBean);
					bundle.putString("storeId", companyBean.getStoreId());
					intent.putExtras(bundle);
					startActivity(intent);
		}
	}

	/**
	 * Fetches one page of stores for the page number in params[0]; a null result, from an
	 * IOException or from zero coordinates, is shown as a network error.
	 */
	private class CompanyTask extends AsyncTask<String, String, List<CompanyBean>> {

		@Override
		protected void onPreExecute() {
			layout_networkerror.setVisibility(View.GONE);
		}

		@Override
		protected List<CompanyBean> doInBackground(String... params) {
			List<CompanyBean> obj = null;
			try {
				
				//是否有预约时间
				String yuyue = preferences.getString("date_now", "")+" "+preferences.getString("hour_now", "")+":"+ preferences.getString("minute_now", "");
				if ("".equals(preferences.getString("hour_now", ""))) {
					yuyue = "";
				}
				
				
				//港澳处理
				try {
					// The field itself is overwritten with the simplified form, so later pages
					// send the converted tag. A failure to load the converter only skips the
					// conversion.
					if (!tag.equals("")) {
						JChineseConvertor jChineseConvertor = JChineseConvertor.getInstance();
						tag = jChineseConvertor.t2s(tag);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				
				Log.e("near getLongitude", "getLongitude=="
						+ GlobalVariable.addressBean.getLongitude());
				Log.e("near getLatitude", "getLatitude=="
						+ GlobalVariable.addressBean.getLatitude());
				// 地址有经纬度时才请求
				if (GlobalVariable.addressBean.getLongitude() != 0&& GlobalVariable.addressBean.getLatitude() != 0) {
					// 从后台获取数据
					obj = HttpPostJson.CloseStore(GlobalVariable.closeStoreToServer,
							String.valueOf(GlobalVariable.addressBean.getLatitude()),
							String.valueOf(GlobalVariable.addressBean.getLongitude()), mContext,
							params[0],nearCityId,tag,sortStr,sortType,yuyue,GlobalVariable.request_DeviceKey,et_input.getText().toString());
				}
				return obj;
			} catch (IOException e) {
				e.printStackTrace();
				return obj;
			}
		}

		@Override
		protected void onPostExecute(List<CompanyBean> objlist) {
			mPullRefreshListView.onRefreshComplete();
			// A page 0 result replaces the list; any later page is appended.
			if (page == 0) {
				companyBeans.clear();
			}
			try {
				// The footer is always removed here, and added back below only if the list is
				// still long enough.
				mListView.removeFooterView(footView);
			} catch (Exception e) {
			}
			rl_listview.setVisibility(View.VISIBLE);
			ll_nocom.setVisibility(View.GONE);
			layout_networkerror.setVisibility(View.GONE);
			if (objlist == null) {
				rl_listview.setVisibility(View.GONE);
				layout_networkerror.setVisibility(View.VISIBLE);
			} else if (objlist.size() > 0) {
				// 筛选，减少附近商家数量
				for (int i = 0; i < objlist.size(); i++) {
					boolean tb = false;
					// An incoming store is skipped only when its companyId is already listed and
					// it has isVirtual 1; for example, a repeated id with isVirtual 0 is added a
					// second time.
					for(int j = 0;j<companyBeans.size() ; j++){
						if (objlist.get(i).getCompanyId().equals(companyBeans.get(j).getCompanyId()) 
								&& objlist.get(i).getIsVirtual() == 1) {
							tb = true;
							break;
						}
					}
					if (!tb) {
						companyBeans.add(objlist.get(i));
					} 
				}
				isExe = true;
				// Uses the total list size, not the size of this page: a first page of 12 stores
				// adds no footer and stops paging, while 18 or more keeps it going.
				if (companyBeans != null && companyBeans.size() >= 18) {
					mListView.addFooterView(footView);
				}else{
					isExe = false;
				}
			} else {
				// An empty later page keeps the rows already shown; isExe stays false from
				// onScroll, so paging stops until the next reload.
				if (page == 0) {
					rl_listview.setVisibility(View.GONE);
					ll_nocom.setVisibility(View.VISIBLE);;
				}
			}
			mPullRefreshListView.onRefreshComplete();
			// A null result skips the adapter refresh; the list is hidden behind the error panel
			// in that case.
			if (objlist != null) {
				comNearAdapter.notifyDataSetChanged();
			} 
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 返回按钮
		if (keyCode == KeyEvent.KEYCODE_BACK&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Resets the tab highlight before leaving, whether or not MainTabActivity is opened.
			change(100);// 改变颜色
			if (recommendYorN) {
				Intent intent = new Intent(mContext, MainTabActivity.class);
				MainTabActivity.NewMainTab = GlobalVariable.NewMainTab;
				startActivity(intent);
			}
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	//判断gps 地址 与上次变更是否在限制距离外
	private void checkGPSAddress(){
		// Runs only when the address has nonzero coordinates, a last position is stored in the
		// preferences, and either the address moved since the last check or appIsground is set. It
		// records the new position in both this class and MainPageActivity, so the same position
		// is not checked again. The dialog appears when CommonUtil.getCoordDistance is above
		// GlobalVariable.MaxDistance and the stored longitude is not 0.
		if (GlobalVariable.addressBean != null && GlobalVariable.addressBean.getLongitude() != 0 && GlobalVariable.addressBean.getLatitude() != 0 
				&& !preferences.getString("Longitude", "").equals("") && !preferences.getString("Latitude", "").equals("") 
				&& (GlobalVariable.addressBean.getLongitude() != distanceLongitude 
				|| GlobalVariable.addressBean.getLatitude() != distanceLatitude || GlobalVariable.appIsground)) {
			
			//视作当前正确的定位地址
			MainPageActivity.distanceLongitude = GlobalVariable.addressBean.getLongitude();
			MainPageActivity.distanceLatitude = GlobalVariable.addressBean.getLatitude();
			
			distanceLongitude = GlobalVariable.addressBean.getLongitude();
			distanceLatitude = GlobalVariable.addressBean.getLatitude();
			// 判断距离是否在可接受范围内
			double jl = CommonUtil.getCoordDistance(
					GlobalVariable.addressBean.getLongitude(),
					GlobalVariable.addressBean.getLatitude(),
					Double.valueOf(preferences.getString("Longitude", null)),
					Double.valueOf(preferences.getString("Latitude", null)));
			//距离 大于 限制地址变更距离
			if (jl > Double.valueOf(GlobalVariable.MaxDistance)&& Double.valueOf(preferences.getString("Longitude", null)) != 0) {
				// 如果没有上次取餐位置经纬度，不提示
				changeGPSAddressDialog();
			}
		}
	}
	
	//地址变更提示
	private void changeGPSAddressDialog() {
		// 弹出对话框
		if (alertBuilder == null) {
			// The builder is created on the first call and reused afterwards.
			alertBuilder = new AlertDialog.Builder(mContext);
			alertBuilder.setTitle(mContext.getResources().getString(R.string.bounced_remind))
					.setMessage(mContext.getResources().getString(R.string.bounced_text))
					.setPositiveButton(mContext.getResources().getString(R.string.bounced_consent),
							new DialogInterface.OnClickListener() { // 设置确定按钮
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
									Intent intent = new Intent(mContext, ChooseAddrToNearActivity.class);
									Bundle bundle = new Bundle();
									bundle.putInt("HomeToChooseAddr",GlobalVariable.HomeToChooseAddr);
									intent.putExtras(bundle);
									startActivity(intent);
								}
							})
					.setNegativeButton(
							mContext.getResources().getString(R.string.bounced_dismiss),
							new DialogInterface.OnClickListener() {// 设置取消按钮
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.cancel();
								}
							});
		}
		// Shows the dialog only if none from this builder is already on screen, so repeated checks
		// do not stack dialogs.
		if (alertDialog == null || !alertDialog.isShowing()) {
			alertDialog = alertBuilder.show(); // 显示对话框
		}
		// Clearing appIsground means the next check needs a real change of coordinates before the
		// dialog can appear again.
		GlobalVariable.appIsground = false;
	}

}
