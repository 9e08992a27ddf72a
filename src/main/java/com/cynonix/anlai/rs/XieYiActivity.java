/*
 * Shows a title and a body from two string resources kept in protected fields. Subclasses
 * overwrite the fields in their constructors, which run before onCreate reads them, so one layout
 * serves several text pages.
 */
package com.cynonix.anlai.rs;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

/**
 * 用户协议 (user agreement); the FAQ and About us pages are text pages of the same kind.
 */
public class XieYiActivity extends Activity {
	/**
	 * Subclasses replace these defaults in their constructors; the values must be set before
	 * onCreate runs.
	 */
	protected int title = R.string.own2_xieyi_title, body = R.string.own2_xieyi_body;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.activity_text_page);
		((TextView) findViewById(R.id.txt_title)).setText(title);
		((TextView) findViewById(R.id.txt_page_body)).setText(body);
		// The back button only closes this page.
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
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
