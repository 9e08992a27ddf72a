/*
 * Runs the three-tab home screen. Each tab hosts its own child activity, and the header shows the
 * chosen city, a pending booking time and a swipeable advert gallery. onCreate finds the tab host,
 * builds the views and tabs in init, fills the city label, wires the click handlers and selects
 * tab 0. If no city has been saved, it then opens the city picker. Each resume re-reads the
 * booking from the shared "userInfo" preferences, picks the logo by locale and starts HomeTask.
 * HomeTask refills the gallery's list in place and rebuilds one indicator dot per advert, and
 * those dots follow the gallery selection.
 */
package com.cynonix.anlai.rs;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.adapter.HomeGalleryAdapter;
import com.cynonix.anlai.rs.bean.ADBean;
import com.cynonix.anlai.rs.bean.CompanyBean;
import com.cynonix.anlai.rs.commond.CommonUtil;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.net.HttpPostJson;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the tab-change callback itself so that onTabChanged can restyle the tab labels
 * whenever the current tab moves.
 */
public class HomeActivity extends TabActivity implements TabHost.OnTabChangeListener {

    private TabHost mTabHost;
    private TabWidget mTabWidget;
    private Context mContext;
    private static final String TAG = HomeActivity.class.getName();
    private View view_logo;
    private TextView txt_city;
    private Button btn_tea;
    private Button btn_search;
    private LinearLayout ll_city, ll_point;
    private Gallery mGallery;
    /**
     * This list is handed to HomeGalleryAdapter when the adapter is built. HomeTask therefore
     * clears and refills this same instance instead of replacing it, so the adapter sees the new
     * adverts after notifyDataSetChanged.
     */
    private List<ADBean> adBeans = new ArrayList<ADBean>();
    private HomeGalleryAdapter homeGalleryAdapter;
    private PreferencesHelper preferences;
    /**
     * Null until a city has been stored under "SelectCity". Intent() tests this value to decide
     * whether to open the city list.
     */
    private String cityName;
    private LinearLayout ll_yuyue;
    private TextView text_yuyue;
    private ImageView iv_del;
    /**
     * Holds one dot view per advert, in gallery order. It stays empty when there are zero or one
     * adverts, and the selection listener then has nothing to update.
     */
    private List<TextView> textViews = new ArrayList<TextView>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MobclickAgent.onError(this);
        setContentView(R.layout.activity_home);
        mContext = this;

        // IMActivity reads "SelectCityId" from this same "userInfo" file.
        preferences = new PreferencesHelper(mContext, "userInfo");

        try {
            mTabHost = (TabHost) findViewById(android.R.id.tabhost);
            mTabWidget = (TabWidget) findViewById(android.R.id.tabs);
            mTabHost.setOnTabChangedListener(this);

            // The order matters. init must bind txt_city, the buttons and the tabs before textLan
            // and listener use them, and textLan must set cityName before Intent() tests it.
            init();
            textLan();
            listener();
            mTabHost.setCurrentTab(0);
            // Opens the city list on top of this screen when no city has been saved yet.
            Intent();
        } catch (Exception e) {
        }

        mTabHost.getTabContentView();

        // Runs after the try block and uses children 0 to 2, so init must already have added all
        // three tabs. Every tab cell gets the same background, and the selected tab shows only
        // through the label styling in onTabChanged.
        TabWidget tw = mTabWidget;
        tw.getChildAt(0).setBackgroundColor(
                mContext.getApplicationContext().getResources()
                        .getColor(R.color.white_delicate)); // unselected
        tw.getChildAt(1).setBackgroundColor(
                mContext.getApplicationContext().getResources()
                        .getColor(R.color.white_delicate)); // unselected
        tw.getChildAt(2).setBackgroundColor(
                mContext.getApplicationContext().getResources()
                        .getColor(R.color.white_delicate)); // unselected
    }

    /** 初始化 */
    private void init() {
        btn_tea = (Button) findViewById(R.id.btn_tea);
        btn_search = (Button) findViewById(R.id.btn_search);
        ll_city = (LinearLayout) findViewById(R.id.ll_city);
        ll_yuyue = (LinearLayout) findViewById(R.id.ll_yuyue);
        ll_point = (LinearLayout) findViewById(R.id.ll_point);
        text_yuyue = (TextView) findViewById(R.id.text_yuyue);
        iv_del = (ImageView) findViewById(R.id.iv_del);
        iv_del.setVisibility(View.VISIBLE);

        mGallery = (Gallery) findViewById(R.id.mGallery);
        // The adapter keeps a reference to adBeans, so later updates change that list rather than
        // assign a new one.
        homeGalleryAdapter = new HomeGalleryAdapter(mContext, adBeans, mGallery);
        mGallery.setAdapter(homeGalleryAdapter);
        view_logo = (View) findViewById(R.id.view_logo);

        // Each tab starts a separate child activity. The index passed to setIndicator becomes the
        // tab tag, which onTabChanged parses back to an int.
        Intent home_intent = new Intent();
        home_intent.setClass(this, ComActivity.class);
        Intent shopping_intent = new Intent();
        shopping_intent.setClass(this, NoRealNearActivity.class);
        Intent personal_intent = new Intent();
        personal_intent.setClass(this, ColActivity.class);
        setIndicator(mContext.getString(R.string.tab_hp), 0, home_intent);
        setIndicator(mContext.getString(R.string.tab_nearby), 1,
                shopping_intent);
        setIndicator(mContext.getString(R.string.tab_fav), 2, personal_intent);

        txt_city = (TextView) findViewById(R.id.txt_city);
    }

    /** 显示当前城市 */
    private void textLan() {
        // The null default separates "never chosen" from any stored name. onRestart calls this
        // method again, so a city saved while another screen was on top is shown on return.
        cityName = preferences.getString("SelectCity", null);
        if (cityName != null) {
            txt_city.setText(cityName);
        } else {
            txt_city.setText(mContext.getString(R.string.citychoose));
        }
    }

    /** 监听事件 */
    private void listener() {
        btn_tea.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent orderintent = new Intent(mContext,
                        ChooseDateToDingCanActivity.class);
                mContext.startActivity(orderintent);

            }
        });

        btn_search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SearchActivity.class);
                startActivity(intent);
            }
        });
        ll_city.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent(mContext, CityListActivity.class);
                bundle.putInt("HomeToCity",
                        GlobalVariable.HomeToCity);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });
        // Clears the booking. It blanks the stored hour, minute and date, resets timemilli to 0
        // (the value yuyue treats as no booking) and blanks the static copies in
        // OrderTotalActivity, then calls yuyue so the banner hides at once.
        iv_del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                preferences.setString("hour_now", "");
                preferences.setString("minute_now", "");
                preferences.setString("date_now", "");
                preferences.setLong("timemilli", 0);
                OrderTotalActivity.date_now = "";
                OrderTotalActivity.hour_now = "";
                OrderTotalActivity.minute_now = "";
                yuyue();
            }
        });
        // Replaces the click handler on the second tab indicator. Tapping it starts NearActivity
        // as its own screen instead of switching the tab host to index 1.
        mTabWidget.getChildAt(1).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, NearActivity.class);
                startActivity(intent);
            }
        });

        mGallery.setOnItemClickListener(mGalleryListener);
        mGallery.setOnItemSelectedListener(mGallerySelectListener);
    }

    private void Intent() {
        if (cityName == null) {
            Intent intent = new Intent(mContext, CityListActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Inflates a new tab_indicator view for each tab. Its text_name view is the label that
     * onTabChanged later recolours.
     */
    private void setIndicator(String tabname, int tabId, Intent intent) {
        View view = LayoutInflater.from(mTabHost.getContext()).inflate(
                R.layout.tab_indicator, null);
        TextView tab_name = (TextView) view.findViewById(R.id.text_name);
        tab_name.setText(tabname);
        String tabTag = String.valueOf(tabId);
        TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tabTag).setIndicator(view)
                .setContent(intent);
        mTabHost.addTab(tabSpec);
    }

    /**
     * tabId is the string tag set in setIndicator, so "2" becomes 2. The loop visits every
     * indicator and recolours each one according to whether it is the current tab.
     */
    public void onTabChanged(String tabId) {
        int tabID = Integer.valueOf(tabId);
        for (int i = 0; i < mTabWidget.getChildCount(); i++) {
            // Only the current tab, and never index 1, gets the red label on shape_tab_unselect.
            // For example, selecting tab 2 leaves tabs 0 and 1 with black labels.
            if (i == tabID && tabID != 1) {
                TextView tab_name = (TextView) mTabWidget.getChildAt(i)
                        .findViewById(R.id.text_name);
                tab_name.setTextColor(mContext.getApplicationContext()
                        .getResources().getColor(R.color.red_word));
                tab_name.setBackgroundResource(R.drawable.shape_tab_unselect);
            } else {
                TextView tab_name = (TextView) mTabWidget.getChildAt(i)
                        .findViewById(R.id.text_name);
                tab_name.setTextColor(mContext.getApplicationContext()
                        .getResources().getColor(R.color.black_word));
                tab_name.setBackgroundResource(mContext
                        .getApplicationContext().getResources()
                        .getColor(R.color.transparent));
            }
            mTabWidget.getChildAt(i).setBackgroundColor(
                    mContext.getApplicationContext().getResources()
                            .getColor(R.color.white_delicate)); // unselected
        }
    }

    /**
     * Refreshes the city label when the user comes back from another screen, such as the city
     * list.
     */
    protected void onRestart() {
        textLan();
        super.onRestart();
    }

    /**
     * Runs on first show and on every return, so the booking banner, the logo and the adverts are
     * rebuilt each time. The advert request uses whatever city id is saved at that moment.
     */
    protected void onResume() {
        super.onResume();
        yuyue();
        yuyan();
        new HomeTask().execute();
        // Resets the globally held company each time the home screen comes to the front.
        GlobalVariable.ToOrderCompanyBean = null;
    }

    /** 语言包一致 */
    private void yuyan() {
        // Only the country code "CN" selects the Chinese logo. Any other country, including other
        // Chinese-language locales such as zh_TW, gets the English logo.
        if (getResources().getConfiguration().locale.getCountry().equals("CN")) {
            view_logo.setBackgroundResource(R.drawable.logo_chn);
        } else {
            view_logo.setBackgroundResource(R.drawable.logo_en);
        }
    }

    /** 预约时间 */
    private void yuyue() {
        String hour_now = preferences.getString("hour_now", "");
        String minute_now = preferences
                .getString("minute_now", "");
        String date_now = preferences.getString("date_now", "");
        long timemilli = preferences.getLong("timemilli", 0);
        // Only timemilli is tested, and 0 (also the default when the key is unset) means there is
        // no booking. Otherwise the banner shows the yuyueshi text followed by date, hour and
        // minute; for example, hour "18" and minute "30" end the text with "18:30".
        if (0 == timemilli) {
            ll_yuyue.setVisibility(View.GONE);
            text_yuyue.setText("");
        } else {
            ll_yuyue.setVisibility(View.VISIBLE);
            text_yuyue.setText(mContext.getResources().getString(
                    R.string.yuyueshi)
                    + " "
                    + date_now
                    + " "
                    + hour_now
                    + ":"
                    + minute_now);
        }

    }

    /**
     * Fetches the adverts for the saved city id (0 when none is saved) off the UI thread, then
     * swaps them into the gallery and rebuilds the dots.
     */
    public class HomeTask extends
            AsyncTask<String, String, List<ADBean>> {

        @Override
        protected List<ADBean> doInBackground(String... params) {
            // Starting with an empty list means an IOException yields zero adverts instead of
            // null. onPostExecute then simply clears the gallery.
            List<ADBean> adBeans = new ArrayList<ADBean>();
            try {
                adBeans = HttpPostJson.getGuangGao(
                        GlobalVariable.GetGuanggaoUrl,
                        preferences.getInt("SelectCityId", 0), "");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return adBeans;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(List<ADBean> objlist) {
            // Clears the adverts, dot views and dot list before refilling them, so results from
            // earlier resumes never pile up.
            adBeans.clear();
            ll_point.removeAllViews();
            textViews.clear();
            if (objlist.size() > 0) {
                adBeans.addAll(objlist);
                // Dots are drawn only when there are two or more adverts. For example, three
                // adverts give three 5dp dots with 2dp margins, and a single advert gives none.
                if (objlist.size() > 1) {
                    for (int i = 0; i < objlist.size(); i++) {
                        TextView textView = new TextView(mContext);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                CommonUtil.convertDipOrPx(mContext, 5),
                                CommonUtil.convertDipOrPx(mContext, 5));
                        lp.setMargins(
                                CommonUtil.convertDipOrPx(mContext, 2),
                                CommonUtil.convertDipOrPx(mContext, 2),
                                CommonUtil.convertDipOrPx(mContext, 2),
                                CommonUtil.convertDipOrPx(mContext, 2));
                        textView.setLayoutParams(lp);
                        // Highlights the dot that matches the gallery's current selection while
                        // the dots are being built.
                        if (mGallery.getSelectedItemPosition() == i) {
                            textView.setBackgroundResource(R.drawable.dian2);
                        } else {
                            textView.setBackgroundResource(R.drawable.dian);
                        }
                        ll_point.addView(textView);
                        textViews.add(textView);
                    }
                }
            }
            homeGalleryAdapter.notifyDataSetChanged();
        }
    }

    private AdapterView.OnItemClickListener mGalleryListener = new AdapterView.OnItemClickListener() {
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            Bundle bundle = new Bundle();
            // Reads the advert from the adapter. refType "10" opens CompanyMenuActivity with a
            // CompanyBean whose only field is refId as the company id, "50" opens
            // HomeActivity_Advertising with the advert's htmlUrl, and any other type does nothing.
            ADBean adBean = (ADBean) parent.getItemAtPosition(position);
            if (adBean.getRefType().equals("10")) {
                CompanyBean companyBean = new CompanyBean();
                companyBean.setCompanyId(adBean.getRefId());

                Intent intent = new Intent(mContext, CompanyMenuActivity.class);
                bundle.putSerializable("companyBean", companyBean);
                intent.putExtras(bundle);
                HomeActivity.this.startActivity(intent);
            } else if (adBean.getRefType().equals("50")) {
                Intent intent = new Intent(mContext,
                        HomeActivity_Advertising.class);
                bundle.putString("htmlUrl", adBean.getHtmlUrl());
                intent.putExtras(bundle);
                HomeActivity.this.startActivity(intent);
            }
        }
    };

    private AdapterView.OnItemSelectedListener mGallerySelectListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position,
                                   long id) {
            // Sets dot i to dian2 when i equals position and all other dots to dian. When
            // textViews is empty, the loop does nothing.
            for (int i = 0; textViews.size() > i; i++) {
                if (i == position) {
                    textViews.get(i).setBackgroundResource(R.drawable.dian2);
                } else {
                    textViews.get(i).setBackgroundResource(R.drawable.dian);
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {
        }
    };

}
