/*
 * Hosts a shop's menu tabs: it reads the CompanyBean from the starting Intent, publishes its
 * currency unit in the static unit field for other screens, selects the first tab and gives that
 * tab's view the tab_shop background. No tabs are added in this code.
 */
package com.cynonix.anlai.rs;

import android.app.TabActivity;
import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.cynonix.anlai.rs.bean.CompanyBean;
import com.cynonix.anlai.rs.db.MySQLiteHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * 商家菜单tab页面
 */
public class CompanyMenuTabActivity extends TabActivity {
	private Context mContext;
	private CompanyBean companyBean;
	private TabHost mTabHost;
	private TabWidget mTabWidget;

	private FrameLayout frameLayout;
	MySQLiteHelper mySQLiteHelper;
	/**
	 * Holds the currency unit of the last shop opened here; stays empty until a bundle arrives.
	 */
	public static String unit = "";
	private int isCol=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.activity_main_company_menu_tab);
		mContext = this;
		mySQLiteHelper = MySQLiteHelper.getInstance(mContext);

		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			companyBean = (CompanyBean) bundle.getSerializable("companyBean");
			unit = companyBean.getCurrencyUom();
		}
		try {
			mTabHost = (TabHost) findViewById(android.R.id.tabhost);
			mTabWidget = (TabWidget) findViewById(android.R.id.tabs);

			// 设置当前的tab
			mTabHost.setCurrentTab(0);
		} catch (Exception e) {

		}
		// 显示自定义内容
		frameLayout = mTabHost.getTabContentView();
		// 设置第一个标签的背景
		if (mTabWidget.getChildCount() > 0) {
			mTabWidget.getChildAt(Integer.valueOf(0)).setBackgroundResource(
					R.drawable.tab_shop);
		}
	}
}
