/*
 * Lets the user rate a company with one to five stars and write a comment, then sends both with
 * HttpPostJson.SaveComment. The company id, name and headerId come from the launching intent and
 * customerId from the userInfo preferences. setStarNum stores the score and lights the stars;
 * toInfo appends tapped phrases to the text, and a TextWatcher counts down from maxNum as the text
 * grows. Submit refuses to send until a star is chosen. On success CommentTask sets
 * OrderActivity.isRefresh and closes the screen; otherwise it shows an error toast.
 */
package com.cynonix.anlai.rs;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.commond.CommonUtil;
import com.cynonix.anlai.rs.commond.CommonWM;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.net.HttpPostJson;
import com.cynonix.anlai.rs.view.PopMenu;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CommentActivity extends Activity {
	public static Context mContext;
	private TextView tv_cancel;
	private TextView tv_submit;
	private TextView tv_companyName;
	private TextView num;
	private EditText et_info;
	/**
	 * Stays empty until a star is tapped, and the submit handler shows a toast instead of sending
	 * while it is empty.
	 */
	private String Score = "";
	/**
	 * Start value of the counter: afterTextChanged shows maxNum minus the current text length.
	 */
	private int maxNum = 140;
	private ImageView iv_start1, iv_start2, iv_start3, iv_start4, iv_start5;
	List<ImageView> list;
	private static String companyName;
	private static String companyId;
	private static String headerId;
	private static Long customerId;
	private PopMenu popMenu;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.activity_comment);

		mContext = this;
		PreferencesHelper preferencesHelper = new PreferencesHelper(mContext,
				"userInfo");
		companyId = getIntent().getStringExtra("companyId");
		companyName = getIntent().getStringExtra("companyName");
		headerId = getIntent().getStringExtra("headerId");
		// -1 when userInfo has no stored customerId; the value is sent as the text "-1".
		customerId = preferencesHelper.getLong("customerId", -1L);
		init();
		textLan();
		listener();
	}

	private void init() {
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_submit = (TextView) findViewById(R.id.tv_submit);
		tv_companyName = (TextView) findViewById(R.id.tv_companyName);
		num = (TextView) findViewById(R.id.num);
		et_info = (EditText) findViewById(R.id.et_info);

		iv_start1 = (ImageView) findViewById(R.id.iv_start1);
		iv_start2 = (ImageView) findViewById(R.id.iv_start2);
		iv_start3 = (ImageView) findViewById(R.id.iv_start3);
		iv_start4 = (ImageView) findViewById(R.id.iv_start4);
		iv_start5 = (ImageView) findViewById(R.id.iv_start5);
		list = new ArrayList<ImageView>();
		list.add(iv_start1);
		list.add(iv_start2);
		list.add(iv_start3);
		list.add(iv_start4);
		list.add(iv_start5);

		tv_companyName.setText(companyName + "");
		num.setText("+" + maxNum);
	}

	private void textLan() {
	}

	/**
	 * Click handler for the five star views: the tapped star's index, 1 to 5, goes to setCommStar
	 * with the star list and is kept as the score text; any other view id leaves the score
	 * unchanged.
	 */
	public void setStarNum(View v) {
		switch (v.getId()) {
		case R.id.iv_start1:
			CommonUtil.setCommStar(list, 1);
			Score = "1";
			break;
		case R.id.iv_start2:
			CommonUtil.setCommStar(list, 2);
			Score = "2";
			break;
		case R.id.iv_start3:
			CommonUtil.setCommStar(list, 3);
			Score = "3";
			break;
		case R.id.iv_start4:
			CommonUtil.setCommStar(list, 4);
			Score = "4";
			break;
		case R.id.iv_start5:
			CommonUtil.setCommStar(list, 5);
			Score = "5";
			break;
		default:
			break;
		}
	}

	private void listener() {
		tv_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Score.equals("")) {
					CommonWM.showToast(mContext,mContext.getString(R.string.st_commentLock));
				} else {
					String CommStr = et_info.getText().toString();
					new CommentTask().execute(CommStr, Score);
				}
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		et_info.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Example: 25 typed characters give 140 - 25 = 115, shown as "+115".
				int i = maxNum - s.length();
				num.setText("+" + i);
			}
		});
	}

	/**
	 * Appends the clicked TextView's text to the end of the comment, so tapped phrases build the
	 * text up; the counter follows through the TextWatcher.
	 */
	public void toInfo(View v) {
		String info = ((TextView) v).getText().toString();
		String commStr = et_info.getText().toString();
		et_info.setText(commStr + info);
	}

	public class CommentTask extends AsyncTask<String, Long, String> {
		@Override
		protected void onPreExecute() {
			// The PopMenu shows the saving message over the activity_commentlist view while the
			// request runs; onPostExecute closes it before checking the reply.
			popMenu = new PopMenu(mContext,
					findViewById(R.id.activity_commentlist), mContext
							.getResources().getString(R.string.st_saving));
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays "" when the request fails, so the failure toast shows the network error text.
			String isTrue = "";
			try {
				// Concatenating with "" turns a null company or header id into the text "null".
				isTrue = HttpPostJson.SaveComment(GlobalVariable.saveComment, ""
						+ customerId, companyId + "", headerId + "", params[0],
						params[1]);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return isTrue;
		}

		@Override
		protected void onPostExecute(String isTrue) {
			// 关闭PopMenu
			CommonWM.closePop(popMenu);
			// Only the exact reply "success" counts as saved. Any other non-empty reply is shown
			// to the user as it is.
			if (isTrue.equals("success")) {
				CommonWM.showToast(mContext,mContext.getString(R.string.st_commentSuccess));
				OrderActivity.isRefresh = true;
				finish();
			} else {
				CommonWM.showToast(mContext, isTrue.equals("") ? mContext.getString(R.string.network_Error) : isTrue);
			}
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
}
