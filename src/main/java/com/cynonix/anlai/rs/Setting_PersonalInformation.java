/*
 * Shows the signed-in user's profile (name, email, gender, phone and invitation code), lets the
 * user edit and save it, and lets them request an invitation code. If preferences mark the user as
 * logged in, onCreate waits until the root layout has a size, shows a PopMenu overlay and runs
 * GetUserInfo. Otherwise it blanks every field. The confirm, gender and invitation clicks change
 * strGende and boolClick and start SaveUserInfo or GeneratingCode. Each task's onPostExecute
 * closes the shared popMenu overlay. Each server call sends the customerId from the "userInfo"
 * preferences.
 */
package com.cynonix.anlai.rs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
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
import com.cynonix.anlai.rs.net.HttpPostJson;
import com.cynonix.anlai.rs.view.PopMenu;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class Setting_PersonalInformation extends Activity implements
		View.OnClickListener {
	private String TAG = Setting_PersonalInformation.class.getName();
	private Context mContext;
	private ImageView img_PersonalInformation_ChangeName,
			img_PersonalInformation_ChangeEmailAddress,
			img_PersonalInformation_InvitationCode;
	private EditText edt_PersonalInformation_Name,
			edt_PersonalInformation_EmailAddress;
	private TextView txt_PersonalInformation_PhoneNumer,
			txt_PersonalInformation_MorF, txt_PersonalInformation_InvitationCode;
	private Button btn_PersonalInformation_Determine,
			btn_PersonalInformation_Back, btn_PersonalInformation_Gender_M,
			btn_PersonalInformation_Gender_F,btn_PersonalInformation_InvitationCode;
	private LayoutInflater inflater;
	private View view;
	private LinearLayout line_PersonalInformation_MorF;
	private Dialog dialog;
	private PopMenu popMenu;
	private PreferencesHelper preferencesHelper;
	/**
	 * Created on the main thread, so runnables posted to it run on the UI thread and may touch
	 * views.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Delay in milliseconds between the layout-size checks in onCreate's polling runnable.
	 */
	private int detchTime = 5;
	/**
	 * Gender code sent by SaveUserInfo: "1" for man, "2" for woman, and empty until the user picks
	 * one or GetUserInfo loads one.
	 */
	private String strGende = "";
	/**
	 * Stays true until an invitation code is known; once false, invitation-button clicks do
	 * nothing.
	 */
	private boolean boolClick = true;
	CommonWM commonWM;
	/**
	 * Re-read from CommonWM before every network action rather than trusted from onCreate.
	 */
	private boolean booleNetWork;
	private InputMethodManager imm;

	public void startActivity(Intent intent) {
		super.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.personal_information);
		mContext = Setting_PersonalInformation.this;
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Preferences store read for isLogin, customerId and phone, and written with the cached
		// display name.
		preferencesHelper = new PreferencesHelper(mContext, "userInfo");
		init();
		listener();
        commonWM=new CommonWM(mContext);
      booleNetWork=commonWM.isConnectingToInternet();
		if (preferencesHelper.getBoolean("isLogin", false)) {

			// 判断findViewById(R.id.parent_layout)是否已经执行完毕并获得宽度高度
			Runnable showPopWindowRunnable = new Runnable() {
				@Override
				public void run() {
					// Before the first layout pass the root view reports width and height 0, and
					// the PopMenu is anchored to it. So the runnable reposts itself every
					// detchTime (5 ms) until both are positive, then shows the overlay once and
					// stops polling.
					View view = findViewById(R.id.parent_layout);
					if (view != null && view.getWidth() > 0
							&& view.getHeight() > 0) {
						// 任务: 显示popupWindow
						popMenu = new PopMenu(mContext,
								findViewById(R.id.parent_layout), mContext
										.getResources()
										.getString(R.string.LogIn_Content));

						// Started only after popMenu exists, because onPostExecute closes that
						// overlay.
						new GetUserInfo().execute();
					} else {
						// 间隔5毫秒后再次判断控件所在的view是否已经执行完毕，再次显示popupWindow
						mHandler.postDelayed(this, detchTime);
					}
				}
			};
			mHandler.post(showPopWindowRunnable);
		}else{
			// Not logged in: the fields are cleared and no request is made.
			textLan();
		}
	}

	private void init() {

		img_PersonalInformation_ChangeName = (ImageView) this
				.findViewById(R.id.img_PersonalInformation_ChangeName);
		img_PersonalInformation_ChangeEmailAddress = (ImageView) this
				.findViewById(R.id.img_PersonalInformation_ChangeEmailAddress);
		img_PersonalInformation_InvitationCode = (ImageView) this
				.findViewById(R.id.img_PersonalInformation_InvitationCode);
		edt_PersonalInformation_Name = (EditText) this
				.findViewById(R.id.edt_PersonalInformation_Name);
		edt_PersonalInformation_EmailAddress = (EditText) this
				.findViewById(R.id.edt_PersonalInformation_EmailAddress);
		txt_PersonalInformation_PhoneNumer = (TextView) this
				.findViewById(R.id.txt_PersonalInformation_PhoneNumer);
		txt_PersonalInformation_MorF = (TextView) this
				.findViewById(R.id.txt_PersonalInformation_MorF);
		txt_PersonalInformation_InvitationCode = (TextView) this
				.findViewById(R.id.txt_PersonalInformation_InvitationCode);
		btn_PersonalInformation_Determine = (Button) this
				.findViewById(R.id.btn_PersonalInformation_Determine);
		btn_PersonalInformation_Back = (Button) this
				.findViewById(R.id.btn_base_back);
		btn_PersonalInformation_InvitationCode = (Button) this
				.findViewById(R.id.btn_PersonalInformation_InvitationCode);
		// 性别选择弹出框
		inflater = LayoutInflater.from(mContext);
		// Inflated once without a parent and reused as the gender dialog's content. The two gender
		// buttons live in this view, which is why listener() can attach to them before any dialog
		// exists.
		view = inflater.inflate(R.layout.personal_information_set_gender, null);
		btn_PersonalInformation_Gender_M = (Button) view
				.findViewById(R.id.btn_PersonalInformation_Gender_M);
		btn_PersonalInformation_Gender_F = (Button) view
				.findViewById(R.id.btn_PersonalInformation_Gender_F);

		line_PersonalInformation_MorF = (LinearLayout) this
				.findViewById(R.id.line_PersonalInformation_MorF);
	}
   /**
    * Empties all five profile fields for the logged-out case.
    */
   private void textLan(){
       edt_PersonalInformation_Name.setText("");
       txt_PersonalInformation_PhoneNumer.setText("");
       edt_PersonalInformation_EmailAddress.setText("");
       txt_PersonalInformation_MorF.setText("");
       txt_PersonalInformation_InvitationCode.setText("");
   }
	private void listener() {
		img_PersonalInformation_ChangeName.setOnClickListener(this);
		img_PersonalInformation_ChangeEmailAddress
				.setOnClickListener(this);
		btn_PersonalInformation_Determine.setOnClickListener(this);
		btn_PersonalInformation_Back.setOnClickListener(this);
		btn_PersonalInformation_Gender_M.setOnClickListener(this);
		btn_PersonalInformation_Gender_F.setOnClickListener(this);
		btn_PersonalInformation_InvitationCode.setOnClickListener(this);
		line_PersonalInformation_MorF.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_base_back:
			finish();
			break;
		case R.id.btn_PersonalInformation_Determine:
			// 重新检测网络
			booleNetWork=commonWM.isConnectingToInternet();
			if (booleNetWork) {
			      // A popup that is still showing means a task is running, so the click is ignored
			      // to avoid a second save.
			      if(popMenu!=null&&popMenu.isShowing()){}else{
				// 弹出PopWindow
				popMenu = new PopMenu(mContext,
						findViewById(R.id.parent_layout), mContext
								.getResources()
								.getString(R.string.LogIn_Content));
					new SaveUserInfo().execute();
			}} else {
				CommonWM.showAlertDialog(mContext, getResources().getString(
						R.string.network_ErrorHead), getResources().getString(
						R.string.network_Error));
			}
			break;
		case R.id.line_PersonalInformation_MorF:
			// The dialog is built on first use and reused after that; it always shows the same
			// inflated gender view.
			if (dialog == null) {
				dialog = new Dialog(mContext, R.style.dialog);
			}
			dialog.setContentView(view);
			dialog.show();
			break;
		case R.id.btn_PersonalInformation_Gender_M:
			strGende = "1";
			txt_PersonalInformation_MorF.setText(mContext.getResources()
					.getString(R.string.man));
			// The dialog is non-null here, because these buttons are reachable only through it.
			dialog.dismiss();
			break;
		case R.id.btn_PersonalInformation_Gender_F:
			strGende = "2";
			txt_PersonalInformation_MorF.setText(mContext.getResources()
					.getString(R.string.woman));
			dialog.dismiss();
			break;
		case R.id.btn_PersonalInformation_InvitationCode:
              // Once a code exists (boolClick false), the whole branch is skipped, so no second
              // code is requested.
              if(boolClick){
			// 重新检测网络
			booleNetWork=commonWM.isConnectingToInternet();
			if (booleNetWork) {
	            if(popMenu!=null&&popMenu.isShowing()){}else{
			        popMenu = new PopMenu(mContext,
					        findViewById(R.id.parent_layout), mContext
							        .getResources()
							        .getString(R.string.LogIn_Content));
				     new GeneratingCode().execute();
			}} else {
				CommonWM.showAlertDialog(mContext, getResources().getString(
						R.string.network_ErrorHead), getResources().getString(
						R.string.network_Error));
			}
              }
			break;
		}
	}

	class GetUserInfo extends
			AsyncTask<String, ProgressBar, List<UserInfoBean>> {

		@Override
		protected List<UserInfoBean> doInBackground(String... params) {
			// Starts as an empty list, so an IOException leaves the result empty and onPostExecute
			// changes nothing.
			List<UserInfoBean> userInfoBean = new ArrayList<UserInfoBean>();
			try {
				userInfoBean = HttpPostJson
						.GetUserInfo(
								mContext,
								GlobalVariable.GetInfo,
								String.valueOf(preferencesHelper.getLong(
										"customerId", -3)));
			} catch (IOException e) {
				e.printStackTrace();
			}

			return userInfoBean;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(List<UserInfoBean> result) {
			// The overlay is closed before the result is inspected, so it goes away even when
			// nothing came back.
			CommonWM.closePop(popMenu);
			if (result != null && result.size() > 0) {
				// Each entry overwrites the same fields, so with several entries the last one is
				// what stays on screen.
				for (int i = 0; i < result.size(); i++) {
					String Name = result.get(i).getName();
					// The server may send the literal text "null". It is treated as no name, and
					// the cached "name" preference is cleared to "".
					if (Name == null || Name.equals("null")) {
						preferencesHelper.setString("name", "");
						edt_PersonalInformation_Name.setText("");
					} else {
						preferencesHelper.setString("name", Name);
						edt_PersonalInformation_Name.setText(Name);
					}
					String email = result.get(i).getEmail();
					int gender = result.get(i).getGender();
					txt_PersonalInformation_PhoneNumer
							.setText(preferencesHelper.getString("phone", ""));
					if (email.equals("null")) {
						edt_PersonalInformation_EmailAddress.setText("");
					} else {
						edt_PersonalInformation_EmailAddress.setText(email);
					}
					if (gender == 1) {
						txt_PersonalInformation_MorF.setText(mContext
								.getResources().getString(R.string.man));
						strGende = "1";
					} else if (gender == 2) {
						txt_PersonalInformation_MorF.setText(mContext
								.getResources().getString(R.string.woman));
						strGende = "2";
					} else {
						txt_PersonalInformation_MorF.setText("");
					}
					txt_PersonalInformation_InvitationCode.setText(result.get(i).getInvitationCode());
					// A non-empty invitation code locks the generate button: boolClick becomes
					// false and the button gets the cancel-style background.
					if(result.get(i).getInvitationCode().length()!=0){
						boolClick=false;
						btn_PersonalInformation_InvitationCode.setFocusable(boolClick);
						btn_PersonalInformation_InvitationCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_subscribe_cancel));
					} }
			}
			super.onPostExecute(result);
		}
	}

	class SaveUserInfo extends AsyncTask<String, ProgressBar, Boolean> {
		/**
		 * Stays false when the call throws, so a failure shows the failure toast.
		 */
		boolean saved;

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				// Sends customerId, the trimmed email, strGende, the trimmed name and an empty
				// final argument.
				saved = HttpPostJson.SaveUserInfo(
						GlobalVariable.SaveInfo,
						String.valueOf(preferencesHelper.getLong("customerId",
								-3)), edt_PersonalInformation_EmailAddress
								.getText().toString().trim(), strGende,
						edt_PersonalInformation_Name.getText().toString()
								.trim(),"");
			} catch (Exception e) {
			}
			return saved;
		}

		@Override
		protected void onPostExecute(Boolean saved) {
			CommonWM.closePop(popMenu);
			// On success the trimmed name is cached in preferences and the screen closes; on
			// failure it stays open for retry.
			if (saved) {
				CommonWM.showToast(mContext, mContext.getString(R.string.SaveSuccess));
				preferencesHelper.setString("name",
						edt_PersonalInformation_Name.getText().toString()
								.trim());
				Setting_PersonalInformation.this.finish();
			} else {
				CommonWM.showToast(mContext, mContext.getString(R.string.SaveFailure));
			}
		}
	}
    //邀请码    
	class GeneratingCode extends AsyncTask<String, ProgressBar, String> {
		String invitationCode;

		@Override
		protected String doInBackground(String... params) {
			try {
				invitationCode = HttpPostJson
						.GeneratingCode(
								GlobalVariable.generatingCode,
								String.valueOf(preferencesHelper.getLong("customerId",
										-3)), edt_PersonalInformation_Name.getText()
										.toString().trim());
			} catch (Exception e) {
			}
			// Stays null when the call throws, which leads to the failure toast.
			return invitationCode;
		}

		@Override
		protected void onPostExecute(String invitationCode) {
			CommonWM.closePop(popMenu);
			if(invitationCode!=null&&invitationCode.length()!=0){
				// A result of exactly "3" gets no code display, no toast and no button lock, so
				// the user can tap again.
				if(!invitationCode.equals("3")){
				txt_PersonalInformation_InvitationCode.setText(invitationCode);
				CommonWM.showToast(mContext, mContext.getString(R.string.GeneratingSuccess));
				boolClick=false;
				btn_PersonalInformation_InvitationCode.setFocusable(boolClick);
				btn_PersonalInformation_InvitationCode.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_subscribe_cancel));
				}
			}else{
				CommonWM.showToast(mContext, mContext.getString(R.string.GeneratingFailure));
			}
		}
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each finger-down, CommonWM decides whether the touch is away from the focused input;
		// if so, the keyboard is hidden. The event is always passed on to normal dispatch.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (CommonWM.isShouldHideInput(v, ev)) {
				CommonWM.cancelKey(v.getWindowToken(), mContext);
			}
		}
		return super.dispatchTouchEvent(ev);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// The current popup goes to CommonWM.closePop on every resume and every pause. popMenu can
		// still be null here, for example when the user is not logged in.
		CommonWM.closePop(popMenu);

	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		CommonWM.closePop(popMenu);

	}

}
