/*
 * On any broadcast it opens MainTabActivity. FLAG_ACTIVITY_NEW_TASK is required because a
 * receiver's Context is not an Activity.
 */
package com.cynonix.anlai.rs.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cynonix.anlai.rs.MainTabActivity;

public class SwitchLangungeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		
        Intent it = new Intent(context, MainTabActivity.class);

        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(it);

	}

}
