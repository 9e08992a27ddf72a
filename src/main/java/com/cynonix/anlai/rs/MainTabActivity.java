package com.cynonix.anlai.rs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.commond.CommonWM;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.net.HttpPostJson;
import com.umeng.analytics.MobclickAgent;

/**
 * Main tabs: home, restaurants, cart, orders and me. NewMainTab picks the tab each time the screen
 * comes to the front; the "me" tab shows the count of unread chat messages.
 */
public class MainTabActivity extends TabActivity {

	public static Context mContext;
	/** Set before starting this screen: GlobalVariable.NewMainTab (home) or NewOrderList (orders). */
	public static int NewMainTab;
	/** True while this screen is in front. */
	public static boolean flag_activity = false;
	private static final int TAB_HOME = 0, TAB_ORDER = 3;
	private static TextView txt_unread;
	private static PreferencesHelper preferences;
	private TabHost mTabHost;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.activity_main_tab);
		mContext = this;
		preferences = new PreferencesHelper(mContext, "userInfo");
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		addTab(R.string.own2_tab_home, MainPageActivity.class);
		addTab(R.string.own2_tab_restaurants, HomeActivity.class);
		addTab(R.string.own2_tab_cart, ShoppingActivity.class);
		addTab(R.string.own2_tab_orders, OrderListActivity.class);
		txt_unread = (TextView) addTab(R.string.own2_tab_me, IndividualCenter.class)
				.findViewById(R.id.txt_tab_unread);
		// the companies of each city (NewRestaurantByCity), by which the cart tab lists its carts
		new Thread(new Runnable() {
			public void run() {
				try {
					HttpPostJson.getCompanyByCity(GlobalVariable.resbycityUrl, mContext);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private View addTab(int name, Class<?> cls) {
		View view = LayoutInflater.from(this).inflate(R.layout.main_tab_indicator, null);
		((TextView) view.findViewById(R.id.txt_tab_name)).setText(name);
		mTabHost.addTab(mTabHost.newTabSpec(cls.getSimpleName()).setIndicator(view)
				.setContent(new Intent(this, cls)));
		return view;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		flag_activity = true;
		// consumed once, so coming back from another screen keeps the current tab
		if (NewMainTab == GlobalVariable.NewOrderList) {
			mTabHost.setCurrentTab(TAB_ORDER);
		} else if (NewMainTab == GlobalVariable.NewMainTab) {
			mTabHost.setCurrentTab(TAB_HOME);
		}
		NewMainTab = 0;
		sendEmptyMessage(0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		flag_activity = false;
	}

	@Override
	protected void onStop() {
		super.onStop();
		// the app went to the background: on return home re-checks the position against the address
		if (!CommonWM.isRunningForeground(this)) {
			GlobalVariable.appIsground = true;
		}
	}

	/**
	 * 0 fetches the unread count from the server (off the main thread); 1 shows it (arg1).
	 */
	private static Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0 && preferences != null) {
				final long customerId = preferences.getLong("customerId", 0);
				new Thread(new Runnable() {
					public void run() {
						int count = 0;
						try {
							if (customerId > 0) {
								count = HttpPostJson.GetNoReadIM(GlobalVariable.noreadIMUrl, String.valueOf(customerId));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						handler.obtainMessage(1, count, 0).sendToTarget();
					}
				}).start();
			} else if (msg.what == 1 && txt_unread != null) {
				txt_unread.setText(String.valueOf(msg.arg1));
				txt_unread.setVisibility(msg.arg1 > 0 ? View.VISIBLE : View.GONE);
				// and on the me tab's message row
				if (IndividualCenter.txt_PromptUnread != null) {
					IndividualCenter.txt_PromptUnread.setText(String.valueOf(msg.arg1));
					IndividualCenter.txt_PromptUnread.setVisibility(msg.arg1 > 0 ? View.VISIBLE : View.GONE);
				}
			}
		}
	};

	public static void sendEmptyMessage(int what) {
		handler.sendEmptyMessage(what);
	}

	/** Asks whether to leave the app; yes closes the asking screen and the main tabs. */
	public static void promptExit(final Context context) {
		new AlertDialog.Builder(context).setTitle(R.string.txt_isQuit)
				.setMessage(R.string.txt_signoutdialog)
				.setPositiveButton(R.string.txt_quit, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (context instanceof Activity) {
							((Activity) context).finish();
						}
						if (mContext instanceof Activity) {
							((Activity) mContext).finish();
						}
					}
				}).setNegativeButton(R.string.txt_cancel, null).show();
	}
}
