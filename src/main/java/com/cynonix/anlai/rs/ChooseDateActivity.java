/*
 * Presents seven tappable rows, one per weekday, each with a check image whose visibility is the
 * selection state. onCreate splits the incoming ";"-separated dateStr extra into tokens, binds the
 * views, ticks the matching rows and then wires the click handlers. Tapping a row flips its mark.
 * OK copies the ticked days into DianCanActivity's static dateStr and date and closes, while Back
 * closes without touching them.
 */
package com.cynonix.anlai.rs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.umeng.analytics.MobclickAgent;

public class ChooseDateActivity extends Activity {
	/**
	 * Raw ";"-joined day list from the caller; onCreate splits it without a null check, so the
	 * starting intent must carry a dateStr extra.
	 */
	private String dateStr;
	private String date[];
	private Button btn_back;
	private LinearLayout ll_1, ll_2, ll_3, ll_4, ll_5, ll_6, ll_7;
	private ImageView iv_1, iv_2, iv_3, iv_4, iv_5, iv_6, iv_7;
	/**
	 * Static so other code can reach the live instance; update() reads string resources through
	 * it, which works because it still refers to this activity when OK is pressed.
	 */
	public static Context mContext;
	private Button btn_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);

		setContentView(R.layout.activity_choose_date);
		mContext = this;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.getString("dateStr") != null)
				dateStr = bundle.getString("dateStr");

		}
		// Example: "一;三" becomes {"一", "三"}, which ticks the first and third rows.
		date = dateStr.split(";");
		// init must run before initdate, because loaddate dereferences the iv_ fields that init
		// assigns.
		init();
		initdate();
		listener();

	}

	/**
	 * Ticks one row per token; unknown tokens do nothing, and repeated tokens only set the same
	 * mark again.
	 */
	private void initdate() {
		for (int i = 0; i < date.length; i++) {
			loaddate(date[i]);
		}
	}

	/**
	 * Compares the token literally against seven single-character labels, so surrounding spaces or
	 * other spellings leave every mark unchanged; a token can match at most one branch.
	 */
	private void loaddate(String strDT) {
		if (strDT.equals("一")) {
			iv_1.setVisibility(View.VISIBLE);
		}
		if (strDT.equals("二")) {
			iv_2.setVisibility(View.VISIBLE);
		}
		if (strDT.equals("三")) {
			iv_3.setVisibility(View.VISIBLE);
		}
		if (strDT.equals("四")) {
			iv_4.setVisibility(View.VISIBLE);
		}
		if (strDT.equals("五")) {
			iv_5.setVisibility(View.VISIBLE);
		}
		if (strDT.equals("六")) {
			iv_6.setVisibility(View.VISIBLE);
		}
		if (strDT.equals("日")) {
			iv_7.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The image fields are numbered from 1 but their ids from 0, so iv_1 is R.id.iv_0 and so on up
	 * to iv_7 as R.id.iv_6.
	 */
	private void init() {
		ll_1 = (LinearLayout) findViewById(R.id.ll_1);
		ll_2 = (LinearLayout) findViewById(R.id.ll_2);
		ll_3 = (LinearLayout) findViewById(R.id.ll_3);
		ll_4 = (LinearLayout) findViewById(R.id.ll_4);
		ll_5 = (LinearLayout) findViewById(R.id.ll_5);
		ll_6 = (LinearLayout) findViewById(R.id.ll_6);
		ll_7 = (LinearLayout) findViewById(R.id.ll_7);
		iv_1 = (ImageView) findViewById(R.id.iv_0);
		iv_2 = (ImageView) findViewById(R.id.iv_1);
		iv_3 = (ImageView) findViewById(R.id.iv_2);
		iv_4 = (ImageView) findViewById(R.id.iv_3);
		iv_5 = (ImageView) findViewById(R.id.iv_4);
		iv_6 = (ImageView) findViewById(R.id.iv_5);
		iv_7 = (ImageView) findViewById(R.id.iv_6);
		btn_back = (Button) findViewById(R.id.back);
		btn_ok = (Button) findViewById(R.id.ok);
	}

	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Clears the static reference only if it still points here, so a newer instance that has
		// already replaced it keeps its own.
		if (mContext == this)
			mContext = null;
		super.onDestroy();
	}

	/**
	 * Rebuilds the shared list from the marks in Monday-to-Sunday order, prefixing each entry with
	 * ";" and then dropping the first character. Example: with the first and third marks visible,
	 * the string is ";<monday>;<wednesday>", then "<monday>;<wednesday>", which splits into two
	 * entries. With nothing ticked, dateStr stays "" and split returns a one-element array holding
	 * "", not an empty array.
	 */
	private void update() {
		DianCanActivity.dateStr = "";
		if (iv_1.getVisibility() == View.VISIBLE) {
			DianCanActivity.dateStr += ";"
					+ mContext.getResources().getString(R.string.monday);
		}
		if (iv_2.getVisibility() == View.VISIBLE) {
			DianCanActivity.dateStr += ";"
					+ mContext.getResources().getString(R.string.tuesday);
		}
		if (iv_3.getVisibility() == View.VISIBLE) {
			DianCanActivity.dateStr += ";"
					+ mContext.getResources().getString(R.string.wednesday);
		}
		if (iv_4.getVisibility() == View.VISIBLE) {
			DianCanActivity.dateStr += ";"
					+ mContext.getResources().getString(R.string.thursday);
		}
		if (iv_5.getVisibility() == View.VISIBLE) {
			DianCanActivity.dateStr += ";"
					+ mContext.getResources().getString(R.string.friday);
		}
		if (iv_6.getVisibility() == View.VISIBLE) {
			DianCanActivity.dateStr += ";"
					+ mContext.getResources().getString(R.string.saturday);
		}
		if (iv_7.getVisibility() == View.VISIBLE) {
			DianCanActivity.dateStr += ";"
					+ mContext.getResources().getString(R.string.sunday);
		}
		if (DianCanActivity.dateStr.length() > 0) {
			DianCanActivity.dateStr = DianCanActivity.dateStr.substring(1);
		}
		DianCanActivity.date = DianCanActivity.dateStr.split(";");
	}

	private void listener() {
		// Each row toggles only its own mark: INVISIBLE becomes VISIBLE, and any other state, GONE
		// included, becomes INVISIBLE.
		ll_1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (iv_1.getVisibility() == View.INVISIBLE)
					iv_1.setVisibility(View.VISIBLE);
				else
					iv_1.setVisibility(View.INVISIBLE);
			}
		});
		ll_2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (iv_2.getVisibility() == View.INVISIBLE)
					iv_2.setVisibility(View.VISIBLE);
				else
					iv_2.setVisibility(View.INVISIBLE);
			}
		});
		ll_3.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (iv_3.getVisibility() == View.INVISIBLE)
					iv_3.setVisibility(View.VISIBLE);
				else
					iv_3.setVisibility(View.INVISIBLE);
			}
		});
		ll_4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (iv_4.getVisibility() == View.INVISIBLE)
					iv_4.setVisibility(View.VISIBLE);
				else
					iv_4.setVisibility(View.INVISIBLE);
			}
		});
		ll_5.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (iv_5.getVisibility() == View.INVISIBLE)
					iv_5.setVisibility(View.VISIBLE);
				else
					iv_5.setVisibility(View.INVISIBLE);
			}
		});
		ll_6.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (iv_6.getVisibility() == View.INVISIBLE)
					iv_6.setVisibility(View.VISIBLE);
				else
					iv_6.setVisibility(View.INVISIBLE);
			}
		});
		ll_7.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (iv_7.getVisibility() == View.INVISIBLE)
					iv_7.setVisibility(View.VISIBLE);
				else
					iv_7.setVisibility(View.INVISIBLE);
			}
		});

		// Leaves DianCanActivity's values as they were.
		btn_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		btn_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Writes the selection into DianCanActivity before the activity closes.
				update();
				finish();
			}
		});
	}
}
