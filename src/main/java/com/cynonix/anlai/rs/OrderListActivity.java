/*
 * Shows the signed-in customer's orders as a pull-to-refresh list that loads 20 orders per page.
 * onResume checks the stored login flag. If the customer is signed in, Task restarts at page 1 and
 * starts an OrderListTask; otherwise a sign-in prompt is shown. Scrolling to the bottom requests
 * the next page only after a full page has arrived. The fields count and isExe are shared between
 * the scroll listener and the task, and a response is applied only if its page still matches
 * count.
 */
package com.cynonix.anlai.rs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.adapter.OrderListAdapter;
import com.cynonix.anlai.rs.bean.OrderListDetailBean;
import com.cynonix.anlai.rs.commond.CommonUtil;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.net.HttpPostJson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

// 订单列表页面
public class OrderListActivity extends Activity implements AbsListView.OnScrollListener {
	private Context mContext;
	private PreferencesHelper preferencesHelper;
	private PullToRefreshListView mPullRefreshListView;
	private ListView mListView;
	private OrderListAdapter orderListAdapter;
	private List<OrderListDetailBean> orderListDetailBeans;
	private View footView;
	private TextView textLoading;
	private LinearLayout ll_nomenu, layout_nothing, network_error;
	private Bundle bundle;
	private Button btn_back,btn_userlogin;// 返回，用户登录
	private Button btn_reload;

	/**
	 * Set true only by onPostExecute after a full page arrives; Task and onScroll clear it, so
	 * each full page allows at most one further request.
	 */
	private boolean isExe = false; // 是否可加载下一页
	/**
	 * Page number of the most recent request; responses for any other page are discarded in
	 * onPostExecute.
	 */
	private int count = 1; // 页码
	private int mun = 20; // 每页20条
	private int i = 0;
	/**
	 * Retry delay in milliseconds used when showPopWindowRunnable finds the list not ready.
	 */
	private int detchTime = 5;
	private Handler mHandler = new Handler();
	/**
	 * Read from the launching intent and compared with GlobalVariable.NewOrderList when the back
	 * button is pressed; it stays 0 when there are no extras.
	 */
	private int NewOrderList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.order_listmain);
		mContext = this;
		preferencesHelper = new PreferencesHelper(mContext, "userInfo");
		bundle = this.getIntent().getExtras();
		if (bundle != null) {
			NewOrderList = bundle.getInt("NewOrderList");
		}
		init();
		listener();
		// Waits until the network is up and the first child of the pull-to-refresh view has a
		// nonzero size, then puts the view into its refreshing state.
		showPopWindowRunnable = new Runnable() {
			@Override
			public void run() {
				if (CommonUtil.isNetworkConnected(mContext)
						&& mPullRefreshListView.getChildAt(0) != null
						&& mPullRefreshListView.getChildAt(0).getWidth() > 0
						&& mPullRefreshListView.getChildAt(0).getHeight() > 0) {
					mPullRefreshListView.setRefreshing();
				} else {
					// Polls again every detchTime ms until the condition holds.
					mHandler.postDelayed(this, detchTime);
				}
			}
		};
	}

	private void init() {
		btn_back = (Button) findViewById(R.id.btn_back);
		btn_userlogin=(Button)findViewById(R.id.btn_userlogin);

		ll_nomenu = (LinearLayout) findViewById(R.id.ll_nomenu);
		layout_nothing = (LinearLayout) findViewById(R.id.layout_nothing);
		network_error = (LinearLayout) findViewById(R.id.network_error);
		btn_reload = (Button) findViewById(R.id.btn_reload);

		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.listview);
		// Only pulling from the top refreshes; later pages come from onScroll, not from a pull at
		// the end.
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView = mPullRefreshListView.getRefreshableView();
		mListView.setSelection(mListView.getSelectedItemPosition());
		orderListDetailBeans = new ArrayList<OrderListDetailBean>();
		orderListAdapter = new OrderListAdapter(mContext, orderListDetailBeans,
				mListView);
		// Inflated once and detached and reattached by each Task call, so the same footer instance
		// is reused.
		footView = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.list_foot, null);
		textLoading = (TextView) footView.findViewById(R.id.textLoading);
	}

	private void listener() {
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (NewOrderList == GlobalVariable.NewOrderList) {
					Intent intent = new Intent(mContext, MainTabActivity.class);
					// The static tab selector is set before MainTabActivity starts, so it can open
					// on the orders tab.
					MainTabActivity.NewMainTab = GlobalVariable.NewOrderList;
					startActivity(intent);
					finish();
				}else {
					finish();
				}
				
			}
		});
		
		// 用户登录
		btn_userlogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, UserLogin.class);
				intent.putExtra("NewLoginFrom", GlobalVariable.NewOrderListLogin);
				startActivity(intent);
			}
		});
		
		mListView.setOnScrollListener(this);

		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						if (CommonUtil.isNetworkConnected(mContext)) {
							// A pull reloads from page 1; with no network the refresh indicator is
							// dismissed at once.
							Task();
						} else {
							mPullRefreshListView.onRefreshComplete();
						}
					}

				});

		btn_reload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Hides the error and sign-in layouts before reloading, so the list is visible
				// while page 1 loads.
				network_error.setVisibility(View.GONE);
				ll_nomenu.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				Task();
			}
		});
	}

	private void Task() {
		mHandler.post(showPopWindowRunnable);
		isExe = false;
		network_error.setVisibility(View.GONE);
		mListView.setVisibility(View.VISIBLE);
		// Removing the footer before adding it keeps a single copy; any exception from the removal
		// is ignored.
		try {
			mListView.removeFooterView(footView);
		} catch (Exception e) {
		}
		mListView.addFooterView(footView);
		// The adapter is set after addFooterView, as ListView expects footers to be added before
		// its adapter.
		mListView.setAdapter(orderListAdapter);
		footView.setVisibility(View.GONE);
		// Resetting count makes any later page still in flight stale, so its result is dropped.
		count = 1;
		String pageNum = String.valueOf(count);
		String pageSize = String.valueOf(mun);
		new OrderListTask().execute(pageNum, pageSize);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// getCount includes the footer, so this holds when the footer row or the last order is on
		// screen.
		if (view.getLastVisiblePosition() == view.getCount() - 1
				&& totalItemCount > 0) {

			if (isExe) {
				count++;
				try {
					footView.setVisibility(View.VISIBLE);
					String pageNum = String.valueOf(count);
					String pageSize = String.valueOf(mun);
					new OrderListTask().execute(pageNum, pageSize);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Cleared even when no request was made, so repeated scroll callbacks at the bottom
			// start only one request.
			isExe = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			i = mListView.getLastVisiblePosition();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is handled by MainTabActivity's exit prompt and consumed, so this activity is not
		// finished by it.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			MainTabActivity.promptExit(MainTabActivity.mContext);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 已登录则查询订单列表，否则显示登录提示
	 * **/
	@Override
	protected void onResume() {

		super.onResume();
		MobclickAgent.onResume(this);
		// Each return to this screen reloads page 1 when signed in.
		if (preferencesHelper.getBoolean("isLogin", false)) {

			ll_nomenu.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
			Task();
		} else {
			ll_nomenu.setVisibility(View.VISIBLE);
			layout_nothing.setVisibility(View.GONE);
			mListView.setVisibility(View.GONE);
		}

	}

	@Override
	protected void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);
	}

	private Runnable showPopWindowRunnable = null;

	/**
	 * 订单商品列表请求
	 * */
	class OrderListTask extends
			AsyncTask<String, String, List<OrderListDetailBean>> {
		private int page;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<OrderListDetailBean> doInBackground(String... parms) {
			List<OrderListDetailBean> orderListDetailBeans = null;
			// Remembers the requested page so onPostExecute can compare it with count.
			page = Integer.parseInt(parms[0]);
			try {
				// The customer id defaults to -3 when none is stored; any exception leaves the
				// result null, which shows the network error layout.
				orderListDetailBeans = HttpPostJson.GetOrderList(mContext,
						GlobalVariable.HeaderList, String.valueOf(preferencesHelper.getLong("customerId", -3L)), parms[0], parms[1]);
				Log.v("OrderListTaskcustomerId", new StringBuilder(String
                        .valueOf(preferencesHelper.getLong("customerId", -3L))).toString());
			} catch (Exception e) {
			}
			return orderListDetailBeans;
		}

		@Override
		protected void onPostExecute(List<OrderListDetailBean> result) {
			// A page asked for before the list was reloaded or paged on is stale: page 1 of the
			// auto-refresh must not be appended after page 2 was asked for.
			if (page != count) {
				return;
			}
			try {
				footView.setVisibility(View.GONE);
			} catch (Exception e) {
			}
			// A null result means the request failed; the footer is removed, so no more pages load
			// until a reload.
			if (result == null) {
				network_error.setVisibility(View.VISIBLE);
				layout_nothing.setVisibility(View.GONE);
				ll_nomenu.setVisibility(View.GONE);
				mListView.removeFooterView(footView);
			} else if (result != null && result.size() > 0) {
				
				// Page 1 replaces the list; later pages are appended.
				if (count == 1) {
					orderListDetailBeans.clear();
				}
				mListView.setVisibility(View.VISIBLE);
				orderListDetailBeans.addAll(result);
				// Example: 20 results (mun) enable another page; 7 results remove the footer and
				// end paging.
				if (result.size() >= mun) {
					isExe = true;
				} else {
					mListView.removeFooterView(footView);
				}
				layout_nothing.setVisibility(View.GONE);
			} else {
				// An empty first page clears the shown list and shows the empty-state layout; an
				// empty later page only ends paging.
				mListView.removeFooterView(footView);
				if (count == 1) {
					orderListDetailBeans.clear();
					layout_nothing.setVisibility(View.VISIBLE);
					ll_nomenu.setVisibility(View.GONE);
				}
			}

			// Ends the pull indicator and redraws the list for every outcome that gets past the
			// stale check.
			mPullRefreshListView.onRefreshComplete();
			orderListAdapter.notifyDataSetChanged();
		}
	}
}
