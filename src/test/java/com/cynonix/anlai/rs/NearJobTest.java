/*
 * Drives the nearby-restaurants screen, its search, the reserved-time chooser and the city bar
 * against the test host's server. The delivery address is stored in the local database and the
 * city in the userInfo preferences. Helpers read rows back from the pull-to-refresh list: names()
 * unwraps the header adapter and reads each CompanyBean, while shows() and row() poll until the
 * expected rows appear. setUp must run before any launch because it fills the city list and the
 * city preferences the screens read. tearDown restores the default time zone and ComActivity.mun,
 * which single tests change.
 */
package com.cynonix.anlai.rs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.bean.AddressBean;
import com.cynonix.anlai.rs.bean.CityBean;
import com.cynonix.anlai.rs.bean.CompanyBean;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.db.MySQLiteHelper;
import com.cynonix.anlai.rs.net.HttpPostJson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Restaurant lists near the address, search, and a reserved delivery time. */
@RunWith(RobolectricTestRunner.class)
public class NearJobTest {
	/**
	 * Set once the 21 extra stores have been posted, so a later run of the scroll test that sees
	 * it true doesn't post them a second time and push the count past 21.
	 */
	private static boolean manyStores;
	/**
	 * The zone before any test ran; firstSlot replaces the default zone to set the device clock it
	 * wants.
	 */
	private final TimeZone zone = TimeZone.getDefault();
	private PreferencesHelper prefs;

	@Before
	public void setUp() throws Exception {
		Host.start();
		GlobalVariable.request_DeviceKey = "dev_1";
		GlobalVariable.IsRefreshNear = true;
		prefs = new PreferencesHelper(Host.app(), "userInfo");
		prefs.setString("SelectCity", "深圳");
		prefs.setInt("SelectCityId", 1);
		// Fills GlobalVariable.CityList from the server before any screen reads it.
		HttpPostJson.getListCity(GlobalVariable.CityList, Host.app());
	}

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
		// Puts back the page size that restaurantsTabListsTheCityPageByPageAndOpensTheMenu lowers
		// to 1.
		ComActivity.mun = 20;
		Host.stop();
	}

	/** The delivery address, as the home tab stores it. */
	static void at(double lat, double lng) {
		AddressBean a = new AddressBean();
		a.setAddress("福田区");
		a.setCity("深圳市");
		a.setLatitude(lat);
		a.setLongitude(lng);
		// Goes through MySQLiteHelper so the screens launched afterwards read it as the user's
		// address.
		MySQLiteHelper.getInstance(Host.app()).InsertUserAddress(a);
	}

	static ListView list(Activity near) {
		return ((PullToRefreshListView) near.findViewById(R.id.pull_refresh_near_list)).getRefreshableView();
	}

	static List<String> names(Activity near) {
		return names(list(near));
	}

	static List<String> names(ListView lv) {
		android.widget.ListAdapter a = lv.getAdapter();
		// The pull-to-refresh list wraps its adapter to add header rows; unwrapping leaves only
		// restaurant items, so index i is the i-th restaurant and each item casts to CompanyBean.
		if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		List<String> r = new ArrayList<>();
		for (int i = 0; i < a.getCount(); i++) r.add(((CompanyBean) a.getItem(i)).getCompanyName());
		return r;
	}

	/** Waits for the list to show these restaurants, in this order. */
	static void shows(Activity near, String... names) {
		List<String> want = Arrays.asList(names);
		try {
			// Polls for up to 10 s; order counts, so the same names in another order keep it
			// waiting.
			Host.waitFor("the list " + want, 10000, () -> want.equals(names(near)));
		} catch (AssertionError e) {
			// When the wait times out, this assert fails again with both lists in its message,
			// showing what the screen actually holds.
			assertEquals(want, names(near));
		}
	}

	/** Waits for the list to show that row (the list loads from the server), and returns it. */
	static View row(Activity near, String name) {
		View[] found = new View[1];
		// Only rows laid out on screen are children of the ListView, so the named row must be
		// visible; the loop keeps the last child whose name matches.
		Host.waitFor("the row " + name, 20000, () -> {
			ListView lv = list(near);
			for (int i = 0; i < lv.getChildCount(); i++) {
				TextView t = lv.getChildAt(i).findViewById(R.id.text_name);
				if (t != null && name.equals(t.getText().toString())) found[0] = lv.getChildAt(i);
			}
			return found[0] != null;
		});
		return found[0];
	}

	static void tapInPopup(int id) {
		// Takes the popup Robolectric saw open last, which is the sort or category menu the
		// preceding tap opened.
		Host.tap(Shadows.shadowOf(Host.app()).getLatestPopupWindow().getContentView().findViewById(id));
	}

	@Test
	public void nearbyBySalesThenSearchThenTheMenu() {
		at(22.5318, 114.0590);// nearer the burger shop than the Cantonese one
		// With sortStr "sales" the Cantonese shop comes first, although the default order in
		// sortAndCategoryGoWithTheRequest puts the burger shop first.
		Activity near = Host.launch(new Intent(Host.app(), NearActivity.class).putExtra("sortStr", "sales"));
		Host.settle();
		assertTrue(Host.text().contains("Best selling"));
		shows(near, "粤味小馆(会展中心店)", "汉堡工坊(福田店)");
		assertTrue(Host.text().contains("Best seller\n"));

		Host.tap(near, R.id.rl_search_topbar);
		Activity search = Host.waitFor(SearchActivity.class, 20000);
		((EditText) search.findViewById(R.id.edit_search)).setText("汉堡");
		Host.settle();
		// Typing alone filters the suggestions down to the burger shop.
		assertTrue(Host.text().contains("汉堡工坊(福田店)"));
		assertFalse(Host.text().contains("粤味小馆"));
		Host.tap(search, R.id.btn_search);
		// Searching returns to a NearActivity that lists just the match.
		near = Host.waitFor(NearActivity.class, 20000);
		shows(near, "汉堡工坊(福田店)");

		ListView lv = list(near);
		// Item positions passed to performItemClick count header rows, so the first restaurant
		// sits at the header count.
		lv.performItemClick(row(near, "汉堡工坊(福田店)"), lv.getHeaderViewsCount(), 0);
		Host.waitFor(CompanyMenuActivity.class, 20000);
		Host.waitFor("the menu", 20000, () -> Host.text().contains("经典牛肉堡"));
	}

	/** Opens the time chooser with the device's clock at hh:mm, picks the first slot and returns its hours. */
	private String[] firstSlot(int hh, int mm) {
		long now = System.currentTimeMillis();
		// Past second 50 the test waits for seconds 0 to 4 of a new minute, so the minute can't
		// turn between computing the offset and the activity building its slots.
		if (now / 1000 % 60 > 50) {
			Host.waitFor("a new minute", 20000, () -> System.currentTimeMillis() / 1000 % 60 < 5);
			now = System.currentTimeMillis();
		}
		// Minutes to add to UTC so the local clock reads hh:mm, kept in -720..719; for 13:15 (795)
		// at 05:00 UTC (300): floorMod(795 - 300 + 720, 1440) = 1215, minus 720 gives 495, a zone
		// of +8:15.
		int off = Math.floorMod(hh * 60 + mm - (int) (now / 60000 % 1440) + 720, 1440) - 720;
		TimeZone.setDefault(new SimpleTimeZone(off * 60000, "device"));
		Activity d = Host.launch(new Intent(Host.app(), ChooseDateToDingCanActivity.class));
		String[] days = ReflectionHelpers.getField(d, "dateStr"), hours = ReflectionHelpers.getField(d, "hourStr");
		Calendar c = Calendar.getInstance();
		// The first day offered must be the date 45 minutes from now, so at 23:30 it is already
		// tomorrow.
		c.setTimeInMillis(now + 45 * 60000);
		assertEquals(String.format("%tF", c), days[0]);
		Host.tap(d, R.id.btn_ok);
		// The saved slot must lie from 45 up to under 61 minutes ahead, covering the move to the
		// next quarter hour plus a minute of slack.
		long t = prefs.getLong("timemilli", 0) - now;
		assertTrue("slot " + t / 60000 + " min ahead", t >= 45 * 60000 && t < 61 * 60000);
		return hours;
	}

	@Test
	public void reservedTimeIsTheNextQuarterHour45MinutesAhead() {
		String[] hours = firstSlot(13, 15);// 14:00 is the first slot
		assertEquals("14", hours[0]);
		// The same day's hours end at 23.
		assertEquals("23", hours[hours.length - 1]);
		firstSlot(23, 30);// 00:15 tomorrow
		assertEquals("00", prefs.getString("hour_now", ""));
		assertEquals("15", prefs.getString("minute_now", ""));
	}

	@Test
	public void reservedTimeShowsOnHomeAndNearbyAndGoesWithTheList() {
		Host.launch(new Intent(Host.app(), HomeActivity.class));
		// The first entry of Host.stack holds the home activity.
		Activity home = Host.stack.get(0).get();
		Host.tap(home, R.id.btn_tea);
		Activity d = Host.waitFor(ChooseDateToDingCanActivity.class, 20000);
		// Label of the second day on the date wheel, which the banner must repeat.
		String day = ((String[]) ReflectionHelpers.getField(d, "dateStr"))[1];
		((com.cynonix.anlai.rs.view.weelview.WheelView) d.findViewById(R.id.date)).setCurrentItem(1);
		((com.cynonix.anlai.rs.view.weelview.WheelView) d.findViewById(R.id.hour)).setCurrentItem(3);
		// The banner expects item 3 of that day's hour wheel to read 03:00.
		Host.tap(d, R.id.btn_ok);
		String banner = "Reserved for " + day + " 03:00";
		assertTrue(Host.text().contains(banner));

		at(22.5400, 113.9530);// the Japanese restaurant there opens 10:00-22:00
		Activity near = Host.launch(new Intent(Host.app(), NearActivity.class));
		assertTrue(Host.text().contains(banner));
		// At 03:00 the Japanese restaurant is outside its hours and shows the flag; the Cantonese
		// one in the same area does not.
		assertEquals(View.VISIBLE, row(near, "樱花日料(南山店)").findViewById(R.id.tv_nottime).getVisibility());
		assertEquals(View.GONE, row(near, "粤味小馆(科技园店)").findViewById(R.id.tv_nottime).getVisibility());

		Host.back();
		// iv_del drops the reservation, and a nearby screen launched afterwards no longer shows it
		// either.
		Host.tap(home, R.id.iv_del);
		assertFalse(Host.text().contains("Reserved for"));
		Host.launch(new Intent(Host.app(), NearActivity.class));
		assertFalse(Host.text().contains("Reserved for"));
	}

	@Test
	public void sortAndCategoryGoWithTheRequest() {
		at(22.5318, 114.0590);
		Activity near = Host.launch(new Intent(Host.app(), NearActivity.class));
		Host.settle();
		// The default order puts the burger shop first.
		shows(near, "汉堡工坊(福田店)", "粤味小馆(会展中心店)");
		Host.tap(near, R.id.ll_rank);
		tapInPopup(R.id.ll_qisong);// lowest minimum first: 20 before 25
		shows(near, "粤味小馆(会展中心店)", "汉堡工坊(福田店)");
		Host.tap(near, R.id.ll_tast);
		tapInPopup(R.id.ll_hanbao);
		// Each category filter leaves a single store; ll_all brings both back.
		shows(near, "汉堡工坊(福田店)");
		Host.tap(near, R.id.ll_tast);
		tapInPopup(R.id.ll_food);
		shows(near, "粤味小馆(会展中心店)");
		Host.tap(near, R.id.ll_tast);
		tapInPopup(R.id.ll_all);
		Host.waitFor("2 rows", 20000, () -> names(near).size() == 2);
	}

	@Test
	public void moreOnScrollingToTheEndAndReloadOnPullingDown() {
		if (!manyStores) {// a dessert chain opens 21 shops far from the other stores
			for (int i = 0; i < 21; i++)
				HttpPostJson.httpGetWithUrl(GlobalVariable.SvrIpPort + "control/store?companyId=106&cityId=1&storeName=S" + i
						+ "&latitude=" + (22.70 + i * 0.0001) + "&longitude=114.30");
			manyStores = true;
		}
		// The address sits among the 21 stores, far from the others, so the list holds only them.
		at(22.70, 114.30);
		Activity near = Host.launch(new Intent(Host.app(), NearActivity.class));
		Host.settle();
		// The first page holds 20 stores.
		Host.waitFor("20 rows", 20000, () -> names(near).size() == 20);
		ListView lv = list(near);
		// Scrolling to the last row asks for the next page, which brings the 21st store, S20.
		lv.setSelection(lv.getCount() - 1);
		Host.settle();
		Host.waitFor("21 rows", 20000, () -> names(near).size() == 21);
		assertEquals("S20", names(near).get(20));
		lv.setSelection(0);
		Host.settle();
		// Dragging down 200 px near the top reloads from the first page, leaving 20 rows again.
		Host.swipe(160, 200, 160, 400);
		Host.waitFor("20 rows", 20000, () -> names(near).size() == 20);
	}

	/** Picks the city through the restaurants screen's city bar. */
	static void cityBar(Activity home, String name) {
		Host.tap(home, R.id.ll_city);
		Activity cities = Host.waitFor(CityListActivity.class, 20000);
		ListView lv = cities.findViewById(R.id.city_list);
		// Waits until the list holds rows beyond its header and footer, meaning the cities have
		// loaded.
		Host.waitFor("cities", 20000, () -> lv.getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount());
		for (int i = 0; i < lv.getCount(); i++)
			if (lv.getItemAtPosition(i) instanceof CityBean && name.equals(((CityBean) lv.getItemAtPosition(i)).getCityName())) {
				// Only an exact CityBean name match is clicked; with no match nothing is clicked
				// and the wait below fails on timeout.
				lv.performItemClick(null, i, 0);
				break;
			}
		// The city list closing leaves just the home activity on the stack.
		Host.waitFor("home", 20000, () -> Host.stack.size() == 1);
	}

	@Test
	public void restaurantsTabListsTheCityPageByPageAndOpensTheMenu() {
		Host.launch(new Intent(Host.app(), MainTabActivity.class));
		// Tab index 1 holds the restaurants list.
		Host.tap(((MainTabActivity) MainTabActivity.mContext).getTabWidget().getChildTabViewAt(1));
		Activity home = Host.top();
		Host.waitFor("Shenzhen's restaurants", 20000, () -> names(ComActivity.mListView).containsAll(Arrays.asList("粤味小馆", "汉堡工坊", "樱花日料")));
		// Only Shenzhen's restaurants are listed, none from Beijing.
		assertFalse(names(ComActivity.mListView).contains("京味饺子馆"));

		ComActivity.mun = 1;// one a page: the list fits the screen, so each full page asks for the next
		cityBar(home, "北京");
		// Both Beijing restaurants, in order, prove the second page was fetched after the first.
		Host.waitFor("Beijing's restaurants", 20000, () -> names(ComActivity.mListView).equals(Arrays.asList("京味饺子馆", "甜心甜品")));
		ComActivity.mListView.performItemClick(ComActivity.mListView.getChildAt(0), 0, 0);
		Host.waitFor(CompanyMenuActivity.class, 20000);
		Host.waitFor("its menu", 20000, () -> Host.text().contains("猪肉大葱水饺"));
	}

	@Test
	public void cityBarChangesTheCityAndTheAdsFollow() {
		Host.launch(new Intent(Host.app(), HomeActivity.class));
		Activity home = Host.stack.get(0).get();
		cityBar(home, "北京");
		assertEquals("北京", ((TextView) home.findViewById(R.id.txt_city)).getText().toString());
		android.widget.Gallery g = home.findViewById(R.id.mGallery);
		// The ads gallery reloads for the new city with two items.
		Host.waitFor("the ads", 20000, () -> g.getCount() == 2);
		g.performItemClick(g.getChildAt(0), 0, 0);// the dumpling house of Beijing
		Host.waitFor(CompanyMenuActivity.class, 20000);
		Host.waitFor("its menu", 20000, () -> Host.text().contains("猪肉大葱水饺"));
	}
}
