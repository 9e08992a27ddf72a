/*
 * Robolectric tests for the me tab and the screens behind it: profile, unread badge, update check,
 * dinner reminder and feedback. Each test starts with a located device and a stored city, and logs
 * in a test user where it needs one. It drives the real activities through Host, and server sends
 * GET requests to the test server's control paths to queue replies or set the offered version.
 * Results are read from views, toasts, the shadow notification and alarm managers, and the
 * feedback the server has recorded.
 */
package com.cynonix.anlai.rs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.bean.CityBean;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.service.PushNoficationService;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/** The me tab: profile, unread badge, update check, meal reminder and feedback. */
@RunWith(RobolectricTestRunner.class)
public class MeTabJobTest {
	PreferencesHelper prefs;

	@Before
	public void setUp() throws Exception {
		Host.start();
		Host.position(22.5333, 114.0553);
		prefs = new PreferencesHelper(Host.app(), "userInfo");
		prefs.setString("SelectCity", "深圳");
		prefs.setInt("SelectCityId", 1);
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/** Opens the main tabs and taps the me tab. */
	static Activity meTab() {
		Host.launch(new Intent(Host.app(), MainTabActivity.class));
		// The tab activity is reached through its static mContext, so the launch above must have
		// set it.
		TabHost tabs = ((Activity) MainTabActivity.mContext).findViewById(android.R.id.tabhost);
		// Tab index 4 is taken as the me tab.
		Host.tap(tabs.getTabWidget().getChildTabViewAt(4));
		return Host.top();
	}

	static void server(String path) throws Exception {
		// Opening and closing the stream is enough to send the GET, and the body is never read; an
		// HTTP error status makes openStream throw, which fails the test.
		new URL(GlobalVariable.SvrIpPort + path).openStream().close();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void profileEditedAndReadBack() throws Exception {
		long id = TestUser.login("13800000201");
		// A reply sent before the tab opens leaves one unread message, which the badge shows as
		// "1".
		server("control/reply?customerId=" + id + "&text=hi");
		Activity me = meTab();
		assertEquals("13800000201", text(me, R.id.text_phone));
		assertEquals("Points: 0", text(me, R.id.text_jifen));
		assertEquals("1", text(me, R.id.txt_PromptUnread));

		Host.tap(me, R.id.ll_login_ing);
		Activity info = Host.top();
		((EditText) info.findViewById(R.id.edt_PersonalInformation_Name)).setText("Li Lei");
		((EditText) info.findViewById(R.id.edt_PersonalInformation_EmailAddress)).setText("li@example.com");
		Host.tap(info, R.id.line_PersonalInformation_MorF);
		Host.tap(Host.dialog().findViewById(R.id.btn_PersonalInformation_Gender_F));
		// The invitation code is created when this button is tapped, and it must be six characters
		// long.
		Host.tap(info, R.id.btn_PersonalInformation_InvitationCode);
		String code = text(info, R.id.txt_PersonalInformation_InvitationCode);
		assertEquals(6, code.length());
		Host.tap(info, R.id.btn_PersonalInformation_Determine);
		assertTrue(ShadowToast.showedToast("Saved"));
		// Saving returns to the me tab, which already shows the new name.
		assertSame(me, Host.top());
		assertEquals("Li Lei", text(me, R.id.text_name));

		Host.tap(me, R.id.ll_login_ing);
		info = Host.top();
		assertEquals("Li Lei", text(info, R.id.edt_PersonalInformation_Name));
		assertEquals("li@example.com", text(info, R.id.edt_PersonalInformation_EmailAddress));
		assertEquals("Female", text(info, R.id.txt_PersonalInformation_MorF));
		assertEquals(code, text(info, R.id.txt_PersonalInformation_InvitationCode));
		// the code button stays locked
		ShadowToast.reset();
		Host.tap(info, R.id.btn_PersonalInformation_InvitationCode);
		assertFalse(ShadowToast.showedToast("Invitation code created"));
	}

	@Test
	public void updateOfferedOnlyForNewerVersion() throws Exception {
		// The installed versionCode; the server is set first to this value and then to one more,
		// so both branches of the check are tested.
		int installed = Host.app().getPackageManager().getPackageInfo(Host.app().getPackageName(), 0).versionCode;
		Activity me = meTab();
		try {
			server("control/version?number=" + installed);
			Host.tap(me, R.id.ll_check);
			// At the same version the check only shows a toast.
			assertTrue(ShadowToast.showedToast("No new version found."));

			server("control/version?number=" + (installed + 1));
			Host.tap(me, R.id.ll_check);
			Host.tap(((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
			NotificationManager nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
			// The wait ends when notification 4 carries the update-done text as its EXTRA_TEXT.
			Host.waitFor("the download", 20000, () -> shadowOf(nm).getNotification(4) != null && Host.app()
					.getString(R.string.own2_update_done).equals(shadowOf(nm).getNotification(4).extras.getString(Notification.EXTRA_TEXT)));

			// a dead version closes the main tabs
			server("control/version?number=" + (installed + 1) + "&dead=1");
			Host.tap(me, R.id.btn_setting);
			Host.tap(Host.top(), R.id.line_setting_CheckNewVersion);
			// A dead version makes the main tab activity finish.
			assertTrue(((Activity) MainTabActivity.mContext).isFinishing());
		} finally {
			// Runs in the finally so later tests do not inherit a raised or dead version.
			server("control/version?number=1");
		}
	}

	@Test
	public void reminderAtSavedTimeOnSavedDays() throws Exception {
		Host.app().startService(new Intent(Host.app(), PushNoficationService.class));
		Host.settle();
		PendingIntent alarm = null;
		// Starting the service schedules alarms; the loop keeps the last one whose intent has the
		// demo action, and alarm stays null if there is none.
		for (ShadowAlarmManager.ScheduledAlarm a : shadowOf((AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
			if ("android.alarm.demo.action".equals(shadowOf(a.operation).getSavedIntent().getAction())) {
				alarm = a.operation;
			}
		}
		NotificationManager nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
		// dinner switched on from Settings
		Activity dc = Host.launch(new Intent(Host.app(), SettingActivity.class));
		Host.tap(dc, R.id.line_setting_DianCan);
		Host.tap(Host.top(), R.id.slipButton_wancan);
		Host.tap(Host.top(), R.id.btn_ok);
		// Switching on the dinner slip button and confirming stores boolButton_wan as true.
		assertTrue(prefs.getBoolean("boolButton_wan", false));

		// Waiting past second 55 keeps the minute from rolling over between reading now and
		// sending the alarm, which would make the saved minute wrong.
		while (Calendar.getInstance().get(Calendar.SECOND) > 55) {
			Thread.sleep(500);
		}
		Calendar now = Calendar.getInstance();
		// The seven characters are indexed by DAY_OF_WEEK minus 1; Calendar.SUNDAY is 1, so a
		// Sunday takes index 0 and a Saturday (7) takes index 6.
		String today = "日一二三四五六".substring(now.get(Calendar.DAY_OF_WEEK) - 1, now.get(Calendar.DAY_OF_WEEK));
		prefs.setString("hour_wan", String.format("%02d", now.get(Calendar.HOUR_OF_DAY)));
		// The next minute, wrapped by % 60: at minute 59 it saves "00", which still differs from
		// the current minute.
		prefs.setString("minute_wan", String.format("%02d", (now.get(Calendar.MINUTE) + 1) % 60));
		prefs.setString("dateStr", today);
		alarm.send();
		Host.settle();
		assertNull("another minute", shadowOf(nm).getNotification(2));

		prefs.setString("minute_wan", String.format("%02d", now.get(Calendar.MINUTE)));
		// The full week with today's character removed; removing an inner day leaves ";;", which
		// the second replace collapses, so removing 三 gives 一;二;四;五;六;日.
		prefs.setString("dateStr", "一;二;三;四;五;六;日".replace(today, "").replace(";;", ";"));
		alarm.send();
		Host.settle();
		assertNull("another day", shadowOf(nm).getNotification(2));

		prefs.setString("dateStr", today);
		alarm.send();
		Host.settle();
		// With the same hour, minute and day, the alarm posts notification 2.
		assertNotNull(shadowOf(nm).getNotification(2));
	}

	@Test
	public void emptyFeedbackRefused() throws Exception {
		TestUser.login("13800000203");
		// A snapshot taken before sending: the empty send must not change the count, and the new
		// entry is later read at index before.size().
		List<Map<String, Object>> before = Host.server.feedback();
		Activity advice = Host.launch(new Intent(Host.app(), Setting_Advice.class));
		Host.tap(advice, R.id.btn_ok);
		assertEquals("Could not send the feedback. Please try again.", ShadowToast.getTextOfLatestToast());
		assertSame(advice, Host.top());
		assertEquals(before.size(), Host.server.feedback().size());

		Host.tap(advice, R.id.line_advice_city);
		ListView cities = Host.top().findViewById(R.id.city_list);
		for (int i = 0; i < cities.getCount(); i++) {
			// Only CityBean items are compared, and the one named 香港 is clicked.
			if (cities.getItemAtPosition(i) instanceof CityBean && "香港".equals(((CityBean) cities.getItemAtPosition(i)).getCityName())) {
				cities.performItemClick(null, i, 0);
			}
		}
		Host.settle();
		assertEquals("香港", text(advice, R.id.txt_advice_city));
		((EditText) advice.findViewById(R.id.edt_advice_qus)).setText("More noodles");
		Host.tap(advice, R.id.btn_ok);
		assertEquals("Thank you for your feedback!", ShadowToast.getTextOfLatestToast());
		// A successful send finishes the feedback screen.
		assertTrue(advice.isFinishing());
		Map<String, Object> sent = Host.server.feedback().get(before.size());
		assertEquals("More noodles", sent.get("description"));
		assertEquals("香港", sent.get("cityName"));
	}
}
