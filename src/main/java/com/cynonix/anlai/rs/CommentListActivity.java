/*
 * Lists the comments for one company, taken from the intent, fetching them from the server in
 * pages of mun with HttpPostJson.GetCommentList. Task restarts at page 1 when the screen opens and
 * on each pull-to-refresh. It also posts a runnable that puts the pull list into its refreshing
 * state once the network is up and the list has been laid out. Reaching the end of the list loads
 * the next page whenever the previous page was full. The shared count field tells CommentTask
 * which page is current, so results for any other page are dropped.
 */
package com.cynonix.anlai.rs;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.adapter.CommentListAdapter;
import com.cynonix.anlai.rs.bean.CommentBean;
import com.cynonix.anlai.rs.commond.CommonUtil;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.net.HttpPostJson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 查看评论类 异步搜索评论
 *
 */
public class CommentListActivity extends Activity implements AbsListView.OnScrollListener {
	private Context mContext;;
	private ListView mListView;
	private int i = 0;
	private View footView;
	private List<CommentBean> commentBeans;
	private CommentListAdapter commentListAdapter;
	public static boolean isExe = false;
	/**
	 * Static paging state shared by every instance: count is the newest page requested, mun the
	 * page size, and isExe true only after a full page came back.
	 */
	public static int count = 1;
	public static int mun = 20;
	public static boolean boolRefresh = true;
	private String companyId;
	private String companyName;
	private Long customerId;
	private TextView tv_companyName;
	private LinearLayout ll_nocom;
	private PullToRefreshListView mPullRefreshListView;
	private Button btn_back;
	/**
	 * Retry delay for showPopWindowRunnable, in milliseconds as postDelayed takes it.
	 */
	private int detchTime = 5;
	private Handler mHandler = new Handler();
	private Runnable showPopWindowRunnable = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.activity_commentlist);
		mContext = this;
		PreferencesHelper preferencesHelper = new PreferencesHelper(mContext,
				"userInfo");
		companyId = getIntent().getStringExtra("companyId");
		companyName = getIntent().getStringExtra("companyName");
		customerId = preferencesHelper.getLong("customerId", -1L);
		init();
		textLan();
		listener();
		// Re-posts itself every detchTime ms until there is a network connection and the pull
		// list's first child has a non-zero width and height, and only then calls setRefreshing.
		showPopWindowRunnable = new Runnable() {
			@Override
			public void run() {
				if (CommonUtil.isNetworkConnected(mContext)
						&& mPullRefreshListView.getChildAt(0) != null
						&& mPullRefreshListView.getChildAt(0).getWidth() > 0
						&& mPullRefreshListView.getChildAt(0).getHeight() > 0) {
					mPullRefreshListView.setRefreshing();

				} else {
					mHandler.postDelayed(this, detchTime);
				}
			}
		};

		Task();
	}

	private void init() {
		btn_back = (Button) findViewById(R.id.btn_back);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
		mPullRefreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		mListView = mPullRefreshListView.getRefreshableView();
		commentBeans = new ArrayList<CommentBean>();
		commentListAdapter = new CommentListAdapter(mContext, commentBeans,
				mListView);
		footView = ((Activity) mContext).getLayoutInflater().inflate(
				R.layout.progress, null);
		tv_companyName = (TextView) findViewById(R.id.tv_companyName);
		ll_nocom = (LinearLayout) findViewById(R.id.ll_nocom);

		tv_companyName.setText(companyName + "");
	}

	private void textLan() {
	}

	private void listener() {
		mListView.setOnScrollListener(this);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mPullRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Without a connection the indicator stops at once and the comments
						// already shown stay.
						if (CommonUtil.isNetworkConnected(mContext)) {
							Task();
						} else {
							mPullRefreshListView.onRefreshComplete();
						}
					}
				});
	}

	/**
	 * Restarts from page 1: posts the indicator runnable, keeps a single footer by removing it
	 * before adding it, resets count and starts CommentTask.
	 */
	private void Task() {
		mHandler.post(showPopWindowRunnable);
		mListView.setVisibility(View.VISIBLE);
		mListView.removeFooterView(footView);
		mListView.addFooterView(footView);
		mListView.setAdapter(commentListAdapter);
		footView.setVisibility(View.GONE);
		count = 1;
		String pageNum = String.valueOf(count);
		String pageSize = String.valueOf(mun);

		new CommentTask().execute(pageNum, pageSize);
	}

	private class CommentTask extends
			AsyncTask<String, String, List<CommentBean>> {
		/**
		 * Page this task asked for, compared in onPostExecute with the newest requested page.
		 */
		private int page;

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected List<CommentBean> doInBackground(String... params) {
			List<CommentBean> CommentBeans = new ArrayList<CommentBean>();
			page = Integer.parseInt(params[0]);
			try {
				CommentBeans = HttpPostJson.GetCommentList(mContext, GlobalVariable.getCommentList,
						companyId, customerId + "", params[0], params[1]);
			} catch (IOException e) {
				e.printStackTrace();
				// null tells onPostExecute that the request failed, as opposed to an empty list,
				// which means there are no comments.
				return null;
			}
			return CommentBeans;
		}

		@Override
		protected void onPostExecute(List<CommentBean> objlist) {
			// Drops stale results: if a pull refresh reset count to 1 while page 3 was loading,
			// the page-3 list arrives with page 3 ≠ 1 and is ignored.
			if (page != count) {
				return;
			}
			try {
				footView.setVisibility(View.GONE);
			} catch (Exception e) {
			}
			// After a failed request the indicator stops but the comments already shown are kept.
			if (objlist == null) {
				mPullRefreshListView.onRefreshComplete();
				return;
			}
			if (objlist.size() > 0) {
				if (count == 1) {
					commentBeans.clear();
				}
				mPullRefreshListView.setVisibility(View.VISIBLE);
				ll_nocom.setVisibility(View.GONE);
				commentBeans.addAll(objlist);
				// Example with mun 20: a full page of 20 lets the next scroll load page count+1;
				// fewer rows mean there are no more pages, so the footer is removed.
				if (objlist.size() == mun) {
					isExe = true;
				} else {
					mListView.removeFooterView(footView);
				}
			} else {
				// An empty first page hides the whole pull list and shows the empty layout.
				if (count == 1) {
					mPullRefreshListView.setVisibility(View.GONE);
					ll_nocom.setVisibility(View.VISIBLE);
				}
				mListView.removeFooterView(footView);
			}
			// Called after every current result so the indicator started by a pull or by the
			// runnable always stops.
			mPullRefreshListView.onRefreshComplete();
			// The adapter was built over commentBeans, so notifying it is enough and no new
			// adapter is set.
			commentListAdapter.notifyDataSetChanged();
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
		// getCount includes the footer, so this fires once the last position is visible; clearing
		// isExe afterwards keeps repeated scroll callbacks to one request until a full page
		// arrives.
		if (view.getLastVisiblePosition() == view.getCount() - 1) {
			if (totalItemCount > 0) {
				if (isExe) {
					count++;
					try {
						footView.setVisibility(View.VISIBLE);
						String pageNum = String.valueOf(count);
						String pageSize = String.valueOf(mun);
						new CommentTask().execute(pageNum, pageSize);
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
		if (scrollState == SCROLL_STATE_IDLE) {
			i = mListView.getLastVisiblePosition();
		}
	}

}
