/*
 * Shows a share preview built from the intent extras and sends it through ShareSDK when the share
 * button is pressed. The SDK is started in onCreate and stopped in onDestroy. share picks a
 * platform, fills the share parameters and registers a listener before sharing. The listener's
 * callbacks go through result, which shows a toast on the UI thread. Only a completed share closes
 * the screen.
 */
package com.cynonix.anlai.rs;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.cynonix.anlai.rs.commond.CommonWM;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Facebook share: shows the image (a local file), caption, description and link it is given and
 * shares them to the "Facebook" platform (the first platform when there is none).
 */
public class ShareFBActivcty extends Activity {

	private Context mContext;
	private String imageUrl, caption, description, contentUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		// The SDK must be started before share calls getPlatform, and it is stopped again in
		// onDestroy.
		ShareSDK.initSDK(this);
		setContentView(R.layout.activity_sharefb);
		mContext = this;
		// Any of the four extras may be missing, which leaves the matching text empty or the image
		// unset.
		imageUrl = getIntent().getStringExtra("imageUrl");
		caption = getIntent().getStringExtra("caption");
		description = getIntent().getStringExtra("description");
		contentUrl = getIntent().getStringExtra("contentUrl");
		((TextView) findViewById(R.id.txt_title)).setText(R.string.own2_sharefb_title);
		((TextView) findViewById(R.id.txt_fb_caption)).setText(caption);
		((TextView) findViewById(R.id.txt_fb_description)).setText(description);
		((TextView) findViewById(R.id.txt_fb_url)).setText(contentUrl);
		// imageUrl is a file path on the device, not a web address. If the file cannot be decoded,
		// the image view gets a null bitmap.
		if (imageUrl != null) {
			((ImageView) findViewById(R.id.img_fb)).setImageBitmap(BitmapFactory.decodeFile(imageUrl));
		}
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_fb_share).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				share();
			}
		});
	}

	private void share() {
		Platform platform = ShareSDK.getPlatform("Facebook");
		// When no platform is named "Facebook", the first configured platform is used instead.
		if (platform == null && ShareSDK.getPlatformList().length > 0) {
			platform = ShareSDK.getPlatformList()[0];
		}
		// With no platform at all, the button does nothing and shows no message.
		if (platform == null) {
			return;
		}
		// contentUrl is used both as the title link and as the shared URL. The image is sent by
		// its local path.
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(caption);
		sp.setTitleUrl(contentUrl);
		sp.setText(description);
		sp.setImagePath(imageUrl);
		sp.setUrl(contentUrl);
		// The listener is set before share, so no callback is missed.
		platform.setPlatformActionListener(new PlatformActionListener() {
			public void onComplete(Platform p, int action, HashMap<String, Object> res) {
				result(R.string.own2_share_completed, true);
			}

			public void onError(Platform p, int action, Throwable t) {
				// On an error or a cancel the screen stays open, so the user can try again.
				result(R.string.own2_share_failed, false);
			}

			public void onCancel(Platform p, int action) {
				result(R.string.own2_share_canceled, false);
			}
		});
		platform.share(sp);
	}

	/** Callbacks may come on any thread: the toast (and closing after a share) run on the UI thread. */
	private void result(final int textId, final boolean done) {
		// The platform callbacks may arrive off the UI thread, so the toast and finish are posted
		// to it.
		runOnUiThread(new Runnable() {
			public void run() {
				CommonWM.showToast(mContext, mContext.getString(textId));
				if (done) {
					finish();
				}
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}
}
