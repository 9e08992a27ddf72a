/*
 * Searches for companies by keyword as the user types and shows them in a paged list. Each text
 * change empties the list and starts a SearchTask for page 0. onScroll asks for the next page when
 * the footer row comes into view, but only after the previous page returned exactly 20 rows, which
 * the static isExe flag records. SearchTask runs the HttpPostJson request off the main thread,
 * then on the main thread keeps the rows only if they match the current box text, hides the footer
 * and refreshes the adapter. The search button hands the keyword to NearActivity and closes this
 * screen, and tapping a row opens CompanyMenuActivity with that company.
 */
package com.cynonix.anlai.rs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.adapter.SearchCompanyAdapter;
import com.cynonix.anlai.rs.bean.CompanyBean;
import com.cynonix.anlai.rs.commond.CommonWM;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.net.HttpPostJson;
import com.cynonix.anlai.rs.view.PopFristLearnBottom;
import com.cynonix.anlai.rs.view.PopMenu;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SearchActivity extends Activity implements AbsListView.OnScrollListener {

	private Context mContext;
	private EditText edit_search;
	private ImageView iv_clear;
	private Button btn_back;
	private ListView listview;
	private double longitude = 0;
	private double latitude = 0;
	int cityId = 0;  // 当前选择的城市

	/**
	 * Zero-based page index for the next request; reset to 0 on every text change and raised by
	 * one for each extra page.
	 */
	private int pageInt = 0;
	/**
	 * Static, so every SearchActivity instance shares it; true only while the last accepted page
	 * held 20 rows and the next page has not been requested yet.
	 */
	public static boolean isExe = false;
	PopMenu popMenu;

	private Handler mHandler;
	/**
	 * Delay in milliseconds between checks for the guide popup's anchor layout to be measured.
	 */
	private int detchTime = 5;
	private Runnable showPopWindowRunnable;
	private Button btn_search;
	private TextView tv_Nothing;

	/**
	 * Backing list owned by comCompanyAdapter; each change to it is followed by
	 * notifyDataSetChanged on the main thread.
	 */
	private List<CompanyBean> companyBeans;
	private SearchCompanyAdapter comCompanyAdapter;
	/**
	 * Footer row that stays visible while a SearchTask runs and is hidden when the task finishes.
	 */
	public View footView;
	private PopFristLearnBottom popFristLearnBottom;
	PreferencesHelper preferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.activity_search);

		mContext = this;
		preferences = new PreferencesHelper(mContext, "userInfo");
		mHandler = new Handler();
		init();// 初始
		lisener();// 关联监听事件

		// 引导页相关
		if (!preferences.getBoolean("firstlearn_searsh_2.7.1", false)) {
			// The guide popup appears only once, because the preference key is set to true only
			// after the popup has been shown.
			showPopWindowRunnable = new Runnable() { // 定义一个Runnable对象，用来ListView跟layout图片同时加载时，显示popWindow时能加载layout图片
				public void run() {
					// Before the first layout pass the view's size is zero, so the runnable
					// reposts itself every detchTime ms until ll_search_all has a width and height
					// to anchor the popup to.
					if (findViewById(R.id.ll_search_all) != null
							&& findViewById(R.id.ll_search_all).getHeight() > 0
							&& findViewById(R.id.ll_search_all).getWidth() > 0) { // 判断layout图片及list是否已加载

						popFristLearnBottom = new PopFristLearnBottom(mContext,
								findViewById(R.id.ll_search_all), 3);
						popFristLearnBottom.showing();
						preferences.setBoolean("firstlearn_searsh_2.7.1", true);
					} else {
						mHandler.postDelayed(this, detchTime);
					}
				}
			};
			mHandler.post(showPopWindowRunnable);// 开始检测
		}

	}

	/**
	 * 初始化函数
	 */
	private void init() {

		edit_search = (EditText) findViewById(R.id.edit_search);
		tv_Nothing = (TextView) findViewById(R.id.tv_Nothing);
		btn_search = (Button) findViewById(R.id.btn_search);
		btn_back = (Button) findViewById(R.id.btn_back);
		iv_clear = (ImageView) findViewById(R.id.iv_clear);
		listview = (ListView) findViewById(R.id.listview);
		// cityId and the coordinates are read once here and sent with every search request;
		// missing coordinate extras default to 0.
		cityId = preferences.getInt("SelectCityId", 0);
		longitude = getIntent().getDoubleExtra("longitude", 0);
		latitude = getIntent().getDoubleExtra("latitude", 0);
		companyBeans = new ArrayList<CompanyBean>();
		comCompanyAdapter = new SearchCompanyAdapter(mContext, companyBeans);
		// The footer is added before setAdapter, the order ListView needs on older platform
		// versions, and it starts hidden so the empty list shows no loading row.
		footView = getLayoutInflater().inflate(R.layout.foot_view, null);
		footView.setVisibility(View.GONE);
		listview.addFooterView(footView);
		listview.setAdapter(comCompanyAdapter);

		if (getIntent().hasExtra("searchKey")) {
			String keyStr = getIntent().getExtras().getString("searchKey");
			edit_search.setText(keyStr);
			edit_search.setSelection(keyStr.length());
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// The text watcher is already attached by now, so setting the text here clears the list
		// and starts a new page-0 search.
		if (intent.hasExtra("searchKey")) {
			String keyStr = intent.getExtras().getString("searchKey");
			edit_search.setText(keyStr);
			edit_search.setSelection(keyStr.length());
		}
	}

	/**
	 * 关联监听事件
	 */
	private void lisener() {

		listview.setOnScrollListener(this);
		listview.setOnItemClickListener(new CompanyItemClickListener());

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

				// Any edit restarts from page 0 with an empty list, so rows for the old text are
				// not mixed with the new ones.
				pageInt = 0;
				companyBeans.clear();
				comCompanyAdapter.notifyDataSetChanged();
				if (edit_search.getText().toString().trim().length() > 0) {
					iv_clear.setVisibility(View.VISIBLE);
					// Paging stays off until this page-0 request comes back with a full page.
					isExe = false;
					// Page 0 is sent with the trimmed text, as onScroll does. Results are only
					// kept when the trimmed box text equals the query that was sent.
					new SearchTask().execute(pageInt + "",
							edit_search.getText().toString().trim());

					// A PopMenu is created only when the field is null or the current one is not
					// showing; onPostExecute of any SearchTask calls closemenu on it.
					if (popMenu == null || !popMenu.isShowing()) {
						popMenu = new PopMenu(
								mContext,
								findViewById(R.id.lin_title),
								mContext.getResources().getString(
										R.string.popSearch));
					}
				} else {
					// Empty or whitespace-only text starts no request and hides the clear icon and
					// the no-result message.
					iv_clear.setVisibility(View.GONE);
					tv_Nothing.setVisibility(View.GONE);
				}
			}
		});

		iv_clear.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// Clearing the text runs afterTextChanged, which empties the list and hides this
				// icon.
				edit_search.setText("");
			}
		});

		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				finish();
			}
		});

		btn_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// The trimmed text decides whether to search, but NearActivity receives the text
				// untrimmed, with any surrounding spaces.
				if (edit_search.getText().toString().trim().length() > 0) {
					Intent intent = new Intent(mContext,
							NearActivity.class);

					intent.putExtra("searchKey", edit_search.getText()
							.toString());
					startActivity(intent);
					finish();
				} else {
					CommonWM.showToast(mContext,
							mContext.getString(R.string.inputkey));
				}

			}
		});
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

	/**
	 * 获取点击事件
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is checked: CommonWM decides from the focused view and the touch
		// whether to call cancelKey with that view's window token, and the event is still passed
		// on through super.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (CommonWM.isShouldHideInput(v, ev)) {

				CommonWM.cancelKey(v.getWindowToken(), mContext);
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	/***
	 * ListView条目点击事件
	 */
	class CompanyItemClickListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			// 获取用户点击的list项的内容，并转成CompanyBean对象
			CompanyBean companyBean = (CompanyBean) adapterView
					.getItemAtPosition(position);
			// 新建Intent并传入classcontext以及具体的classcompanyMenuActivity
			Intent intent = new Intent(mContext,
					CompanyMenuActivity.class);

			// 新建Bundle，并将商品对象放入其中
			Bundle bundle = new Bundle();
			bundle.putSerializable("companyBean", companyBean);
			intent.putExtras(bundle); // 将Bundle对象放入Intent中
			startActivity(intent); // 跳转商品详情页面

		}
	}

	/**
	 * getCount includes the footer, so the bottom check passes once the footer row is the last
	 * visible position, and it can pass on many calls while the footer stays on screen.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {

		// 当ListView的最后一项Item可见并已载入完毕时程序开始执行分页操作
		if ((view.getLastVisiblePosition() == view.getCount() - 1)
				&& (totalItemCount > 0)) {
			if (isExe) {
				if (edit_search.getText().toString().trim().length() > 0) {
					// Example: page 0 returns 20 rows and isExe becomes true; reaching the footer
					// sends page 1 and clears isExe; if page 1 returns 7 rows, isExe stays false
					// and page 2 is never asked for.
					pageInt++;
					try {
						String pageNum = String.valueOf(pageInt);
						new SearchTask().execute(pageNum, edit_search.getText()
								.toString().trim());

					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
			// Cleared whether or not a request was made, so at most one page request is sent for
			// each full page received.
			isExe = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

	class SearchTask extends AsyncTask<String, String, List<CompanyBean>> {
		/**
		 * Shadows the activity's pageInt and holds the page string this task sent, so
		 * onPostExecute can tell a page-0 result from a later one.
		 */
		private String pageInt = "";
		private String searchStr = "";

		@Override
		protected List<CompanyBean> doInBackground(String... params) {
			// Starts as an empty list, so a caught Error or IOException yields an empty result
			// rather than null.
			List<CompanyBean> companyBeans = new ArrayList<CompanyBean>();

			try {
				pageInt = params[0];
				searchStr = params[1];
				// The coordinates and page are sent as strings, together with cityId, the fixed
				// strings "distance" and "asc", the device key and the trimmed keyword.
				companyBeans = HttpPostJson.CloseStore(
						GlobalVariable.closeStoreToServer, latitude + "",
						longitude + "", mContext, params[0] + "", cityId, "",
						"distance", "asc", "",
						GlobalVariable.request_DeviceKey, params[1]);
			} catch (Error e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return companyBeans;
		}

		@Override
		protected void onPreExecute() {
			footView.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(List<CompanyBean> objlist) {

			// closemenu runs for every finished task, including one sent for an older text.
			if (popMenu != null) {
				popMenu.closemenu();
			}
			// An empty response shows tv_Nothing only for the current text and when nothing is listed.
			if (objlist != null && objlist.size() > 0) {
				tv_Nothing.setVisibility(View.GONE);
				if (edit_search.getText().toString().trim().equals(searchStr)) {
					// Page 0 clears the list again because two page-0 tasks for the same text can
					// both arrive, e.g. typing "a", then "ab", then deleting back to "a"; without
					// this the rows for "a" would be listed twice.
					if (pageInt.equals("0")) {
						companyBeans.clear();
					}
					companyBeans.addAll(objlist);
					// Exactly 20 rows counts as a full page, after which more may follow; fewer
					// rows end paging for this text.
					if (objlist.size() == 20) {
						isExe = true;
					}
				}

			} else if (edit_search.getText().toString().trim().equals(searchStr)
					&& companyBeans.isEmpty()) {
				tv_Nothing.setVisibility(View.VISIBLE);
			}
			// Runs for every outcome, so the loading footer does not stay visible.
			footView.setVisibility(View.GONE);
			comCompanyAdapter.notifyDataSetChanged();
		}
	}

}
