/*
 * Shows the logged-in user's delivery addresses and lets them set a default, edit, delete or add
 * one. onCreate waits until the root layout has a size, shows a loading popup, and starts
 * AddressTask, which fetches the list and refills addressBeans in place for the adapter. Row
 * actions come back through the adapter's OnItemClick callback. Default and delete run their own
 * AsyncTasks, which read the position field stored before each task starts. Edit and add hand an
 * AddressBean to Setting_Address_Editor through the Session store.
 */
package com.cynonix.anlai.rs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.adapter.AddressAdapter;
import com.cynonix.anlai.rs.bean.AddressBean;
import com.cynonix.anlai.rs.bean.UserInfoBean;
import com.cynonix.anlai.rs.commond.CommonWM;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.net.HttpPostJson;
import com.cynonix.anlai.rs.utils.Session;
import com.cynonix.anlai.rs.view.PopMenu;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 收货地址列表页面
 *
 */
public class Setting_Address extends Activity implements View.OnClickListener {
	public static int baiduMapResult = 0;
	/**
	 * Id of the last address whose deletion was confirmed in DeleteDialog.
	 */
	public int PostalAddressId = 0;
	/**
	 * Passed unchanged as the last argument of HttpPostJson.getAddress on every load.
	 */
	public int cf = 0;
	/**
	 * Edit-mode flag toggled by the Edit button. It is static, so init and onNewIntent reset it to
	 * false.
	 */
	public static boolean isSlide = false;
	private ListView mListView;
	private AddressAdapter mSlideAdapter;
	private LinearLayout line_Address_Back;
	private LinearLayout ll_Address_Editor;
	private Button btn_Address_Editor;
	private Button btn_Address_Determine;
	private Context mContext;
	public int NewSelectAddress;
	/**
	 * Static handle to the live activity; onDestroy clears it only while it still points to this
	 * instance, so a newer instance keeps its reference.
	 */
	public static Setting_Address instance;
	private Handler mHandler = new Handler();
	/**
	 * Delay in milliseconds between checks for a laid-out root view.
	 */
	private int detchTime = 5;
	/**
	 * Row index stored when Default or Delete is tapped and read later in those tasks'
	 * onPostExecute.
	 */
	public int position;
	/**
	 * The same list object is handed to the adapter, so it must be changed in place (clear,
	 * addAll, remove), never reassigned.
	 */
	private List<AddressBean> addressBeans;
	private PopMenu popMenu;
	private PreferencesHelper preferencesHelper;
	private Intent intent = new Intent();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.setting_address_activity);
		mContext = this;
		instance = this;
		preferencesHelper = new PreferencesHelper(mContext, "userInfo");
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Later compared with GlobalVariable.NewSelectAddress in GetUserInfo to decide whether
			// NewTotalAddress goes into the session.
			NewSelectAddress = bundle.getInt("NewSelectAddress");
		}
		init();
		listener();
		// Without a login nothing is fetched and the list stays empty.
		if (preferencesHelper.getBoolean("isLogin", false)) {
			// 是否登录的判断
			Runnable showPopWindowRunnable = new Runnable() {
				@Override
				public void run() {
					View view = findViewById(R.id.ll_setting_address);
					// Before the first layout pass the width and height are 0, so the runnable
					// reposts itself every detchTime (5) ms until the popup has a sized view to
					// attach to.
					if (view != null && view.getWidth() > 0 && view.getHeight() > 0) {
						popMenu = new PopMenu(mContext, findViewById(R.id.ll_setting_address),
								mContext.getResources().getString(R.string.setting_address_loading));
						new AddressTask().execute();
					} else {
						mHandler.postDelayed(this, detchTime);
					}

				}
			};
			mHandler.post(showPopWindowRunnable);
		}
	}

	private void init() {
		addressBeans = new ArrayList<AddressBean>();
		mListView = (ListView) findViewById(R.id.setting_address_slidelistview);
		isSlide = false;
		// The adapter wraps addressBeans and also receives this activity.
		mSlideAdapter = new AddressAdapter(mContext, addressBeans, mListView, this);
		mListView.setAdapter(mSlideAdapter);
		line_Address_Back = (LinearLayout) findViewById(R.id.btn_Address_Back);
		btn_Address_Determine = (Button) findViewById(R.id.btn_Address_Determine);
		btn_Address_Editor = (Button) findViewById(R.id.btn_Address_Editor);
		ll_Address_Editor = (LinearLayout) findViewById(R.id.ll_Address_Editor);
	}

	private void listener() {
		btn_Address_Determine.setOnClickListener(this);
		line_Address_Back.setOnClickListener(this);
		btn_Address_Editor.setOnClickListener(this);
		mSlideAdapter.setOnItemClick(new AddressAdapter.OnItemClick() {

			@Override
			public void onItemClick(int position, String EditorOrDel) {
				// Only the iteration where i equals position acts, so one click triggers at most
				// one action. An unknown action string, or a position past the list end, does
				// nothing.
				for (int i = 0; i < addressBeans.size(); i++) {
					if (i == position && EditorOrDel.equalsIgnoreCase("Default")) {
						Setting_Address.this.position = position;
						// customerId falls back to -3 when it was never stored.
						new DefaultAddressTask().execute(
								//  contact_http接口参数（用户ID，收货地址ID）
								String.valueOf(preferencesHelper.getLong("customerId", -3)), 
								String.valueOf(addressBeans.get(position).getPostalAddressId()));
					} else if (i == position && EditorOrDel.equalsIgnoreCase("Editor")) {
						AddressBean addressBean = addressBeans.get(position);
						// This changes the list's own bean object, which the editor then gets from
						// Session.
						addressBean.setType("Editor");
						Session.getSession().put("addressBean", addressBean);
						intent.setClass(mContext, Setting_Address_Editor.class);
						startActivity(intent);
					} else if (i == position && EditorOrDel.equalsIgnoreCase("Delete")) {
						Setting_Address.this.position = position;
						// The dialog is non-blocking, so edit mode is left right away, before the
						// user confirms or cancels.
						DeleteDialog(Setting_Address.this.position);
						if (isSlide) {
							isSlide = false;
							btn_Address_Editor.setText(getResources().getText(R.string.setting_address_editor));
						}
						mSlideAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_Address_Back:
			finish();
			GlobalVariable.IsRefreshMainPage = true;
			break;
		case R.id.btn_Address_Determine:
			// Adding an address first fetches the user's profile, so the editor can be prefilled
			// with their name.
			new GetUserInfo().execute();
			break;
		case R.id.btn_Address_Editor:
			// Each press flips edit mode and swaps the button label between edit and complete; the
			// adapter is then redrawn.
			if (!isSlide) {
				isSlide = true;
				btn_Address_Editor.setText(getResources().getText(R.string.setting_address_complete));
			} else {
				isSlide = false;
				btn_Address_Editor.setText(getResources().getText(R.string.setting_address_editor));
			}
			mSlideAdapter.notifyDataSetChanged();
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void DeleteDialog(final int position2) {
		Dialog dialog = new AlertDialog.Builder(this).setTitle(R.string.setting_address_Delete_tip)
				.setPositiveButton(R.string.setting_address_Delete_confirm, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The id is read at confirm time from the row that was tapped;
						// PostalAddressId is recorded after the task starts.
						new DeleteAddressTask().execute(
								String.valueOf(addressBeans.get(position2).getPostalAddressId()));

						PostalAddressId = addressBeans.get(position2).getPostalAddressId();
					}
				}).setNegativeButton(R.string.setting_address_Delete_cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create();
		dialog.show();
	}

	// 点击android 系统上的 Back键，效果等同于 点击finish按钮
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) // 捕捉返回键
	{
		// A repeat count of 0 ignores auto-repeated key events. The main page is flagged for
		// refresh exactly as with the on-screen back button.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finish();
			GlobalVariable.IsRefreshMainPage = true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Coming back via a new intent leaves edit mode and reloads the list, without the loading
		// popup.
		isSlide = false;
		btn_Address_Editor.setText(getResources().getText(R.string.setting_address_editor));
		new AddressTask().execute();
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
		// Closes the loading popup whenever the screen is paused.
		CommonWM.closePop(popMenu);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (instance == this) {
			instance = null;
		}
	}

	class AddressTask extends AsyncTask<String, String, List<AddressBean>> {
		@Override
		protected void onPreExecute() {
		}

		@Override
		protected List<AddressBean> doInBackground(String... params) {

			// On IOException this empty list is returned, so a failed load looks like having no
			// addresses.
			List<AddressBean> addressBeans = new ArrayList<AddressBean>();
			try {
				addressBeans = HttpPostJson.getAddress(
						GlobalVariable.GetAddress,
						//  contact_http接口下载所有收货地址详情（用户ID）
						String.valueOf(preferencesHelper.getLong("customerId", -3)),
						cf);
				Log.v("AddressTaskcustomerId", String.valueOf(preferencesHelper.getLong("customerId", -3)));
			} catch (IOException e) {
				e.printStackTrace();
			}

			return addressBeans;
		}

		@Override
		protected void onPostExecute(List<AddressBean> result) {
			CommonWM.closePop(popMenu);
			// Cleared before the result check, so an empty or failed load also empties the shown
			// list.
			addressBeans.clear();
			if (result != null && result.size() > 0) {
				preferencesHelper.getInt("selectAddressId", -1);
				for (int i = 0; i < result.size(); i++) {
					// Every row flagged "YES" overwrites the stored default fields, so with
					// several flagged rows the last one wins.
					if (result.get(i).getDefault().equals("YES")) {
						preferencesHelper.setString("DefaultName", result.get(i).getName());
						preferencesHelper.setString("DefaultPhone", result.get(i).getMobilePhone());
						preferencesHelper.setString("DefaultCity", result.get(i).getCity().toString());
						preferencesHelper.setString("DefaultAddress", result.get(i).getAddress().toString());
					}
				}
				addressBeans.addAll(result);
				// The Edit button is visible only while there is at least one address.
				btn_Address_Editor.setVisibility(View.VISIBLE);
			} else {
				btn_Address_Editor.setVisibility(View.INVISIBLE);
			}
			mSlideAdapter.notifyDataSetChanged();
		}
	}

	class DeleteAddressTask extends AsyncTask<String, String, Boolean> {
		/**
		 * Stays false if the request throws, so a failure is reported as false.
		 */
		boolean deleteAddress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				deleteAddress = HttpPostJson.DeleteAddress(GlobalVariable.deleteAddress, params[0]);
			} catch (Exception e) {
				e.toString();
			}

			return deleteAddress;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (result) {
				CommonWM.showToast(mContext, mContext.getString(R.string.setting_address_info_delete_success));
				// Removes the row at the position recorded when Delete was tapped; on false
				// nothing changes and no message is shown.
				addressBeans.remove(position);
				if (addressBeans.size() <= 0)
					btn_Address_Editor.setVisibility(View.INVISIBLE);
				mSlideAdapter.notifyDataSetChanged();
			}

			super.onPostExecute(result);
		}

	}

	class DefaultAddressTask extends AsyncTask<String, String, Boolean> {
		/**
		 * Stays false if the request throws, which sends onPostExecute down the failure branch.
		 */
		boolean defaultAddress;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				defaultAddress = HttpPostJson.DefaultAddress(GlobalVariable.defaultAddress, params[0], params[1]);
			} catch (Exception e) {
				Log.e("DefaultAddressTask", "Setting default address failed", e);
			}
			return defaultAddress;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Reads the field rather than result; both hold the same value.
			if (defaultAddress) {
				CommonWM.showToast(mContext, mContext.getString(R.string.setting_address_info_default_success));
				preferencesHelper.setString("DefaultName", addressBeans.get(position).getName());
				preferencesHelper.setString("DefaultPhone", addressBeans.get(position).getMobilePhone());
				preferencesHelper.setString("DefaultCity", addressBeans.get(position).getCity());
				preferencesHelper.setString("DefaultAddress", addressBeans.get(position).getAddress());
			} else {

				// On failure this row's default flag is set back to "NO", and the user is told.
				addressBeans.get(position).setDefault("NO");
				CommonWM.showToast(mContext, mContext.getString(R.string.net));
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Fetches the user's profile and opens the editor in "New" mode, prefilled with the user's
	 * name and stored phone.
	 */
	class GetUserInfo extends AsyncTask<String, ProgressBar, List<UserInfoBean>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected List<UserInfoBean> doInBackground(String... params) {
			// Returned empty on IOException, in which case no editor is opened.
			List<UserInfoBean> userInfoBean = new ArrayList<UserInfoBean>();
			try {
				userInfoBean = HttpPostJson.GetUserInfo(mContext, GlobalVariable.GetInfo,
						String.valueOf(preferencesHelper.getLong("customerId", -3)));

			} catch (IOException e) {
				e.printStackTrace();
			}
			return userInfoBean;
		}

		@Override
		protected void onPostExecute(List<UserInfoBean> result) {
			if (result != null && result.size() > 0) {
				for (int i = 0; i < result.size(); i++) {
					// A missing name, or the literal text "null", becomes an empty string, which
					// is also saved as "name".
					String name = "";
					if (result.get(i).getName() == null
							|| result.get(i).getName().equals("null")) {
						name="";
					} else {
						name =   result.get(i).getName();
					}
					preferencesHelper.setString("name", name);
					// Built from the name and the stored phone; the other constructor arguments
					// are zero or empty.
					AddressBean addressBean = new AddressBean(0, 0, name,
							preferencesHelper.getString("phone", ""), "", "", "");

					addressBean.setType("New");
					Intent intent = new Intent(mContext, Setting_Address_Editor.class);
					Session session = Session.getSession();
					session.put("addressBean", addressBean);
					// NewTotalAddress is put in the session only when this screen was opened with
					// the matching NewSelectAddress extra.
					if (NewSelectAddress == GlobalVariable.NewSelectAddress) {
						session.put("NewTotalAddress", GlobalVariable.NewTotalAddress);
					}
					// Runs once for each returned entry, so each entry opens its own editor
					// screen.
					mContext.startActivity(intent);
				}
			}
			super.onPostExecute(result);
		}
	}
}
