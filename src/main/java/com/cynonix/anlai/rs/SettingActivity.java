/*
 * Shows the settings menu and routes each row to its screen; for the rows that need an account,
 * logged-out users are sent to UserLogin with a NewLoginFrom code instead. textSet reads the login
 * state from the userInfo preferences at start, on each resume and after logout, and sets both the
 * cached islogin flag and the logout button's label. Logging out clears the stored profile and the
 * global login fields on the main thread, then calls the push and socket logout on a background
 * thread. CheckVersion compares the server's answer with the installed versionCode and then
 * prompts, starts GHService directly, or shows a toast.
 */
package com.cynonix.anlai.rs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.commond.CommonWM;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.commond.UdpSocketFunction;
import com.cynonix.anlai.rs.net.HttpPostJson;
import com.cynonix.anlai.rs.service.GHService;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

public class SettingActivity extends Activity implements View.OnClickListener{
	private String TAG = SettingActivity.class.getName();
	private Context mContext;
	
	/**
	 * One Intent is reused across clicks: setClass changes only the target, so extras put on it by
	 * an earlier click stay attached unless the logged-out Personal branch replaces it with a new
	 * Intent.
	 */
	private Intent intent = new Intent();
	
	private LinearLayout line_setting_Personal;
	private LinearLayout line_setting_Address;
	private LinearLayout line_setting_CheckNewVersion;
	private LinearLayout line_setting_Score;
	private LinearLayout line_setting_Advice;
	private LinearLayout line_setting_FAQ;
	private LinearLayout line_setting_AboutUs;
	private Button btn_setting_LogOut, btn_setting_Back;
	
	private PreferencesHelper preferencesHelper;
	/**
	 * Cached copy of the isLogin preference that only textSet updates, so onClick sees the value
	 * from the last start, resume or logout.
	 */
	private boolean islogin;
	
	// 当前安装的版本号
	private int versionCode = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		setContentView(R.layout.activity_setting);
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		mContext = this;
		preferencesHelper = new PreferencesHelper(mContext, "userInfo");
		
		init();
		listener();
	}

	private void init(){
		
		line_setting_Personal = (LinearLayout) findViewById(R.id.line_setting_Personal);
		line_setting_Address = (LinearLayout) findViewById(R.id.line_setting_Address);
		line_setting_CheckNewVersion = (LinearLayout) findViewById(R.id.line_setting_CheckNewVersion);
		line_setting_Score = (LinearLayout) findViewById(R.id.line_setting_Score);
		line_setting_Advice = (LinearLayout) findViewById(R.id.line_setting_Advice);
		line_setting_FAQ = (LinearLayout) findViewById(R.id.line_setting_FAQ);
		line_setting_AboutUs = (LinearLayout) findViewById(R.id.line_setting_AboutUs);
		btn_setting_LogOut = (Button) findViewById(R.id.btn_setting_LogOut);
		btn_setting_Back = (Button) findViewById(R.id.btn_setting_Back);
		
		textSet();
	}
	
	private void textSet(){
		// Runs from init, onResume and the logout dialog, so returning from UserLogin refreshes
		// both the flag and the label.
		islogin = preferencesHelper.getBoolean("isLogin", false);
		if (islogin) {
			btn_setting_LogOut.setText(R.string.logout);
		} else {
			btn_setting_LogOut.setText(R.string.main_set_login);
		}
	}
	
	private void listener(){
		line_setting_Personal.setOnClickListener(this);
		line_setting_Address.setOnClickListener(this);
		line_setting_CheckNewVersion.setOnClickListener(this);
		line_setting_Score.setOnClickListener(this);
		line_setting_Advice.setOnClickListener(this);
		line_setting_FAQ.setOnClickListener(this);
		line_setting_AboutUs.setOnClickListener(this);
		btn_setting_LogOut.setOnClickListener(this);
		btn_setting_Back.setOnClickListener(this);
		// This row has no field and is looked up by id only here.
		findViewById(R.id.line_setting_DianCan).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// A fresh Bundle is made for each click and attached only in the branches that go to
		// UserLogin.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.line_setting_Personal:  // 个人设置
			// Logged-out users go to UserLogin with NewLoginFrom set to NewPersonal instead of the
			// personal screen.
			if (islogin) {
				intent.setClass(mContext, Setting_PersonalInformation.class);
				startActivity(intent);
			} else {
				intent = new Intent(mContext, UserLogin.class);
				bundle.putInt("NewLoginFrom", GlobalVariable.NewPersonal);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.line_setting_Address: // 个人地址
			if (islogin) {
				intent.setClass(mContext, Setting_Address.class);
				startActivity(intent);
			} else {
				intent.setClass(mContext, UserLogin.class);
				bundle.putInt("NewLoginFrom", GlobalVariable.NewAddress);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.line_setting_DianCan: // 点餐提醒
			intent.setClass(mContext, DianCanActivity.class);
			startActivity(intent);
			break;
		case R.id.line_setting_CheckNewVersion: // 版本检测
			// A new task is made for each tap, since an AsyncTask instance can be executed only
			// once.
			new CheckVersion().execute();
			break;
		case R.id.line_setting_Score: // 五星好评
			btn_star();
			break;
		case R.id.line_setting_Advice: // 意见反馈
			intent.setClass(mContext, Setting_Advice.class);
			startActivity(intent);
			break;
		case R.id.line_setting_FAQ: // 常见问题
			intent.setClass(mContext, Setting_FAQ.class);
			startActivity(intent);
			break;
		case R.id.line_setting_AboutUs: // 关于我们
			intent.setClass(mContext, Setting_AboutUs.class);
			startActivity(intent);
			break;
		case R.id.btn_setting_LogOut: // 注销登录
			// When logged in, the same button logs out after a confirmation dialog; otherwise it
			// opens UserLogin.
			if (islogin) {
				cancellationDialog();
			} else {// 登录
				intent.setClass(mContext, UserLogin.class);
				bundle.putInt("NewLoginFrom", GlobalVariable.NewLoginFrom);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		case R.id.btn_setting_Back: // 返回
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 注销 dialog
	 */
	private void cancellationDialog() {
		Dialog dialog = new AlertDialog.Builder(this)
				.setTitle(R.string.userlogout)
				.setPositiveButton(R.string.cancellation,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Login state is cleared in memory (LoginId becomes -3) and in
								// preferences, so both the global fields and later textSet calls
								// see the user as logged out.
								GlobalVariable.Login = false;
								GlobalVariable.LoginId = -3;
								preferencesHelper.setBoolean(
										"isLogin",
										false);
								preferencesHelper.setLong(
										"customerId",
										0);
								preferencesHelper.setString(
										"name", "");
								preferencesHelper.setString(
										"phone", "");
								preferencesHelper.setInt(
										"gender", 0);
								preferencesHelper
										.setString(
												"isPostalAddress",
												"");
								preferencesHelper.setString(
										"email", "");
								preferencesHelper
										.setString(
												"DefaultCity",
												"");
								preferencesHelper
										.setString(
												"isPostalAddress",
												"");
								OrderTotalActivity.selectAddr = false;
								GlobalVariable.customerIdForIM = 0;
								// Switches islogin and the button label to the logged-out state
								// right away.
								textSet();
								
								// 消息推送踢出用户
								new Thread(new Runnable() {
									
									@Override
									public void run() {
										// Runs on a separate thread rather than in the dialog
										// callback on the main thread; LogoutSocket is called
										// after SaveGexinInfo returns.
										HttpPostJson.SaveGexinInfo(
												GlobalVariable.saveGexinInfo,
												preferencesHelper.getString("pushClientID", null),
												preferencesHelper.getLong("customerId", 0) + "",
												preferencesHelper.getString("SelectCity", null),
												GlobalVariable.beginVersionCode + "",
												"android");
										UdpSocketFunction.LogoutSocket();
									} 
								}).start();
							}
						}).setNegativeButton(R.string.cancel,

				new DialogInterface.OnClickListener() {
					// Cancel only lets the dialog close and changes nothing.
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).create();

		dialog.show();
	}

	@Override
	protected void onResume() {

		super.onResume();
		MobclickAgent.onResume(this);
		textSet();
	}

	@Override
	protected void onPause() {

		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void btn_star() {
		try {
			// Opens this package's store page through a market: URI; if no app handles that
			// scheme, startActivity throws and the empty catch makes the tap do nothing.
			Uri uri = Uri
					.parse("market://details?id=com.cynonix.anlai.rs");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} catch (Exception e) {
		}
	}
	/**
	 * Check whether the installed version is up to date
	 * 
	 * @param version
	 *            (Version now in server - server)
	 * @return boolean true if the installed version is not older, otherwise false
	 */
	private boolean isUpToDate(int version) {
		boolean result = false;
		PackageManager packmanager = getPackageManager();
		PackageInfo info;

		// If the lookup fails, versionCode keeps its earlier value, 0 on first use, so the
		// comparison below reports the app as out of date for any positive server version.
		try {
			info = packmanager.getPackageInfo(getPackageName(), 0);
			versionCode = info.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
		}
		// True when the installed version is at least the server's: installed 12 with server 12 or
		// 10 gives true, and installed 11 with server 12 gives false.
		if (versionCode == version) {
			result = true;
		}else if (versionCode>version) {
			result = true;
		}
		return result;
	}


	class CheckVersion extends AsyncTask<String, String, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			// Stays false if the request throws IOException.
			boolean updateAvailable = false;
			try {
				// The server call is only a first gate: a true from it still becomes false when
				// isUpToDate finds the installed version at least GlobalVariable.versionCode.
				updateAvailable = HttpPostJson
						.CheckVersion(GlobalVariable.CheckVersionUrl);
				if (updateAvailable) {
					if (isUpToDate(GlobalVariable.versionCode)) {
						updateAvailable = false;
					} else {
						updateAvailable = true;
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}

			return updateAvailable;
		}

		@Override
		protected void onPreExecute() {

		}

		@Override
		protected void onPostExecute(Boolean updateAvailable) {

			if (updateAvailable) {
				// With dead equal to 1 no dialog is shown: the flag is reset to 0, GHService is
				// started and the activity held in MainTabActivity.mContext is finished.
				if (GlobalVariable.dead == 1) {
					CommonWM.showToast(mContext,
							mContext.getString(R.string.sysdead));
					GlobalVariable.dead =0;
					mContext.startService(new Intent(mContext, GHService.class));
					((Activity) MainTabActivity.mContext).finish();
				} else {
					// Otherwise the user chooses: confirming starts GHService, and cancelling only
					// dismisses the dialog.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							mContext);
					builder.setMessage(mContext.getResources().getString(
							R.string.updtagmsg));
					builder.setTitle(mContext.getResources().getString(
							R.string.updtagtitle));
					builder.setPositiveButton(
							mContext.getResources()
									.getString(R.string.updup),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									mContext.startService(new Intent(
											mContext, GHService.class));
								}
							});
					builder.setNegativeButton(
							mContext.getResources().getString(
									R.string.updcancle),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.show();
				}
			} else {
				// False here covers both an up-to-date install and a failed request, so both show
				// the same toast.
				CommonWM.showToast(mContext,
						mContext.getString(R.string.checkupderrorstr));

			}
		}
	}
	

}
