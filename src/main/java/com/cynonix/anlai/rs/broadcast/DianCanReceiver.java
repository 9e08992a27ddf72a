package com.cynonix.anlai.rs.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.service.PushNoficationService;

import java.util.Arrays;
import java.util.Calendar;

/**
 * The meal-reminder alarm that PushNoficationService repeats: at a lunch or dinner time switched on
 * in DianCanActivity, on one of its days, the service posts the reminder (276).
 */
public class DianCanReceiver extends BroadcastReceiver {
	// the alarm comes again within the same minute: one reminder per minute
	private static long lastMinute;

	@Override
	public void onReceive(Context context, Intent intent) {
		PreferencesHelper p = new PreferencesHelper(context, "userInfo");
		Calendar c = Calendar.getInstance();
		String time = String.format("%02d:%02d", c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE));
		// the day names DianCanActivity saves, Sunday first as Calendar counts
		String day = "日一二三四五六".substring(c.get(Calendar.DAY_OF_WEEK) - 1, c.get(Calendar.DAY_OF_WEEK));
		boolean wu = p.getBoolean("boolButton_wu", false) && time.equals(p.getString("hour_wu", "11") + ":" + p.getString("minute_wu", "00"));
		boolean wan = p.getBoolean("boolButton_wan", false) && time.equals(p.getString("hour_wan", "17") + ":" + p.getString("minute_wan", "00"));
		long minute = c.getTimeInMillis() / 60000;
		if ((wu || wan) && Arrays.asList(p.getString("dateStr", "一;二;三;四;五").split(";")).contains(day)
				&& minute != lastMinute && PushNoficationService.mContext != null) {
			lastMinute = minute;
			PushNoficationService.sendMsg(276);
		}
	}
}
