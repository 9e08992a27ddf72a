// Stands in for MobileAppTracker ad attribution; measures and sends nothing.
package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;

public class MobileAppTracker {

	private static MobileAppTracker instance;

	public static void init(Context context, String advertiserId, String conversionKey) {
		instance = new MobileAppTracker();
	}

	// Null until init.
	public static MobileAppTracker getInstance() {
		return instance;
	}

	public void setReferralSources(Activity activity) {
	}

	public void setExistingUser(boolean existing) {
	}

	public void setUserId(String userId) {
	}

	public void measureSession() {
	}

	public void measureAction(String eventName) {
	}
}
