/*
 * Shows a paged list of store addresses for the company id passed in the Intent and the city id
 * saved in preferences, fetching pages of mun rows through CommentTask. Task() clears the list and
 * requests page 1, and onScroll requests the next page once the last row is visible and isExe
 * allows it. onPostExecute appends each page, opens the isExe gate again only after a full page,
 * and removes the footer once a short or empty page shows the list has ended. All views and paging
 * state are static, so Task() and the handler work on the views of the most recently created
 * instance.
 */
package com.cynonix.anlai.rs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.adapter.StoreListAdapter;
import com.cynonix.anlai.rs.bean.StoreAddressBean;
import com.cynonix.anlai.rs.commond.CommonWM;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.net.HttpPostJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AddressListActivity extends Activity implements
		AbsListView.OnScrollListener {
	public static ListView mListView;
	public static Context mContext;
	public static TextView textLoading;
	public static StoreListAdapter adapter;// 继承BaseAdapter的使用
	private Button btn_back;
	public static List<StoreAddressBean> StoreList;
	public static LinearLayout ll_loading_dwon;
	public static LinearLayout ll_loading_ing;
	public static LinearLayout ll_nocom;
	public static View footView;
	private int i = 0;
	private static int cityId;
	private static String companyId;
	/**
	 * Gate for loading more pages: set after a full page, or after a later page fails, and cleared
	 * by onScroll each time the bottom is reached, so each opening allows one request.
	 */
	public static boolean isExe = false;
	/**
	 * count is the 1-based page last requested and mun the page size, so page 3 asks the server
	 * for rows 41 to 60.
	 */
	public static int count=1;
	public static int mun=20; 
	public static boolean boolRefresh=true;

	// 收到消息0时重新加载列表
	private static Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Task();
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
		setContentView(R.layout.address_list);
		mContext = this;
		PreferencesHelper preferencesHelper = new PreferencesHelper(mContext,
				"userInfo");
		// Falls back to 0 when no city has been saved.
		cityId = preferencesHelper.getInt("SelectCityId", 0);
		Intent intent = getIntent();
		companyId = intent.getStringExtra("companyId");		 
		init();
		textLan();
		listener();
		Task();
	}

	private void init() {
		btn_back = (Button) this.findViewById(R.id.btn_back);// 顶部返回按钮
		mListView = (ListView) this.findViewById(R.id.lstAddrList);// 绑定ListView
		StoreList = new ArrayList<StoreAddressBean>();// 实例化集合
		adapter = new StoreListAdapter(mContext, StoreList, mListView);// 自定义adapter，所有加载项的样式设置
		footView = ((Activity) mContext).getLayoutInflater()
				.inflate(R.layout.loading_list, null);
		textLoading = (TextView) footView.findViewById(R.id.textLoading);
		ll_loading_dwon = (LinearLayout) findViewById(R.id.ll_loading_dwon);// 加载完成
		ll_loading_ing = (LinearLayout) findViewById(R.id.ll_loading_ing);// 加载等待
		ll_nocom = (LinearLayout) findViewById(R.id.ll_nocom);// 无数据显示
	}

	private void textLan() {

	}

	// 监听事件
	private void listener() {
		mListView.setOnScrollListener(this);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	// 调用后台方法
	public static void Task() {
		// The list stays hidden behind the no-data layout until a page with rows arrives and
		// onPostExecute swaps them back.
		mListView.setVisibility(View.GONE);
		ll_nocom.setVisibility(View.VISIBLE);
		StoreList.clear();
		// The footer is added before setAdapter, the order that older platform versions require
		// for a footer to show.
		mListView.addFooterView(footView);
		mListView.setAdapter(adapter);
		footView.setVisibility(View.GONE);
		// Resets paging, so the first request sends the strings "1" and "20".
		count=1;
		String pageNum = String.valueOf(count);
		String pageSize=String.valueOf(mun);
		new CommentTask().execute(pageNum,pageSize);
	}

	// 后台的业务逻辑
	public static class CommentTask extends
			AsyncTask<String, String, List<StoreAddressBean>> {

		@Override
		protected List<StoreAddressBean> doInBackground(String... params) {
			// Becomes null after an IOException, so onPostExecute can tell a failed request from an
			// empty page.
			List<StoreAddressBean> StoreAddressBeans = new ArrayList<StoreAddressBean>();
			try {
				StoreAddressBeans = HttpPostJson.GetStoreList(mContext,
						GlobalVariable.getStoreList, companyId, String
								.valueOf(cityId), params[0],params[1]);
			} catch (IOException e) {
				e.printStackTrace();
				StoreAddressBeans = null;
			}

			return StoreAddressBeans;
		}

		// 执行后台方法之前执行
		@Override
		protected void onPreExecute() {
			ll_loading_dwon.setVisibility(View.GONE);
			ll_loading_ing.setVisibility(View.VISIBLE);
		}

		// 后台方法执行完成之后执行
		@Override
		protected void onPostExecute(List<StoreAddressBean> objlist) {
			if (objlist == null) {
				// Request failed: report it and let the next scroll ask for the same page again. The
				// footer is left as it is, so no new layout asks again at once.
				CommonWM.showToast(mContext, R.string.network_Error);
				// If page 3 fails, count drops back to 2 and isExe reopens, so the next bottom
				// scroll adds one and asks for page 3 again. A failed first page leaves isExe
				// false, so only another Task() retries it.
				if (count > 1) {
					count = count - 1;
					isExe = true;
				}
				return;
			}
			try {
				footView.setVisibility(View.GONE);
			} catch (Exception e) {

			}
			if (objlist.size() > 0) {
				mListView.setVisibility(View.VISIBLE);
				ll_nocom.setVisibility(View.GONE);
				StoreList.addAll(objlist);
				// A full page of 20 rows may have more behind it. A page of 7 ends the list, so
				// the footer goes and isExe stays false.
				if (objlist.size() == mun) {
					isExe = true;
				} else {
					mListView.removeFooterView(footView);
				}
			} else {
				// An empty page shows the finished indicator; when it is page 1, the list also
				// stays hidden.
				ll_loading_dwon.setVisibility(View.VISIBLE);
				ll_loading_ing.setVisibility(View.GONE);
				mListView.removeFooterView(footView);
			}
			adapter.notifyDataSetChanged();
		}
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// getCount includes the footer view, so this holds when the footer or the last row is
		// visible.
		if (view.getLastVisiblePosition() == view.getCount() - 1) // 当前拉到底部
		{
			if (totalItemCount > 0) {
				if (isExe) {
					count=count+1;
					try {
						footView.setVisibility(View.VISIBLE);
						String pageNum = String.valueOf(count);
						String pageSize=String.valueOf(mun);
						new CommentTask().execute(pageNum,pageSize);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				// Cleared even when no request was made, so repeated onScroll calls while resting
				// at the bottom start at most one task.
				isExe = false;
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停止滑动时记录最后可见位置
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			i = mListView.getLastVisiblePosition();
		}
	}
}
