/*
 * Shows the restaurants (CompanyBean rows) for the city id saved in the userInfo preferences,
 * reading them from the local SQLite store in pages and refreshing that store from the server.
 * onCreate first shows the cached rows through handler message 1. It then runs initCity to fetch
 * the city's companies, and its result starts Task, which runs CompanyTask for page 1. Scrolling
 * to the end runs CompanyTask for the next page whenever the previous page came back full. The
 * activity, handler and tasks share all views, the row list and the paging counters through static
 * fields, so init must run before any of them is used.
 */
package com.cynonix.anlai.rs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.adapter.ComCompanyAdapter;
import com.cynonix.anlai.rs.bean.CompanyBean;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.db.MySQLiteHelper;
import com.cynonix.anlai.rs.net.HttpPostJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ComActivity extends Activity implements AbsListView.OnScrollListener {
	/**
	 * Static so the static handler and the static task classes can reach them; onCreate and init
	 * point them at the views of the latest instance.
	 */
	public static Context mContext;
	public static ListView mListView;
	private int i = 0;

	public static ComCompanyAdapter comCompanyAdapter;
	public static TextView textLoading;
	public static boolean isExe = false;
	public static View footView;
	public static List<CompanyBean> companyBeans;
	public static LinearLayout ll_nocom;
	/**
	 * count is the 1-based page last requested and mun the page size; isExe is set only after a
	 * page came back with exactly mun rows, and it is what lets onScroll ask for the next page.
	 */
	public static int count = 1;
	public static int mun = 20;
	public static boolean boolRefresh = true;
	public static LinearLayout ll_loading_dwon;
	public static LinearLayout ll_loading_ing;

	/**
	 * Message 0 reloads the cached rows and then starts a fresh page-1 load through Task; message
	 * 1 only shows the cached rows and drops the footer. sendEmptyMessage lets code outside this
	 * class post either one.
	 */
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				// 从数据库重新加载，然后刷新
				getCompanyDB();
				if (companyBeans != null && companyBeans.size() > 0) {
					comCompanyAdapter = null;
					comCompanyAdapter = new ComCompanyAdapter(mContext,
							companyBeans, mListView);
					mListView.setAdapter(comCompanyAdapter);
				} else {
					mListView.setVisibility(View.GONE);
					ll_nocom.setVisibility(View.VISIBLE);
				}
				Task();
			}
				break;
			case 1: {
				// 加载
				getCompanyDB();
				if (companyBeans != null && companyBeans.size() > 0) {
					comCompanyAdapter = null;
					comCompanyAdapter = new ComCompanyAdapter(mContext,
							companyBeans, mListView);
					mListView.setAdapter(comCompanyAdapter);
				}
				footView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				ll_nocom.setVisibility(View.GONE);
				mListView.removeFooterView(footView);
			}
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
		setContentView(R.layout.activity_company);
		mContext = this;
		init();
		listener();
		mListView.setVisibility(View.VISIBLE);
		ll_nocom.setVisibility(View.GONE);

		// The footer is added before setAdapter so the list wraps the adapter together with its
		// footer; it starts hidden and only shows while a further page loads.
		mListView.addFooterView(footView);
		mListView.setAdapter(comCompanyAdapter);
		footView.setVisibility(View.GONE);

		// 数据库加载数据
		handler.sendEmptyMessage(1);
		// 获取餐馆
		new initCity().execute();
	}

	/**
	 * Must run before any handler message or task, because getCompanyDB calls clear() on
	 * companyBeans and the tasks touch footView and the loading layouts.
	 */
	private void init() {
		mListView = (ListView) findViewById(R.id.listview);
		ll_nocom = (LinearLayout) findViewById(R.id.ll_nocom);

		companyBeans = new ArrayList<CompanyBean>();
		comCompanyAdapter = new ComCompanyAdapter(mContext, companyBeans,
				mListView);
		footView = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.progress, null);
		textLoading = (TextView) footView.findViewById(R.id.text_loading);
		ll_loading_dwon = (LinearLayout) findViewById(R.id.ll_loading_dwon);
		ll_loading_ing = (LinearLayout) findViewById(R.id.ll_onloading);
	}

	private void listener() {
		// 给ListView的Item添加Item事件监听
		mListView.setOnItemClickListener(new CompanyItemClickListener());
		mListView.setOnScrollListener(this);
	}

	public static void sendEmptyMessage(int what) {
		handler.sendEmptyMessage(what);
	}

	public static class initCity extends AsyncTask<String, String, Boolean> {

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean boolGet = false;
			try {
				HttpPostJson.getCompanyByCity(GlobalVariable.resbycityUrl,
						mContext);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return boolGet;
		}

		/**
		 * Starts the paged load even when the city request failed, since the IOException is only
		 * printed and the returned flag is not read.
		 */
		protected void onPostExecute(Boolean boolGet) {
			Task();
		}
	}

	/**
	 * Replaces companyBeans with page 1 (mun rows) of the restaurants stored for the saved city
	 * id, or for id 0 when none is saved; count goes back to 1 so the next scroll load asks for
	 * page 2.
	 */
	public static List<CompanyBean> getCompanyDB() {
		PreferencesHelper preferences = new PreferencesHelper(mContext,
				"userInfo");
		count = 1;
		companyBeans.clear();
		MySQLiteHelper mySQLiteHelper = MySQLiteHelper.getInstance(mContext);
		companyBeans = mySQLiteHelper.SelectRestaurant(count + "", mun + "",
				preferences.getInt("SelectCityId", 0));
		return companyBeans;
	}

	/**
	 * Restarts paging at page 1: removing the footer before adding it keeps a single footer
	 * however often this runs, and the adapter is set again so the list picks up the re-added
	 * footer.
	 */
	public static void Task() {
		mListView.removeFooterView(footView);
		mListView.addFooterView(footView);
		mListView.setAdapter(comCompanyAdapter);
		footView.setVisibility(View.GONE);
		count = 1;
		String pageNum = String.valueOf(count);
		String pageSize = String.valueOf(mun);

		new CompanyTask().execute(pageNum, pageSize);
	}

	// 获取餐馆
	public static class CompanyTask extends
			AsyncTask<String, String, List<CompanyBean>> {
		@Override
		protected void onPreExecute() {
			ll_loading_dwon.setVisibility(View.GONE);
			ll_loading_ing.setVisibility(View.VISIBLE);
		}

		@Override
		protected List<CompanyBean> doInBackground(String... params) {
			int cityId = new PreferencesHelper(mContext, "userInfo").getInt("SelectCityId", 0);
			// page 1 first brings the city's restaurants from the server
			if (params[0].equals("1")) {
				HttpPostJson.getCompanyHot(GlobalVariable.getCompanyHot, mContext, cityId);
			}
			return MySQLiteHelper.getInstance(mContext).SelectRestaurant(params[0], params[1], cityId);
		}

		@Override
		protected void onPostExecute(List<CompanyBean> objlist) {
			try {
				footView.setVisibility(View.GONE);
			} catch (Exception e) {
			}
			// Example with mun 20: a page of 20 rows sets isExe, so reaching the end asks for page
			// count+1; a page of 7 rows is treated as the last one, so the footer is removed and
			// scrolling loads nothing more.
			if (objlist.size() > 0) {
				mListView.setVisibility(View.VISIBLE);
				ll_nocom.setVisibility(View.GONE);
				// a later page adds to the rows shown
				if (count == 1) {
					companyBeans.clear();
				}
				companyBeans.addAll(objlist);
				if (objlist.size() == mun) {
					isExe = true;
				} else {
					mListView.removeFooterView(footView);
				}
			} else {
				// An empty result swaps the in-progress layout for ll_loading_dwon and leaves
				// whatever rows were already in companyBeans.
				ll_loading_dwon.setVisibility(View.VISIBLE);
				ll_loading_ing.setVisibility(View.GONE);
				mListView.removeFooterView(footView);
			}
			// A new adapter over companyBeans is set after every result, the empty one included.
			comCompanyAdapter = null;
			comCompanyAdapter = new ComCompanyAdapter(mContext, companyBeans,
					mListView);
			mListView.setAdapter(comCompanyAdapter);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// getCount includes the footer, so this fires once the last position is on screen. isExe
		// is cleared straight after, so the many scroll callbacks that follow start at most one
		// request until the next full page sets it again.
		if (view.getLastVisiblePosition() == view.getCount() - 1) {
			if (totalItemCount > 0) {
				if (isExe) {
					count++;
					try {
						footView.setVisibility(View.VISIBLE);
						String pageNum = String.valueOf(count);
						String pageSize = String.valueOf(mun);
						new CompanyTask().execute(pageNum, pageSize);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				isExe = false;
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == this.SCROLL_STATE_IDLE) {
			i = mListView.getLastVisiblePosition();
		}
	}

	// 列表项点击监听器
	class CompanyItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// 获得选中项的CompanyBean对象
			CompanyBean companyBean = (CompanyBean) parent
					.getItemAtPosition(position);
			// The tapped CompanyBean travels to CompanyMenuActivity as a Serializable extra under
			// the key companyBean.
			Intent intent = new Intent(mContext, CompanyMenuActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("companyBean", companyBean);
			intent.putExtras(bundle);
			startActivity(intent);
		}
	}

	// 返回事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and passed to the tab host's exit prompt, so the back key never
		// finishes this screen directly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainTabActivity.promptExit(MainTabActivity.mContext);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
