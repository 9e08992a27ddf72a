/*
 * Feedback form screen that collects a brand, a question, contact details, a city and a yes/no
 * contact choice, and posts them to the server through HttpPostJson.SavePro. onCreate finds the
 * views, clears the form, reads the saved city from the userInfo preferences and routes the clicks
 * to onClick. For a logged-in user it waits until the root layout has a size, shows a PopMenu
 * notice over it and runs GetUserInfo to prefill name, phone and email. The city comes back from
 * CityListActivity through onNewIntent. Submitting runs SaveProposal off the UI thread, and a
 * successful save finishes the screen.
 */
package com.cynonix.anlai.rs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.bean.UserInfoBean;
import com.cynonix.anlai.rs.commond.CommonWM;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.db.MySQLiteHelper;
import com.cynonix.anlai.rs.net.HttpPostJson;
import com.cynonix.anlai.rs.view.PopMenu;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 意见反馈
 */

public class Setting_Advice extends Activity implements View.OnClickListener {
	private PreferencesHelper preferencesHelper; // Sp文件存储

	private TextView txt_advice_city, txt_advice_YorN, txt_advice_NorU;

	private ImageView img_Advice_ChangeName, img_Advice_ChangeEmailAddress;

	private Button btn_back, btn_ok, btn_Yes, btn_No;

	private EditText edt_advice_brand, edt_advice_lingeht, edt_advice_qus,
			edt_advice_name, edt_Advice_Phone, edt_advice_email;

	private LinearLayout line_advice_city, line_Advice_MorF;

	private LayoutInflater inflater;
	private Context mContext;
	private String CityName;// 选择城市
	/**
	 * Notice pop shared by the prefill and the submit flows; each task's onPostExecute closes it,
	 * and onPause closes it too so it does not outlive the window.
	 */
	private PopMenu popMenu;
	private InputMethodManager imm;
	/**
	 * Created on the first tap of the contact row and reused afterwards, always showing the same
	 * inflated view.
	 */
	private Dialog dialog;
	/**
	 * Inflated select_conntact layout holding the Yes and No buttons; it is the dialog's content,
	 * so those buttons are clickable only once the dialog has been shown.
	 */
	private View view;

	private Handler mHandler = new Handler();
	/**
	 * Retry delay, in milliseconds, used while polling for the root layout to get a size.
	 */
	private int detchTime = 5;

	private String isContact = "";// 是否留下了你的联系方式 (1:是,2:否)

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 错误统计
		MobclickAgent.onError(this);
		setContentView(R.layout.advice_setting_layout);

		mContext = this;
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

		preferencesHelper = new PreferencesHelper(mContext,
				"userInfo");
		init();// 初始化找控件
		textLan();
		listener();// 点击事件
		// The pop anchors to homelayout, so the runnable re-posts itself every detchTime ms until
		// that view reports a width and height above zero, and only then creates the pop and
		// starts the prefill.
		if (preferencesHelper.getBoolean("isLogin", false)) {
			Runnable showPopWindowRunnable = new Runnable() {
				public void run() {
					View view = findViewById(R.id.homelayout);
					if (view != null && view.getWidth() > 0
							&& view.getHeight() > 0) {
						popMenu = new PopMenu(
								mContext,
								findViewById(R.id.homelayout),
								mContext.getResources().getString(
										R.string.advice_showInfo));
						// GetUserInfo closes this pop in its onPostExecute once the profile
						// request returns.
						new GetUserInfo().execute();
					} else {
						// view还没有layout。等待5毫秒。
						mHandler.postDelayed(this, detchTime);
					}
				}
			};
			mHandler.post(showPopWindowRunnable);
		} else {
			textLan();
		}
	}

	private void init() {

		line_advice_city = (LinearLayout) findViewById(R.id.line_advice_city);

		line_Advice_MorF = (LinearLayout) findViewById(R.id.line_Advice_MorF);

		txt_advice_city = (TextView) findViewById(R.id.txt_advice_city);

		edt_Advice_Phone = (EditText) findViewById(R.id.edt_Advice_Phone);

		txt_advice_YorN = (TextView) findViewById(R.id.txt_advice_YorN);

		txt_advice_NorU = (TextView) findViewById(R.id.txt_advice_NorU);

		edt_advice_brand = (EditText) findViewById(R.id.edt_advice_brand);

		edt_advice_lingeht = (EditText) findViewById(R.id.edt_advice_lingeht);

		edt_advice_qus = (EditText) findViewById(R.id.edt_advice_qus);

		edt_advice_name = (EditText) findViewById(R.id.edt_advice_name);

		edt_advice_email = (EditText) findViewById(R.id.edt_advice_email);

		img_Advice_ChangeName = (ImageView) findViewById(R.id.img_Advice_ChangeName);

		img_Advice_ChangeEmailAddress = (ImageView) findViewById(R.id.img_Advice_ChangeEmailAddress);

		inflater = LayoutInflater.from(mContext);
		// A null parent means the layout is not attached here; it gets attached when passed to
		// dialog.setContentView.
		view = inflater.inflate(R.layout.select_conntact, null);

		btn_Yes = (Button) view.findViewById(R.id.btn_Yes);

		btn_No = (Button) view.findViewById(R.id.btn_No);


		btn_back = (Button) this.findViewById(R.id.btn_back);
		btn_ok = (Button) this.findViewById(R.id.btn_ok);
	}

	private void textLan() {
		// An empty string is shown when no city has been chosen yet.
		CityName = preferencesHelper.getString("SelectCity", "");
		txt_advice_city.setText(CityName);

		edt_advice_brand.setText("");
		edt_advice_lingeht.setText("");
		edt_advice_qus.setText("");
		edt_advice_name.setText("");
		edt_Advice_Phone.setText("");
		edt_advice_email.setText("");

		// Defaults the choice to yes, keeping isContact consistent with the yes label set next.
		isContact = "1";
		txt_advice_YorN.setText(mContext.getResources().getString(R.string.yes));

	}

	private void listener() {

		line_advice_city.setOnClickListener(this);

		img_Advice_ChangeName.setOnClickListener(this);

		img_Advice_ChangeEmailAddress.setOnClickListener(this);

		txt_advice_NorU.setOnClickListener(this);

		btn_Yes.setOnClickListener(this);
		btn_No.setOnClickListener(this);

		btn_back.setOnClickListener(this);
		btn_ok.setOnClickListener(this);

		line_Advice_MorF.setOnClickListener(this);

		edt_advice_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Losing focus puts the edit icon next to the name field back to its set_change
				// image.
				if (!hasFocus) {
					img_Advice_ChangeName
							.setBackgroundResource(R.drawable.set_change);
				}
			}
		});
		edt_advice_email.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					img_Advice_ChangeEmailAddress
							.setBackgroundResource(R.drawable.set_change);
				}
			}
		});
	}

	// 获取版本名称
	private String getAppVersionName(Context context) {
		// Starts empty, so an exception from getPackageInfo also yields an empty version.
		String versionName = "";
		try {
			// ---get the package info---
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(getPackageName(), 0);
			versionName = pi.versionName;
			if (versionName == null || versionName.length() <= 0) {
				return "";
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// The city picker returns its choice as the "adviceCity" extra: shown, and sent with the
		// feedback.
		if (intent.hasExtra("adviceCity")) {
			txt_advice_city.setText(CityName = intent.getExtras().getString(
					"adviceCity"));
			Log.e("意见反馈城市", intent.getExtras()
					.getString("adviceCity"));
		}
		super.onNewIntent(intent);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		CommonWM.closePop(popMenu);
	}

	/**
	 * 点击屏幕隐藏键盘 （点击输入框以外隐藏软件键盘）
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (CommonWM.isShouldHideInput(v, ev)) {
				CommonWM.cancelKey(v.getWindowToken(), mContext);
			}

		}
		// The event is always passed on, so the tap still reaches its target after the keyboard is
		// hidden.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {

		Intent intent = new Intent();
		switch (v.getId()) {

		case R.id.btn_back:
			this.finish();
			break;

		case R.id.line_advice_city:
			// HomeToCity tells CityListActivity which screen opened it; the chosen city is
			// expected back through onNewIntent.
			Bundle bundle = new Bundle();
			bundle.putInt("HomeToCity",
					GlobalVariable.AdviceToCity);

			intent.setClass(mContext, CityListActivity.class);
			intent.putExtras(bundle);
			startActivity(intent);

			break;

		case R.id.line_Advice_MorF:
			if (dialog == null) {
				dialog = new Dialog(mContext, R.style.bocop_dialog);
			}
			dialog.setContentView(view);
			dialog.show();
			break;
			
		case R.id.btn_Yes:
			isContact = "1";
			txt_advice_YorN.setText(mContext.getResources().getString(
					R.string.yes));
			// No dialog null check is needed here: these buttons sit inside the dialog's view,
			// which is only shown after the dialog has been created.
			dialog.dismiss();
			break;
		case R.id.btn_No:
			isContact = "2";
			txt_advice_YorN.setText(mContext.getResources().getString(
					R.string.no));
			dialog.dismiss();
			break;

		// 提交意见反馈
		case R.id.btn_ok:
			// A pop that is already showing is kept rather than stacked, and the button stays
			// disabled until the current submission finishes.
			if (popMenu == null || !popMenu.isShowing()) {
				popMenu = new PopMenu(
						mContext,
						findViewById(R.id.homelayout),
						mContext.getResources().getString(
								R.string.advice_showInfo));
			}
			btn_ok.setEnabled(false);
			// The form fields, isContact and CityName are read when doInBackground runs, not at
			// the moment of the tap.
			new SaveProposal().execute();
			break;
		default:
			break;
		}
	}

	/**
	 * 存储意见反馈
	 * 
	 */
	class SaveProposal extends AsyncTask<Boolean, String, Boolean> {
		MySQLiteHelper db;
		boolean isSaved;

		public SaveProposal() {
			// Gets the helper on the UI thread; the background step uses it to turn the brand text
			// into a company id.
			db = MySQLiteHelper.getInstance(mContext);
		}

		@Override
		protected Boolean doInBackground(Boolean... params) {
			try {
				// The app version, the OS release and the device model go along with the form
				// values, plus an empty string and the fixed value "4" in between.
				isSaved = HttpPostJson.SavePro(GlobalVariable.proposal, db
						.SelectCompanyId(edt_advice_brand.getText().toString()
								.trim()), getAppVersionName(mContext),
						edt_advice_qus.getText().toString().trim(), "",
						"4", Build.VERSION.RELEASE,
						Build.MODEL, edt_advice_email.getText().toString()
								.trim(), edt_Advice_Phone.getText().toString()
								.trim(), isContact, CityName);
			} catch (Exception e) {
			}
			// Each task is new, so isSaved starts false; any exception from the request or the
			// lookup leaves it false and the failure toast is shown.
			return isSaved;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			CommonWM.closePop(popMenu);
			btn_ok.setEnabled(true);
			// Success finishes the screen; on failure the form stays filled so the user can submit
			// again.
			if (result == true) {
				CommonWM.showToast(mContext,
						mContext.getString(R.string.advice_submmitCompile));
				Setting_Advice.this.finish();
			} else {
				CommonWM.showToast(mContext,
						mContext.getString(R.string.advice_submmit));
			}
			super.onPostExecute(result);
		}

	}
	
	class GetUserInfo extends AsyncTask<String, ProgressBar, List<UserInfoBean>> {

		public GetUserInfo() {
		}

		@Override
		protected List<UserInfoBean> doInBackground(String... params) {
			// Starting from an empty list means an IOException leads to no prefill rather than a
			// null result.
			List<UserInfoBean> userInfoBean = new ArrayList<UserInfoBean>();
			try {
				userInfoBean = HttpPostJson.GetUserInfo(mContext,
						GlobalVariable.GetInfo, String.valueOf(preferencesHelper
								.getLong("customerId", -3)));
			} catch (IOException e) {
				e.printStackTrace();
			}
			return userInfoBean;
		}

		@Override
		protected void onPostExecute(List<UserInfoBean> result) {
			CommonWM.closePop(popMenu);
			if (result != null && result.size() > 0) {
				// Each entry overwrites the same fields, so with several entries the last one's
				// values remain.
				for (int i = 0; i < result.size(); i++) {
					// The server may send the literal text "null" for a missing name; it is shown
					// as an empty field.
					if (result.get(i).getName().equals("null")) {
						edt_advice_name.setText("");
					} else {
						edt_advice_name.setText(result.get(i).getName());
					}
					// The phone comes from the stored preference, not from the server response.
					edt_Advice_Phone
							.setText(preferencesHelper.getString(
									"phone", ""));
					if (result.get(i).getEmail().equals("null")) {
						edt_advice_email.setText("");
					} else {
						edt_advice_email.setText(result.get(i).getEmail());
					}
				}
			}
			super.onPostExecute(result);
		}

	}
}
