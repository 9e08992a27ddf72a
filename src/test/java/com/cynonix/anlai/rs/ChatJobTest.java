/*
 * Exercises chat between customer and restaurant and the app's notices, using the test server both
 * as the chat backend and as the restaurant's side through its control URL. reply plays the
 * restaurant and returns the server's JSON answer, whose sent flag shows whether the customer was
 * present to receive it; held reads what the server stored for a customer and side. meTab starts
 * the app logged in and opens the fifth tab, from which the chat screen and the unread badge are
 * reached; loaded and shown read the chat screen's state so waits can end on it.
 */
package com.cynonix.anlai.rs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.bean.IMBean;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.view.PopMenu;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import host.Host;

/** Chat with the restaurant, and the notices. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobTest {
	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/** The restaurant writes to the customer (the server's control); returns the server's answer. */
	static String reply(long customerId, String text, String orderId) {
		// Text is URL-encoded, so newlines, quotes and ampersands reach the server unchanged.
		try (Scanner s = new Scanner(new URL(GlobalVariable.SvrIpPort + "control/reply?customerId=" + customerId + "&orderId=" + orderId
				+ "&text=" + URLEncoder.encode(text, "UTF-8")).openStream(), "UTF-8")) {
			// The \A delimiter makes next return the whole response in one read.
			return s.useDelimiter("\\A").next();
		} catch (Exception e) {
			// Checked failures are rethrown unchecked so reply can run inside waitFor lambdas.
			throw new IllegalStateException(e);
		}
	}

	/** The messages the server holds for the customer, of one side ("1" customer, "2" restaurant). */
	static List<Map<String, Object>> held(long customerId, String side) {
		List<Map<String, Object>> r = new ArrayList<>();
		for (Map<String, Object> m : Host.server.messages()) {
			// Customer ids are compared as strings, the form the server stores them in.
			if (m.get("customerId").equals(String.valueOf(customerId)) && m.get("type").equals(side)) {
				r.add(m);
			}
		}
		return r;
	}

	/** A logged-in customer starts the app (its push service with it) and goes to the me tab. */
	static long meTab(String phone) throws Exception {
		long customerId = TestUser.login(phone);
		PreferencesHelper p = new PreferencesHelper(Host.app(), "userInfo");
		p.setBoolean("firstTime2.7", true);
		p.setString("SelectCity", "深圳");
		p.setInt("SelectCityId", 1);
		// The fake position is set before launch so the app's start has a location.
		Host.position(22.5333, 114.0553);
		Host.launch();
		Host.waitFor(MainPageActivity.class, 20000);
		// After the main page appears, the last stack entry is taken as the tab host.
		TabActivity tabs = (TabActivity) Host.stack.get(Host.stack.size() - 1).get();
		Host.tap(tabs.getTabHost().getTabWidget().getChildTabViewAt(4));
		return customerId;
	}

	/** The user waits for the chat's "loading" popup to go: the history is in. */
	static IMActivity loaded(IMActivity im) {
		Host.waitFor("the history", 20000, () -> {
			// The popup is read by reflection; while it is null or still showing the wait goes on.
			PopMenu pop = ReflectionHelpers.getField(im, "popMenu");
			return pop != null && !pop.isShowing();
		});
		return im;
	}

	/**
	 * Reads the chat screen's static list, each entry as sender code and text; "1" marks the
	 * customer's own and "0" the restaurant's.
	 */
	static List<String> shown() {
		List<String> r = new ArrayList<>();
		for (IMBean b : IMActivity.imBeans) {
			r.add(b.getImWhos() + ":" + b.getImDetail());
		}
		return r;
	}

	@Test
	public void messageIsSentAndTheReplyShownAndRead() throws Exception {
		long customer = meTab("13900001801");
		Host.tap(Host.top(), R.id.ll_im);
		IMActivity im = loaded(Host.waitFor(IMActivity.class, 20000));
		// The send tap with an empty box comes first; the later check that the server holds
		// exactly one customer message shows it sends nothing.
		Host.tap(im, R.id.btn_send);
		Host.tap(im, R.id.btn_userword);
		// Picking a stock phrase fills the input box with it.
		Host.tap(im, R.id.text_normal_one);
		String phrase = ((TextView) im.findViewById(R.id.text_normal_one)).getText().toString();
		assertEquals(phrase, ((EditText) im.findViewById(R.id.edit_send)).getText().toString());
		Host.tap(im, R.id.btn_send);

		ListView list = im.findViewById(R.id.listview);
		// Sent means the server holds it, the list shows one row and that row's progress bar is
		// gone.
		Host.waitFor("the message sent", 20000, () -> held(customer, "1").size() == 1 && list.getChildCount() == 1
				&& !list.getChildAt(0).findViewById(R.id.head_progressBar).isShown());
		assertEquals(phrase, held(customer, "1").get(0).get("content"));
		assertTrue(Host.text().contains(phrase));

		// "sent":true means the customer's connection was registered and the reply went out.
		assertTrue(reply(customer, "On its way", "").contains("\"sent\":true"));
		Host.waitFor("the reply", 20000, () -> Host.text().contains("On its way"));
		// Once shown, the reply must be marked both delivered and read on the server.
		Host.waitFor("the reply read", 20000, () -> Boolean.TRUE.equals(held(customer, "2").get(0).get("delivered"))
				&& Boolean.TRUE.equals(held(customer, "2").get(0).get("read")));
		assertEquals(1, held(customer, "1").size());
	}

	@Test
	public void textsKeepTheirCharactersBothWays() throws Exception {
		long customer = TestUser.login("13900001802");
		Host.launch(new Intent(Host.app(), MainTabActivity.class));
		Intent order = new Intent(Host.app(), IMActivity.class).putExtra("orderId", "4321");
		IMActivity im = loaded((IMActivity) Host.launch(order));
		// Both texts mix a newline, quotes, angle brackets and an ampersand to show they are
		// neither escaped nor cut.
		String mine = "Two lines\n\"rice\" <b> & tea", theirs = "Sure, \"boss\" <i> & co\nbye";
		((EditText) im.findViewById(R.id.edit_send)).setText(mine);
		Host.tap(im, R.id.btn_send);
		Host.waitFor("the message held", 20000, () -> held(customer, "1").size() == 1);
		assertEquals(mine, held(customer, "1").get(0).get("content"));
		assertEquals("4321", held(customer, "1").get(0).get("orderId"));

		reply(customer, theirs, "4321");
		List<String> both = List.of("1:" + mine, "0:" + theirs);
		Host.waitFor("the reply", 20000, () -> shown().equals(both));
		Host.back();
		// Relaunching the same order's chat must reload the identical history from the server.
		Host.launch(order);
		Host.waitFor("the history", 20000, () -> shown().equals(both));
	}

	@Test
	public void replyNoticeInFrontOrBehind() throws Exception {
		long customer = meTab("13900001803");
		TextView badge = ((TabActivity) Host.stack.get(Host.stack.size() - 1).get()).getTabWidget().getChildTabViewAt(4).findViewById(R.id.txt_tab_unread);
		NotificationManager nm = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
		// The badge starts hidden; a reply while the app is in front raises it to 1 without a
		// system notification.
		assertEquals(View.GONE, badge.getVisibility());
		assertTrue(reply(customer, "Ready soon", "").contains("\"sent\":true"));
		Host.waitFor("the unread count", 20000, () -> badge.isShown() && badge.getText().toString().equals("1"));
		assertEquals(0, shadowOf(nm).size());

		// With the app behind, the next reply becomes a notification, and its intent opens the
		// start screen.
		Host.home();
		reply(customer, "At your door", "");
		Host.waitFor("the notice", 20000, () -> shadowOf(nm).size() == 1);
		shadowOf(nm).getAllNotifications().get(0).contentIntent.send();
		Host.waitFor(WelcomeActivity.class, 20000);

		// A push broadcast with action 10001 and a payload in bytes must produce a second
		// notification carrying the payload as text.
		Intent push = new Intent("com.igexin.sdk.action.PUSH").setPackage(Host.app().getPackageName())
				.putExtra("action", 10001).putExtra("payload", "Lunch: 20% off".getBytes("UTF-8"));
		Host.app().sendBroadcast(push);
		Host.waitFor("the push notice", 20000, () -> shadowOf(nm).size() == 2);
		Notification notice = null;
		for (Notification n : shadowOf(nm).getAllNotifications()) {
			if ("Lunch: 20% off".equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
				notice = n;
			}
		}
		// The start screen must have moved on before the push notice's intent is sent, so the wait
		// after it sees a new start screen.
		Host.waitFor("the main tabs", 20000, () -> !(Host.top() instanceof WelcomeActivity));
		notice.contentIntent.send();
		Host.waitFor(WelcomeActivity.class, 20000);
	}

	@Test
	public void presenceIsRegisteredWhenTheNetworkComesBack() throws Exception {
		long customer = TestUser.login("13900001804");
		// Before the app announces itself the server cannot deliver, so it answers "sent":false.
		assertTrue(reply(customer, "Anyone there?", "").contains("\"sent\":false"));
		Host.app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The connectivity broadcast makes the app register; reply runs on each poll until one is
		// sent.
		Host.waitFor("the presence", 20000, () -> reply(customer, "Hello again", "").contains("\"sent\":true"));
	}
}
