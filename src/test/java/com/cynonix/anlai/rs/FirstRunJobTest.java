/*
 * Robolectric tests that drive the app's first start and the launches after it. Each test starts
 * the test host, sets a device position or stored preferences, launches the app, and then checks
 * three things: which screen it reaches, which city the "userInfo" preferences hold, and what the
 * host's server has recorded. strollPastGuide swipes through the guide and takes the stroll path
 * on the login screen, and registered scans the server's push registrations. setUp calls
 * Host.start before building the preferences helper because the helper takes Host.app(), and
 * tearDown stops the host after each test.
 */
package com.cynonix.anlai.rs;

import static org.junit.Assert.*;

import android.app.Activity;
import android.widget.ListView;

import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.commond.GlobalVariable;

import host.Host;

import java.net.URL;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** First run, city choice and the start-up services. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunJobTest {
	/**
	 * Rebuilt in each setUp; the assertions read the saved city name and city id from these
	 * preferences.
	 */
	PreferencesHelper prefs;

	@Before
	public void setUp() throws Exception {
		Host.start();
		prefs = new PreferencesHelper(Host.app(), "userInfo");
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/** Launcher, the guide to its end, then "stroll" on the first-run login. */
	static void strollPastGuide() {
		Host.launch();
		Activity guide = Host.waitFor(FristFanActivity.class, 20000);
		// Each swipe moves right to left, from x 280 to x 40 at height 200, and repeats until the
		// guide's start button is shown.
		while (!guide.findViewById(R.id.btn_frist_start).isShown()) {
			Host.swipe(280, 200, 40, 200);
		}
		Host.tap(guide, R.id.btn_frist_start);
		Host.tap(Host.waitFor(UserLogin.class, 20000), R.id.btn_Stroll);
	}

	@Test
	public void firstLaunchNearAServedCityEndsOnTheHomeTab() throws Exception {
		// The position is set before launch so the app sees this point when it starts; the asserts
		// below expect it to resolve to the city saved with id 1.
		Host.position(22.5333, 114.0553);
		strollPastGuide();
		Host.waitFor(MainPageActivity.class, 20000);
		assertEquals("深圳", prefs.getString("SelectCity", null));
		assertEquals(1, prefs.getInt("SelectCityId", 0));
		// The push client id must already be stored locally; the wait below then needs the server
		// to hold the same value under the key gexinClientId.
		String cid = prefs.getString("pushClientID", null);
		assertNotNull(cid);
		Host.waitFor("the push id held", 20000, () -> registered("gexinClientId", cid));
	}

	/** Whether the server holds a push registration with that value. */
	static boolean registered(String key, String value) {
		// A linear scan that returns true on the first registration whose entry under key equals
		// value, and false on an empty list; value must not be null, since equals is called on it.
		for (Map<String, Object> c : Host.server.pushClients()) {
			if (value.equals(c.get(key))) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void unservedCityStrollsToTheCityListWhereAPickIsSaved() throws Exception {
		Host.position(31.2379, 121.485);// 上海, served by no store
		strollPastGuide();
		Activity list = Host.waitFor(CityListActivity.class, 20000);
		// The trailing newline requires the located city name to end a line of the visible screen
		// text.
		assertTrue(Host.text().contains("上海\n"));
		Host.tap(list, R.id.line_location);
		assertEquals(list.getString(R.string.txt_choosenotcity), ShadowToast.getTextOfLatestToast());
		ListView cities = list.findViewById(R.id.city_list);
		assertEquals(3, cities.getCount());
		// Position 2 of the three listed cities; the asserts expect this pick to be saved as the
		// city with id 2.
		cities.performItemClick(null, 2, 0);
		Host.waitFor(MainPageActivity.class, 20000);
		assertEquals("北京", prefs.getString("SelectCity", null));
		assertEquals(2, prefs.getInt("SelectCityId", 0));
	}

	@Test
	public void laterLaunchWithACityGoesStraightToTheTabsAndRegistersTheCustomer() throws Exception {
		long customerId = TestUser.login("13700001010");
		// Marking the first run done and storing a city lets this launch skip both the guide and
		// the city list.
		prefs.setBoolean("firstTime2.7", true);
		prefs.setString("SelectCity", "香港");
		prefs.setInt("SelectCityId", 1000);
		Host.launch();
		Host.waitFor(MainPageActivity.class, 20000);
		// the chat server knows where to reach the customer
		String r = new String(new URL("http://127.0.0.1:" + Host.server.port() + "/control/reply?customerId=" + customerId
				+ "&text=hi").openStream().readAllBytes(), "UTF-8");
		// The reply body doubles as the assertion message, so a failure shows what the server
		// answered.
		assertTrue(r, r.contains("\"sent\":true"));
		Host.waitFor("the push id held for the customer", 20000, () -> registered("customerId", String.valueOf(customerId)));
	}

	@Test
	public void laterLaunchWithoutACityOpensTheCityListEvenWithTheServerDown() throws Exception {
		prefs.setBoolean("firstTime2.7", true);
		Host.position(22.5333, 114.0553);
		String url = GlobalVariable.CityList;
		// Nothing is expected to listen on port 1 of localhost, so the city list fetch fails.
		GlobalVariable.CityList = "http://127.0.0.1:1/business/configuration/topCity";
		GlobalVariable.cityBean.clear();// a failed fetch answers this list: no cities fetched yet
		try {
			Host.launch();
			Activity list = Host.waitFor(CityListActivity.class, 20000);
			ListView cities = list.findViewById(R.id.city_list);
			// Footer views are subtracted so that only data rows are counted, and zero of those
			// remain after the failed fetch.
			assertEquals(0, cities.getCount() - cities.getFooterViewsCount());
			Host.tap(list, R.id.line_location);
			assertEquals(list.getString(R.string.txt_choosecity_nodata), ShadowToast.getTextOfLatestToast());
			// Tapping the location row with no city data must not save any city.
			assertNull(prefs.getString("SelectCity", null));
		} finally {
			// GlobalVariable.CityList is static and shared by every test in the JVM, so the
			// finally puts the original URL back whether or not the asserts pass.
			GlobalVariable.CityList = url;
		}
	}
}
