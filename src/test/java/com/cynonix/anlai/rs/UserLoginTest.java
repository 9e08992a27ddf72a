/*
 * Drives the SMS login screen against the test server: sending a code, the phone rules, wrong
 * codes, where a login leads from each origin, and logging out from two places. logIn() fills
 * phone, code and invitation code, ticks the terms box and waits for the toast the login answers
 * with. sms() fetches a fresh code the way the screen would. setUp writes a first-time flag and a
 * selected city into userInfo; tests that need another start state change these afterwards.
 */
package com.cynonix.anlai.rs;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.bean.CompanyBean;
import com.cynonix.anlai.rs.bean.CompanyDiscountsBean;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.commond.UdpSocketFunction;
import com.cynonix.anlai.rs.net.HttpPostJson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Timer;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class UserLoginTest {
	PreferencesHelper prefs;

	@Before
	public void setUp() throws Exception {
		Host.start();
		// no SMS countdown left over from another test
		Timer t = ReflectionHelpers.getStaticField(UserLogin.class, "mTimer");
		if (t != null) t.cancel();
		GlobalVariable.randomCount = 99;
		com.mobileapptracker.MobileAppTracker.init(Host.app(), "", "");
		prefs = new PreferencesHelper(Host.app(), "userInfo");
		prefs.setBoolean("firstTime2.7", true);
		prefs.setString("SelectCity", "北京");
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	static String say(int id) {
		return Host.app().getString(id);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Taps and waits for the toast that answers. */
	static void tapForToast(Activity a, int id) {
		// Counting before the tap keeps an earlier toast from ending the wait.
		int n = ShadowToast.shownToastCount();
		Host.tap(a, id);
		Host.waitFor("a toast", 20000, () -> ShadowToast.shownToastCount() > n);
	}

	static void logIn(UserLogin ul, String phone, String code, String invitation) {
		type(ul, R.id.edt_phoneNumer, phone);
		type(ul, R.id.edt_verificationNumer, code);
		type(ul, R.id.edt_invitationCode, invitation);
		((CheckBox) ul.findViewById(R.id.cb_xieyi)).setChecked(true);
		tapForToast(ul, R.id.btn_userLogin);
	}

	static String sms(String phone) throws Exception {
		HttpPostJson.getCode(Host.app(), GlobalVariable.AuthenticationCode, phone, "test");
		// The test server keeps each code it sends, so the test can type the real one.
		return Host.server.lastCode(phone);
	}

	static Activity meTab() {
		Host.launch();
		Host.waitFor(MainPageActivity.class, 20000);
		// Tab index 4 is the me tab.
		Host.tap(((MainTabActivity) MainTabActivity.mContext).getTabWidget().getChildTabViewAt(4));
		return Host.top();
	}

	@Test
	public void addressesFromTheMeTabAskForALoginBySmsThenOpen() throws Exception {
		Host.tap(meTab(), R.id.ll_myaddr);
		UserLogin ul = Host.waitFor(UserLogin.class, 20000);
		TextView terms = (TextView) ul.findViewById(R.id.text_xieyi);
		Spanned t = (Spanned) terms.getText();
		// The first clickable span in the terms text opens the terms screen.
		t.getSpans(0, t.length(), ClickableSpan.class)[0].onClick(terms);
		Host.waitFor(XieYiActivity.class, 20000);
		Host.back();
		type(ul, R.id.edt_phoneNumer, "13800000016");
		Host.tap(ul, R.id.btn_getsVerification);
		Host.waitFor("the code sent", 20000, () -> ShadowToast.showedToast(say(R.string.sendCode)));
		String code = Host.server.lastCode("13800000016");
		assertNotNull(code);
		// Once a code is sent, the button shows a countdown containing "s)".
		Host.waitFor("the countdown", 20000, () -> Host.text().contains("s)"));

		logIn(ul, "13800000016", code, "");
		Host.waitFor(Setting_Address.class, 20000);
		long id = prefs.getLong("customerId", 0);
		// Login stores the customer both in the preferences and in GlobalVariable.
		assertTrue(id > 0 && prefs.getBoolean("isLogin", false) && GlobalVariable.Login);
		assertEquals("13800000016", prefs.getString("phone", ""));
		assertEquals(id, GlobalVariable.customerIdForIM);
		List<Map<String, Object>> push = Host.server.pushClients();
		// The newest push client registered holds the new customer's id.
		assertEquals(String.valueOf(id), push.get(push.size() - 1).get("customerId"));
		// the chat server knows where to reach the customer
		String reply = new Scanner(new URL(GlobalVariable.SvrIpPort + "control/reply?customerId=" + id + "&text=hi").openStream()).next();
		// The chat server must report the reply as sent to the customer who just logged in.
		assertTrue(reply, reply.contains("\"sent\":true"));
	}

	@Test
	public void phoneRulesRefuseBeforeAnythingIsSent() {
		UserLogin ul = (UserLogin) Host.launch(new Intent(Host.app(), UserLogin.class).putExtra("NewLoginFrom", GlobalVariable.NewMy));
		// Each case pairs an input with the name of the string resource its toast must show,
		// looked up by reflection.
		String[][] cases = { { "", "phoneNumerNull" }, { "1380000", "phoneNumerMix" }, { "138000000000", "phoneNumerMax" },
				{ "123456789", "pleaseSubmitPhoneNumber" }, { "12345678", "pleaseSubmitPhoneNumber" },
				{ "16800000000", "pleaseSubmitPhoneNumber" } };
		for (String[] c : cases) {
			assertFalse(c[0], ul.senseNull(c[0], "", true));
			assertEquals(c[0], say(ReflectionHelpers.getStaticField(R.string.class, c[1])), ShadowToast.getTextOfLatestToast());
		}
		// Eight digits starting 5, 6, 8 or 9, and eleven starting 13, 14, 15, 17 or 18, pass.
		for (String ok : new String[] { "51234567", "61234567", "81234567", "91234567", "13012345678", "14012345678",
				"15012345678", "17012345678", "18012345678" }) {
			assertTrue(ok, ul.senseNull(ok, "", true));
		}
		type(ul, R.id.edt_phoneNumer, "1380000");
		Host.tap(ul, R.id.btn_getsVerification);
		// A refused number sends no code and starts no countdown, so the button keeps its label.
		assertNull(Host.server.lastCode("1380000"));
		assertEquals(say(R.string.code_text), ((TextView) ul.findViewById(R.id.btn_getsVerification)).getText().toString());
	}

	@Test
	public void wrongCodeOrInvitationCodeSaySoAndLogNobodyIn() throws Exception {
		prefs.setBoolean("isLogin", false);
		UserLogin ul = (UserLogin) Host.launch(new Intent(Host.app(), UserLogin.class).putExtra("NewLoginFrom", GlobalVariable.NewMy));
		String code = sms("13800000017");
		// Picks a code sure to differ from the real one.
		logIn(ul, "13800000017", code.equals("0000") ? "1111" : "0000", "");
		assertEquals(say(R.string.loginError), ShadowToast.getTextOfLatestToast());
		// The right code with an unknown invitation code still fails, with its own message.
		logIn(ul, "13800000017", code, "NOSUCH");
		assertEquals(say(R.string.invitationCodeError), ShadowToast.getTextOfLatestToast());
		assertFalse(prefs.getBoolean("isLogin", false));
		assertSame(ul, Host.top());
	}

	@Test
	public void eachOriginLeadsOnWhereItsCallerWanted() throws Exception {
		// Each origin paired with the screen expected on top after logging in; null means no
		// activity is left on top.
		Object[][] routes = { { GlobalVariable.NewPersonal, Setting_PersonalInformation.class },
				{ GlobalVariable.NewAddress, Setting_Address.class }, { GlobalVariable.NewIM, IMActivity.class },
				{ GlobalVariable.NewShare, ShareFriendsActivity.class }, { GlobalVariable.NewToOrder, OrderTotalActivity.class },
				{ GlobalVariable.NewLog, MainPageActivity.class }, { GlobalVariable.NewMy, null },
				{ GlobalVariable.NewLoginFrom, null }, { GlobalVariable.NewOrderListLogin, null }, { GlobalVariable.NewNearLogin, null } };
		CompanyBean company = HttpPostJson.GetCompanyStoreInfo(GlobalVariable.getCompanyInfo, "101", "1011");
		// Passed along as extras so origins that need a company, its discounts and a store id have
		// them.
		company.setProductBeans(new ArrayList<>());
		CompanyDiscountsBean discounts = new CompanyDiscountsBean();
		ReflectionHelpers.setField(discounts, "discountList", new ArrayList<>());
		for (Object[] r : routes) {
			// Each route gets a fresh host and launches only the login screen, so whatever remains
			// on top was opened by the login.
			Host.start();
			Intent i = new Intent(Host.app(), UserLogin.class).putExtra("NewLoginFrom", (int) r[0])
					.putExtra("companyBean", company).putExtra("companyDiscountsBean", discounts).putExtra("storeId", "1011");
			UserLogin ul = (UserLogin) Host.launch(i);
			logIn(ul, "13800000018", sms("13800000018"), "");
			assertTrue(r[0] + "", ul.isFinishing());
			assertSame(r[0] + "", r[1], Host.top() == null ? null : Host.top().getClass());
			// The order screen must receive the store id the login screen was given.
			if (r[1] == OrderTotalActivity.class) assertEquals("1011", Host.top().getIntent().getStringExtra("storeId"));
			Host.stop();
		}
		// a first login with no city yet (none matched the position) picks one
		Host.start();
		// With no matched or selected city, the NewLog origin leads to the city list instead of
		// the main page.
		prefs.setString("matchingCity", "");
		prefs.setString("SelectCity", null);
		UserLogin ul = (UserLogin) Host.launch(new Intent(Host.app(), UserLogin.class).putExtra("NewLoginFrom", GlobalVariable.NewLog));
		logIn(ul, "13800000018", sms("13800000018"), "");
		assertSame(CityListActivity.class, Host.top().getClass());
	}

	static View unreadBadge() {
		// Read by reflection from MainTabActivity's static field.
		return ReflectionHelpers.getStaticField(MainTabActivity.class, "txt_unread");
	}

	@Test
	public void logOutFromTheMeTabOrSettingsClearsTheCustomer() throws Exception {
		for (int from = 0; from < 2; from++) {
			// A different customer each round: 13800000090, then 13800000091.
			String phone = "1380000009" + from;
			long id = TestUser.login(phone);
			// Started so the test can see the logout drop it.
			UdpSocketFunction.InitSocket();
			// Two chat replies make the unread count of 2.
			for (String text : new String[] { "hi", "again" }) MeTabJobTest.server("control/reply?customerId=" + id + "&text=" + text);
			Activity me = meTab();
			Host.waitFor("two unread", 20000, () -> "2".equals(MeTabJobTest.text(me, R.id.txt_PromptUnread)) && unreadBadge().isShown());
			if (from == 1) {
				Host.tap(me, R.id.btn_setting);
				Host.tap(Host.waitFor(SettingActivity.class, 20000), R.id.btn_setting_LogOut);
			} else {
				Host.tap(me, R.id.btn_LogOut);
			}
			Host.tap(((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
			// Settings stays open after logging out; back returns to the me tab.
			if (from == 1) Host.back();
			assertFalse(prefs.getBoolean("isLogin", true) || GlobalVariable.Login);
			assertEquals(0, prefs.getLong("customerId", 1));
			assertEquals("", prefs.getString("phone", "x"));
			assertEquals(0, GlobalVariable.customerIdForIM);
			Host.waitFor("the socket dropped", 20000, () -> UdpSocketFunction.socket1 == null);
			List<Map<String, Object>> push = Host.server.pushClients();
			// The newest push registration carries customer id 0 after logout.
			assertEquals("0", push.get(push.size() - 1).get("customerId"));
			assertSame(me, Host.top());
			assertTrue(me.findViewById(R.id.ll_login_no).isShown());
			assertFalse(Host.text(), Host.text().contains(phone));
			// and the last customer's unread count is gone from the me tab and its badge
			Host.waitFor("no unread", 20000, () -> !me.findViewById(R.id.txt_PromptUnread).isShown() && !unreadBadge().isShown());
			Host.stop();
			// Each round starts on a fresh host; tearDown stops the last one.
			Host.start();
		}
	}
}
