/*
 * Shows the personal-center screen. It reads the login flag from the "userInfo" preferences,
 * switches between the logged-out and logged-in panels, and when logged in fetches the profile in
 * a background task to fill the name, phone and points. Rows that need an account open UserLogin
 * instead, tagging the intent with the row that asked. Logging out clears the stored profile and
 * the global login fields, redraws the screen, then notifies the server on a worker thread. A
 * second background task checks for a newer version and compares it with the installed versionCode
 * before offering an update.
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
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.bean.UserInfoBean;
import com.cynonix.anlai.rs.commond.CommonWM;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.commond.UdpSocketFunction;
import com.cynonix.anlai.rs.net.HttpPostJson;
import com.cynonix.anlai.rs.service.GHService;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class IndividualCenter extends Activity
{
	private String TAG = IndividualCenter.class.getName();
	private final String action = "com.cynonix.anlai.rs.language";
	/**
	 * Static and reassigned in each onCreate, so it refers to the most recently created instance;
	 * the dialogs and AsyncTasks below use it for context and resources.
	 */
	public static Context mContext;
	private Button btn_Setting;// 三个按钮
	private Button btn_login;
	private LinearLayout ll_im;
	private LinearLayout ll_login_no;
	private LinearLayout ll_login_ing;
	private TextView text_name;
	private TextView text_phone;
	private TextView text_jifen;
	/**
	 * Only textSet writes this field; the click handlers read the preference directly instead.
	 */
	private boolean islogin;// 判断是登录前还是登录后
	private LinearLayout ll_comcol;// 我的收藏
	private LinearLayout ll_myinfo;
	private LinearLayout ll_myaddr;
	private LinearLayout ll_share;
	private LinearLayout ll_xieyi;
	private LinearLayout ll_check;
	private LinearLayout ll_star;
	private LinearLayout ll_advice;
	private LinearLayout ll_faq;
	private LinearLayout ll_aboutus;
	private Button btn_setting_LogOut; //退出
	
	/**
	 * Written by isUpToDate from the package's versionCode; it stays 0 until a lookup succeeds.
	 */
	private int versionCode = 0;
	/**
	 * Opened on "userInfo" in onCreate; every login check in this class reads its "isLogin" key.
	 */
	public static PreferencesHelper preferencesHelper;

	/**
	 * True from onResume until onPause, that is, while this screen is in the foreground.
	 */
	public static boolean flag_activity = false;// 判断是否跳转到此个人信息页面
	
	public static ImageView iv_msg;
	public static TextView txt_PromptUnread;
	Display display;
	WindowManager wm;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.individualcenter);
		mContext = this;
		// mContext was just set to this activity, so the cast always succeeds; init needs display
		// to size the profile row.
		wm = ((Activity) mContext).getWindowManager();
		display = wm.getDefaultDisplay();
		
		// Must exist before init, lisener and onResume run, because textSet, islogin and every
		// click handler read it.
		preferencesHelper = new PreferencesHelper(mContext, "userInfo");
		init();
		lisener();
	}

	private void init()
	{
		btn_Setting = (Button) findViewById(R.id.btn_setting);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_setting_LogOut = (Button) findViewById(R.id.btn_LogOut);
		ll_im = (LinearLayout) findViewById(R.id.ll_im);
		ll_comcol = (LinearLayout) findViewById(R.id.ll_comcol);
		ll_myinfo = (LinearLayout) findViewById(R.id.ll_myinfo);
		ll_myaddr = (LinearLayout) findViewById(R.id.ll_myaddr);
		ll_share = (LinearLayout) findViewById(R.id.ll_share);
		ll_login_ing = (LinearLayout) findViewById(R.id.ll_login_ing);
		ll_login_no = (LinearLayout) findViewById(R.id.ll_login_no);
		
		ll_xieyi = (LinearLayout) findViewById(R.id.ll_xieyi);// 协议
		ll_check = (LinearLayout) findViewById(R.id.ll_check);// 检查更新
		ll_star = (LinearLayout) findViewById(R.id.ll_star);// 我要打分
		ll_advice = (LinearLayout) findViewById(R.id.ll_advice);// 我要建议
		ll_faq = (LinearLayout) findViewById(R.id.ll_faq);// 常见问题
		ll_aboutus = (LinearLayout) findViewById(R.id.ll_aboutus);// 关于我们
		
		text_name = (TextView) findViewById(R.id.text_name);
		text_phone = (TextView) findViewById(R.id.text_phone);
		text_jifen = (TextView) findViewById(R.id.text_jifen);
		iv_msg = (ImageView) findViewById(R.id.iv_msg);
		txt_PromptUnread = (TextView) findViewById(R.id.txt_PromptUnread);
		
		// Makes the profile row full screen width and 0.3125 of that width tall: a 1080 px wide
		// screen gives 337.5, which the int cast truncates to 337 px.
		ll_myinfo.setLayoutParams(new LinearLayout.LayoutParams(display.getWidth(), (int) (display.getWidth()*0.3125)));

	}

	/***
	 * 根据是否登录来判断修改按钮显示的文字：登录就显示退出登录，否则就显示登录
	 */
	private void textSet()
	{
		// The cached islogin field is set here as a side effect.
		islogin = preferencesHelper.getBoolean("isLogin", false); // 判断是否登录
		if (islogin)
		{
			btn_setting_LogOut.setText(R.string.setting_LogOut);
		}
		else
		{
			 btn_setting_LogOut.setText(R.string.login);
		}
	}

	private void lisener()
	{
		btn_Setting.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View v)
			{
				Intent intent = new Intent(mContext, SettingActivity.class);
				startActivity(intent);
			}
		});
		ll_comcol.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View v)
			{
				Intent intent = new Intent(mContext, MyColComActivity.class);
				startActivity(intent);
			}
		});

		// 聊天内容跳转判断
		ll_im.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View arg0)
			{
				// The flag is read at click time, so a login or logout since the last resume is
				// respected.
				if (preferencesHelper.getBoolean("isLogin", false))
				{
					// 直接进入聊天列表(登录后)
					Intent intent1 = new Intent(mContext, IMActivity.class);
					startActivity(intent1);
				}
				else
				{
					Intent intent = new Intent(mContext, UserLogin.class);
					// NewLoginFrom tells the login screen which row asked; each gated row passes
					// its own GlobalVariable constant.
					intent.putExtra("NewLoginFrom", GlobalVariable.NewIM);
					startActivity(intent);
				}
			}
		});
		
		// 帐号信息
		ll_login_ing.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View v)
			{
				{
					Intent intent = new Intent(mContext, Setting_PersonalInformation.class);
					startActivity(intent);
				}
			}
		});
		// 收货地址
		ll_myaddr.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View v)
			{

				if (preferencesHelper.getBoolean("isLogin", false))
				{

					{
						Intent intent = new Intent(mContext, Setting_Address.class);
						startActivity(intent);
					}

				}
				else
				{
					Intent intent = new Intent(mContext, UserLogin.class);
					intent.putExtra("NewLoginFrom", GlobalVariable.NewAddress);
					startActivity(intent);
				}

			}
		});
		// 分享
		ll_share.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View v)
			{
				if (preferencesHelper.getBoolean("isLogin", false))
				{

					{
						Intent intent = new Intent(mContext, ShareFriendsActivity.class);
						startActivity(intent);
					}

				}
				else
				{
					Intent intent = new Intent(mContext, UserLogin.class);
					intent.putExtra("NewLoginFrom", GlobalVariable.NewShare);
					startActivity(intent);
				}

			}
		});
		// 登录
		btn_login.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View v)
			{
				// When already logged in, a tap does nothing.
				if (!preferencesHelper.getBoolean("isLogin", false))
				{
					Intent intent = new Intent(mContext, UserLogin.class);
					intent.putExtra("NewLoginFrom", GlobalVariable.NewMy);
					startActivity(intent);
				}

			}
		});

		// 退出登录 、、 登录
		btn_setting_LogOut.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View v)
			{
				// The same button logs out or logs in depending on the flag, matching the text
				// textSet chose.
				if (preferencesHelper.getBoolean("isLogin", false))
				{
					cancellationDialog();
				}
				else
				{
					Intent intent = new Intent(mContext, UserLogin.class);
					intent.putExtra("NewLoginFrom", GlobalVariable.NewMy);
					startActivity(intent);
				}
			}
		});

		// 协议
		ll_xieyi.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View arg0)
			{
				btn_xieyi();
			}
		});
		// 关于我们
		ll_aboutus.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View arg0)
			{
				btn_aboutus();
			}
		});
		// 检查更新
		ll_check.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View arg0)
			{
				btn_check();
			}
		});
		// 常见问题
		ll_faq.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View arg0)
			{
				btn_faq();
			}
		});
		// 我打分
		ll_star.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View arg0)
			{
				btn_star();
			}
		});
		// 我要建议
		ll_advice.setOnClickListener(new View.OnClickListener()
		{
			
			public void onClick(View arg0)
			{
				btn_advice();
			}
		});

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
		// textSet and islogin run on every resume, so returning from UserLogin or from a logout
		// redraws the panels and reloads the profile.
		textSet();
		flag_activity = true;
		islogin();
		// the unread count of the message row comes with the main tabs' badge
		MainTabActivity.sendEmptyMessage(0);
	}

	/**
	 * Every message falls to the default branch, so messages sent through sendEmptyMessage have no
	 * effect here.
	 */
	private static Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			default:
				break;
			}
		}
	};

	public static void sendEmptyMessage(int what)
	{
		handler.sendEmptyMessage(what);
	}

	/***
	 * 根据登录状态切换显示，登录后加载用户信息
	 */
	private void islogin()
	{
			// When logged in, a new GetUserInfo task starts on each call, which means on every
			// resume and after every logout refresh.
			if(preferencesHelper.getBoolean("isLogin", false)){
				ll_login_no.setVisibility(View.GONE);
				ll_login_ing.setVisibility(View.VISIBLE);
				new GetUserInfo().execute();
			}else{
				ll_login_no.setVisibility(View.VISIBLE);
				ll_login_ing.setVisibility(View.GONE);
			}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
		flag_activity = false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{

		// Back is consumed and passed to MainTabActivity.promptExit with the tab host's context,
		// so the key does not finish this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			MainTabActivity.promptExit(MainTabActivity.mContext);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 注销对话框
	 */
	private void cancellationDialog()
	{
		Dialog dialog = null;
		AlertDialog.Builder build = new AlertDialog.Builder(this).setTitle(R.string.exit).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener()
		{
			
			public void onClick(DialogInterface dialog, int which)
			{

				// The in-memory login globals are reset first; LoginId becomes -3, the same
				// default GetUserInfo uses when no customerId is stored.
				GlobalVariable.Login = false;
				GlobalVariable.LoginId = -3L;
				preferencesHelper.setString("lastOrderName", "");
				preferencesHelper.setString("lastOrderPhone", "");
				// textSet and islogin below read this cleared flag, so the screen switches to the
				// logged-out panel at once.
				preferencesHelper.setBoolean("isLogin", false);
				preferencesHelper.setLong("customerId", 0L);
				preferencesHelper.setString("name", "");
				preferencesHelper.setString("phone", "");
				preferencesHelper.setInt("gender", 0);
				preferencesHelper.setString("isPostalAddress", "");
				preferencesHelper.setString("email", "");
				preferencesHelper.setString("DefaultCity", "");
				preferencesHelper.setString("isPostalAddress", "");
				OrderTotalActivity.selectAddr = false;
				GlobalVariable.customerIdForIM = 0L;
				
				// These run only after the preferences are cleared, so both methods see the
				// logged-out state.
				textSet();
				islogin();
				// the logged-out customer has no unread messages
				MainTabActivity.sendEmptyMessage(0);

				// The network calls go to a worker thread because this click handler runs on the
				// UI thread.
				new Thread(new Runnable()
				{
					public void run()
					{
							// customerId was reset to 0 above, so the id sent here is "0", along
							// with the stored push client id and city.
							HttpPostJson.SaveGexinInfo(GlobalVariable.saveGexinInfo, preferencesHelper.getString("pushClientID", null), preferencesHelper.getLong("customerId", 0L)+"", preferencesHelper.getString("SelectCity", null), GlobalVariable.beginVersionCode+"", "android");
						
						// Runs only after SaveGexinInfo returns, on the same thread.
						UdpSocketFunction.LogoutSocket();
						
					}
				}).start();
			}
		}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface dialog, int whichButton)
			{
			}

		}

		);

		dialog = build.create();

		dialog.show();
	}

	/**
	 * 我打分
	 */
	public void btn_star()
	{
		// If no app can open the market URI, startActivity throws, the empty catch absorbs it, and
		// the screen stays as it is.
		try
		{
			Uri uri = Uri.parse("market://details?id=com.cynonix.anlai.rs");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
		catch (Exception e)
		{

		}
	}

	/**
	 * 判断当前安装的版本是否已不低于给定版本
	 */
	private boolean isUpToDate(int version)
	{
		boolean result = false;// 更新的标示
		PackageManager packmanager = getPackageManager();
		PackageInfo info;
		try
		{
			// If this throws NameNotFoundException, versionCode keeps its earlier value, which is
			// 0 before any successful lookup.
			info = packmanager.getPackageInfo(getPackageName(), 0);
			int versionCode1 = info.versionCode;
			versionCode = versionCode1;
		}
		catch (PackageManager.NameNotFoundException e)
		{

		}
		// 当前大于服务器 或等于不用更新
		if (versionCode == version || versionCode > version)
		{
			// Returns true when the installed version is at least the given one. Installed 12
			// against 12 or 11 gives true; installed 11 against 12 gives false.
			result = true;
		}
		return result;
	}

	/**
	 * 协议
	 */
	private void btn_xieyi()
	{
		Intent intent = new Intent(mContext, XieYiActivity.class);
		startActivity(intent);
	}

	/**
	 * 检查更新
	 */
	private void btn_check()
	{
		// Each tap starts its own CheckVersion task.
		new CheckVersion().execute();
	}

	/**
	 * 我要建议
	 */
	private void btn_advice()
	{
		Intent intent = new Intent(mContext, Setting_Advice.class);
		startActivity(intent);
	}

	/**
	 * 常见问题
	 */
	private void btn_faq()
	{
		Intent intent = new Intent(mContext, Setting_FAQ.class);
		startActivity(intent);
	}

	/**
	 * 关于我们
	 */
	private void btn_aboutus()
	{
		Intent intent = new Intent(mContext, Setting_AboutUs.class);
		startActivity(intent);
	}

	/**
	 * Asks the server about versions off the UI thread and decides in doInBackground whether to
	 * offer an update; onPostExecute then acts on the UI thread.
	 */
	class CheckVersion extends AsyncTask<String, String, Boolean>
	{

		@Override
		protected void onPreExecute()
		{
		}

		@Override
		protected Boolean doInBackground(String... arg0)
		{
			boolean updateAvailable = false;

			try
			{
				// An IOException skips the comparison below and leaves updateAvailable false.
				updateAvailable = HttpPostJson.CheckVersion(GlobalVariable.CheckVersionUrl);
				if (updateAvailable == true)
				{
					// The installed versionCode is compared with GlobalVariable.versionCode only
					// when the server reports an update; if the install is up to date, the flag
					// goes back to false.
					boolean result = isUpToDate(GlobalVariable.versionCode);
					if (result)
					{
						updateAvailable = false;
					}
					else
					{
						updateAvailable = true;
					}
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}

			return updateAvailable;
		}

		@Override
		protected void onPostExecute(Boolean updateAvailable)
		{	if (updateAvailable == true)
			{
				// When dead is 1 no dialog is shown: the code shows a toast, clears the flag,
				// starts GHService and finishes the main tab activity.
				if (GlobalVariable.dead == 1)
				{
					CommonWM.showToast(mContext, mContext.getString(R.string.apk_line));
					GlobalVariable.dead = 0;
					mContext.startService(new Intent(mContext, GHService.class));

					((Activity) MainTabActivity.mContext).finish();
				}
				else
				{
					// Otherwise the title and text come from GlobalVariable.versionTitle and
					// versionDetail, and only the positive button starts GHService.
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setMessage(GlobalVariable.versionDetail);
					builder.setTitle(GlobalVariable.versionTitle);
					builder.setPositiveButton(mContext.getResources().getString(R.string.update_success), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							mContext.startService(new Intent(mContext, GHService.class));
						}
					});
					builder.setNegativeButton(mContext.getResources().getString(R.string.update_cancel), new DialogInterface.OnClickListener()
					{
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
						}
					});
					builder.show();
				}
			}
			else
			{
				// Shown for every false result, which covers both an up-to-date install and a
				// failed request.
				CommonWM.showToast(mContext, mContext.getString(R.string.update_exception));
			}

		}

	}
	
	/**
	 * Loads the logged-in user's profile, then writes the name into the preferences and the three
	 * text views.
	 */
	class GetUserInfo extends AsyncTask<String, ProgressBar, List<UserInfoBean>>
	{

		@Override
		protected List<UserInfoBean> doInBackground(String... arg0)
		{
			List<UserInfoBean> userInfoBean = new ArrayList<UserInfoBean>();
			try
			{
				// customerId defaults to -3 when it is missing. On IOException the empty list is
				// returned, and onPostExecute leaves the views unchanged.
				userInfoBean = HttpPostJson.GetUserInfo(mContext, GlobalVariable.GetInfo, String.valueOf(preferencesHelper.getLong("customerId", -3L)));
			}
			catch (IOException e)
			{
					e.printStackTrace();
			}
			return userInfoBean;
		}

		@Override
		protected void onPostExecute(List<UserInfoBean> result)
		{
			// Each element overwrites the same preference and views, so with several results the
			// last one stays shown.
			if (result != null && result.size() > 0)
			{
				for (int i = 0; i < result.size(); i++)
				{
					// 获取用户信息
					String Name = (result.get(i)).getName();
					// The literal string "null" counts as a missing name and is stored as empty.
					if (Name != null && !Name.equals("null"))
					{
						// 向SharePreferences中保存
						preferencesHelper.setString("name", Name);
					}
					else
					{
						preferencesHelper.setString("name", "");
					}
					
					// This reads back the name just stored. The phone comes from whatever the
					// preferences already hold, because this task never sets it.
					text_name.setText(preferencesHelper.getString("name", Name));
					text_phone.setText(preferencesHelper.getString("phone", ""));
					// Appends getIntegral() directly after the R.string.integral label.
					text_jifen.setText(mContext.getResources().getString(R.string.integral) + result.get(i).getIntegral());
				}
			}
			
			super.onPostExecute(result);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
		}
	}
}
