/*
 * Shows a paged list of companies for the saved SelectCityId, read from the local database in
 * pages of mun rows. onResume reloads from page 1 when the static boolrefresh flag is set, which
 * happens on creation and when CityListActivity changes city; Task resets the list and footer and
 * starts ColTask. onScroll asks for the next page when the last row is visible and isExe says the
 * previous page was full, and ColTask.onPostExecute appends rows and decides whether more may
 * follow. Tapping a row opens CompanyMenuActivity with that CompanyBean.
 */
package com.cynonix.anlai.rs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class ColActivity extends Activity implements AbsListView.OnScrollListener {

    /**
     * Assigned in onCreate; CityListActivity checks it for null before setting boolrefresh.
     */
    public static Context mContext;
    public PreferencesHelper preferences;
    public ListView mListView;
    /**
     * Current page number, starting at 1; static, so shared by every instance.
     */
    public static int count = 1;
    /**
     * Page size for the query, also compared with each result's size to detect the last page.
     */
    public static int mun = 20;
    /**
     * Set by ColTask only after a full page and cleared by onScroll, so reaching the bottom starts
     * at most one request.
     */
    public static boolean isExe = false;
    public ComCompanyAdapter comCompanyAdapter;
    public List<CompanyBean> companyBeans;
    /**
     * Read and cleared by onResume; setting it true forces a reload from page 1 on the next
     * resume.
     */
    public static boolean boolrefresh = true;
    public LinearLayout ll_loading_dwon, ll_loading_ing, ll_nocom;
    private int lastPosition = 0;
    public View footView;
    private TextView textLoading;
    public MySQLiteHelper myDB;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onError(this);
        setContentView(R.layout.col_listview);
        mContext = this;
        myDB = MySQLiteHelper.getInstance(mContext);
        boolrefresh = true;// 第一次进入页面刷新页面
        preferences = new PreferencesHelper(mContext,
                "userInfo");
        init();
        textLan();
        listener();
    }

    private void init() {
        mListView = (ListView) findViewById(R.id.com_list);
        ll_nocom = (LinearLayout) findViewById(R.id.ll_nocom);
        ll_loading_dwon = (LinearLayout) findViewById(R.id.ll_loading_dwon);
        ll_loading_ing = (LinearLayout) findViewById(R.id.ll_loading_ing);

        companyBeans = new ArrayList<CompanyBean>();
        comCompanyAdapter = new ComCompanyAdapter(mContext, companyBeans,
                mListView);

        footView = ((Activity) mContext).getLayoutInflater().inflate(
                R.layout.footer_load, null);
        textLoading = (TextView) footView.findViewById(R.id.txt_footer_Loading);

        mListView.addFooterView(footView);
        mListView.setAdapter(comCompanyAdapter);
        footView.setVisibility(View.GONE);

    }

    private void textLan() {
    }

    private void listener() {
        mListView.setOnItemClickListener(new CompanyItemClickListener());
        mListView.setOnScrollListener(this);
    }

    /**
     * 重写resume 1 统计
     */
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // Reloads only when flagged, so coming back from a company screen keeps the pages already
        // loaded.
        if (boolrefresh) {
            count = 1;
            companyBeans.clear();
            Task();
            boolrefresh = false;
        }

    }

    /*
     * 重写onPause 2 统计
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * 加载数据
     */
    void Task() {
        // The list stays hidden behind ll_nocom until ColTask returns rows, so an empty result
        // leaves the no-company view showing.
        mListView.setVisibility(View.GONE);
        ll_nocom.setVisibility(View.VISIBLE);
        companyBeans.clear();
        // The footer may have been removed by an earlier short page, or may still be attached, so
        // it is removed and added again once before the adapter is set.
        mListView.removeFooterView(footView);
        mListView.addFooterView(footView);
        mListView.setAdapter(comCompanyAdapter);
        footView.setVisibility(View.GONE);
        count = 1;
        // Sent as strings, read back as params[0] and params[1] in doInBackground.
        String pageNum = String.valueOf(count);
        String pageSize = String.valueOf(mun);
        new ColTask().execute(pageNum, pageSize);
    }

    /**
     * 在lsitview到达最低端的时候加载下页的内容
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // getCount includes the footer while it is attached. Example: a full first page of 20 sets
        // isExe, so reaching the bottom makes count 2 and requests page 2.
        if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
            if (totalItemCount > 0) {
                if (isExe) {
                    count = count + 1;
                    try {
                        footView.setVisibility(View.VISIBLE);
                        String pageNum = String.valueOf(count);
                        String pageSize = String.valueOf(mun);
                        new ColTask().execute(pageNum, pageSize);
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
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            lastPosition = mListView.getLastVisiblePosition();
        }
    }

    /**
     * 取商家的每一个项的点击事件,跳转到商家详情页
     * 
     */
    class CompanyItemClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> adapterView, View arg1,
                int position, long arg3) {
            CompanyBean companyBean = (CompanyBean) adapterView
                    .getItemAtPosition(position);
            GlobalVariable.ToOrderCompanyBean = null;
            Intent intent = new Intent(mContext, CompanyMenuActivity.class);
            Bundle bundle = new Bundle();
            // putSerializable requires CompanyBean to implement Serializable.
            bundle.putSerializable("companyBean", companyBean);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    }

    class ColTask extends AsyncTask<String, String, List<CompanyBean>> {

        /**
         * params = new String[]{pageindex,pageSize}
         */
        @Override
        protected List<CompanyBean> doInBackground(String... params) {
            // Starts as an empty list so onPostExecute gets an empty list, not null, when an Error
            // is caught; rows are filtered by SelectCityId, 0 if none saved.
            List<CompanyBean> companyBeans = new ArrayList<CompanyBean>();
            try {
                companyBeans = myDB
                        .SelectColRestaurant(
                                params[0],
                                params[1],
                                preferences
                                        .getInt(
                                                "SelectCityId",
                                                0));
            } catch (Error e) {
                e.printStackTrace();
            }
            return companyBeans;
        }

        @Override
        protected void onPreExecute() {
            ll_loading_dwon.setVisibility(View.GONE);
            ll_loading_ing.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(final List<CompanyBean> objlist) {
            try {
                footView.setVisibility(View.GONE);
            } catch (Exception e) {
            }
            // Exactly mun rows set isExe so scrolling may fetch more; 7 of 20 removes the footer
            // as the end. An empty page shows ll_loading_dwon instead of the spinner.
            if (objlist.size() > 0) {
                mListView.setVisibility(View.VISIBLE);
                ll_nocom.setVisibility(View.GONE);
                companyBeans.addAll(objlist);
                if (objlist.size() == mun) {
                    isExe = true;
                } else {
                    mListView.removeFooterView(footView);
                }
            } else {
                ll_loading_dwon.setVisibility(View.VISIBLE);
                ll_loading_ing.setVisibility(View.GONE);
                mListView.removeFooterView(footView);
            }
            comCompanyAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is handed to MainTabActivity.promptExit and consumed, so this activity is not
            // finished here.
            MainTabActivity.promptExit(MainTabActivity.mContext);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
