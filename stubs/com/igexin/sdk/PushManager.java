// Stands in for Getui push: initialize hands the app its client id the way the service does on registration.
package com.igexin.sdk;

import java.util.UUID;

import android.content.Context;
import android.content.Intent;

public class PushManager {

	private static final PushManager INSTANCE = new PushManager();
	// One client id per process.
	private static final String CLIENT_ID = UUID.randomUUID().toString().replace("-", "");

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		// Read by broadcast/PushMsgReceiver: action 10002 carries the client id.
		Intent intent = new Intent("com.igexin.sdk.action.PUSH");
		intent.setPackage(context.getPackageName());
		intent.putExtra("action", 10002);
		intent.putExtra("clientid", CLIENT_ID);
		context.sendBroadcast(intent);
	}
}
