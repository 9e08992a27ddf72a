/*
 * Robolectric tests for the home tab and how the delivery address is chosen. setUp marks the first
 * run done and stores a city with id 1, so launch goes straight to MainPageActivity. Each test
 * then positions the device, launches, and uses nearest to wait until the home tab shows the
 * expected nearest store. chooser opens the address picker from the home tab, and type fills the
 * picker's search box and lets the host settle. address builds the AddressBean rows that some
 * tests insert into the local SQLite helper before launching. Results are checked on the home
 * views, the picker's lists and the address the database keeps.
 */
package com.cynonix.anlai.rs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.bean.ADBean;
import com.cynonix.anlai.rs.bean.AddressBean;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.db.MySQLiteHelper;
import com.cynonix.anlai.rs.net.HttpPostJson;

import host.Host;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home tab and the delivery location. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {
	/**
	 * Set by launch; nearest and chooser both read it, so launch must run before either of them.
	 */
	MainPageActivity home;

	@Before
	public void setUp() throws Exception {
		Host.start();
		// A static field, so it is reset here instead of keeping a value left by an earlier test.
		GlobalVariable.appIsground = false;
		PreferencesHelper p = new PreferencesHelper(Host.app(), "userInfo");
		p.setBoolean("firstTime2.7", true);
		p.setString("SelectCity", "深圳");
		p.setInt("SelectCityId", 1);
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	void launch() {
		Host.launch();
		home = Host.waitFor(MainPageActivity.class, 20000);
	}

	/** Waits for the home tab in front showing that nearest store. */
	void nearest(String store) {
		// Also requires home to be the top activity, so a matching label hidden under another
		// screen does not count; the wait gives up after 15 s.
		Host.waitFor(store, 15000, () -> Host.top() == home
				&& ((TextView) home.findViewById(R.id.tv_nearshop)).getText().toString().equals(store));
	}

	ChooseAddrToNearActivity chooser() {
		Host.tap(home, R.id.ll_address);
		return Host.waitFor(ChooseAddrToNearActivity.class, 20000);
	}

	static void type(Activity a, String text) {
		EditText e = a.findViewById(R.id.edit_search);
		e.requestFocus();
		e.setText(text);
		// Settling lets the work started by the text change finish before the caller reads the
		// result list.
		Host.settle();
	}

	static AddressBean address(String text, String city, double lat, double lng) {
		AddressBean a = new AddressBean();
		a.setAddress(text);
		a.setCity(city);
		a.setLatitude(lat);
		a.setLongitude(lng);
		return a;
	}

	@Test
	public void anAddressPickedBySearchGetsItsStoresOnHome() {
		Host.position(22.5333, 114.0553);// 会展中心
		launch();
		nearest("粤味小馆(会展中心店)");
		Activity c = chooser();
		type(c, "深南");
		ListView found = c.findViewById(R.id.listview);
		// Searching for the road name yields exactly one hit; picking it and confirming moves the
		// nearest store to the other branch.
		assertEquals(1, found.getCount());
		found.performItemClick(null, 0, 0);
		Host.tap(c, R.id.btn_Determine);
		nearest("粤味小馆(科技园店)");
		assertEquals("南山区深南大道9688号科技园", ((TextView) home.findViewById(R.id.tv_addressname)).getText().toString());
		// The stored longitude is compared to within 1e-9, so the hit's coordinate must be saved
		// unchanged.
		assertEquals(113.953, MySQLiteHelper.getInstance(Host.app()).SelectUserAddress().getLongitude(), 1e-9);
	}

	@Test
	public void storeRowAndAdsOpenTheirPages() {
		Host.position(22.5333, 114.0553);
		launch();
		nearest("粤味小馆(会展中心店)");
		// The first child of the store list is the row of the nearest store.
		Host.tap(((ViewGroup) home.findViewById(R.id.ll_list)).getChildAt(0));
		assertTrue(Host.waitFor(CompanyMenuActivity.class, 20000) != null && Host.text().contains("粤味小馆"));
		Host.back();
		AdapterView<?> ads = home.findViewById(R.id.mygallery);
		for (int i = 0; i < ads.getCount(); i++) {
			String type = ((ADBean) ads.getItemAtPosition(i)).getRefType();
			// Each ad is clicked from the home tab and left with back before the next, so every
			// click starts from the same screen.
			ads.performItemClick(null, i, 0);
			Host.settle();
			Activity shown = Host.top();
			// Ref type 10 opens a store menu; any other ad here must be type 50, which opens the
			// advertising page with the event URL as its htmlUrl extra.
			if (type.equals("10")) {
				assertTrue(shown instanceof CompanyMenuActivity && Host.text().contains("粤味小馆"));
			} else {
				assertEquals("50", type);
				assertTrue(shown instanceof HomeActivity_Advertising);
				assertEquals(GlobalVariable.SvrIpPort + "page/event", shown.getIntent().getStringExtra("htmlUrl"));
			}
			Host.back();
		}
		// The loop above would pass on an empty gallery, so the count is asserted as well.
		assertEquals(2, ads.getCount());
	}

	@Test
	public void noPositionThenAPullWhereNoStoreServes() {
		launch();
		// No position was set before launch, so the home tab shows the no-location view and the
		// gps_isnull text.
		Host.waitFor("no location", 20000, () -> home.findViewById(R.id.ll_not_open_location).isShown());
		assertEquals(home.getString(R.string.gps_isnull), ((TextView) home.findViewById(R.id.tv_addressname)).getText().toString());
		Host.position(22.6273, 113.8106);// 宝安国际机场
		// A downward pull from y 200 to y 420 makes the home tab locate again, this time at the
		// airport point, where no store serves.
		Host.swipe(160, 200, 160, 420);
		Host.waitFor("no service", 20000, () -> home.findViewById(R.id.ll_city_no_service).isShown());
		assertTrue(Host.text().contains("深圳市宝安区机场道1号"));
	}

	@Test
	public void historyKeepsTheThreeNewestWithoutRepeats() throws Exception {
		MySQLiteHelper db = MySQLiteHelper.getInstance(Host.app());
		// Inserted first, so it is the oldest of the four history entries.
		db.InsertNearHistroy(address("中西区皇后大道中99号中环中心", "香港", 22.2819, 114.158));
		for (AddressBean a : new AddressBean[] { address("南山区深南大道9688号科技园", "深圳", 22.54, 113.953),
				address("罗湖区人民南路3002号国贸大厦", "深圳", 22.541, 114.117), address("福田区福华三路88号会展中心", "深圳", 22.5333, 114.0553) }) {
			Thread.sleep(5);// entries are ordered by their time
			db.InsertNearHistroy(a);
		}
		// The saved delivery address repeats the newest history entry.
		db.InsertUserAddress(address("福田区福华三路88号会展中心", "深圳", 22.5333, 114.0553));
		Host.position(22.5333, 114.0553);
		launch();
		nearest("粤味小馆(会展中心店)");
		ListView history = chooser().findViewById(R.id.listview_history);
		// Four entries were inserted but three are listed, newest first: the oldest drops out, and
		// the earliest of the remaining three sits at index 2.
		assertEquals(3, history.getCount());
		assertEquals("南山区深南大道9688号科技园", ((AddressBean) history.getItemAtPosition(2)).getAddress());
		history.performItemClick(null, 2, 0);
		Host.tap(Host.top(), R.id.btn_Determine);
		nearest("粤味小馆(科技园店)");
		history = chooser().findViewById(R.id.listview_history);
		// Picking that entry again moves it to index 0 while the count stays three, so a reused
		// address is not listed twice.
		assertEquals(3, history.getCount());
		assertEquals("南山区深南大道9688号科技园", ((AddressBean) history.getItemAtPosition(0)).getAddress());
		assertEquals("福田区福华三路88号会展中心", ((AddressBean) history.getItemAtPosition(1)).getAddress());
	}

	@Test
	public void backFromTheBackgroundFarFromTheAddressOffersAChange() {
		MySQLiteHelper.getInstance(Host.app()).InsertUserAddress(address("罗湖区人民南路3002号国贸大厦", "深圳", 22.541, 114.117));
		Host.position(22.5405, 114.1182);// next to it
		launch();
		nearest("汉堡工坊(国贸店)");
		// While the device is beside the saved address, no offer dialog appears.
		assertNull(Host.dialog());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));// its locating times out
		// Pressing home and launching again stands for leaving to the background and coming back.
		Host.home();
		Host.position(22.5333, 114.0553);// about 6 km away
		Host.launch();
		Host.waitFor("the offer", 20000, () -> Host.dialog() != null);
		// Accepting the offer opens the address chooser.
		Host.tap(((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		Host.waitFor(ChooseAddrToNearActivity.class, 20000);
	}

	@Test
	public void myLocationAndSavedAddressesFillTheChooser() throws Exception {
		long customerId = TestUser.login("13700001011");
		// One address is saved on the server for this customer and the same point locally, so the
		// chooser's saved list holds one entry.
		HttpPostJson.SaveAddress(GlobalVariable.Address_Save, "国贸大厦", "", "深圳", (int) customerId, "13700001011", "王", 114.117, 22.541);
		MySQLiteHelper.getInstance(Host.app()).InsertUserAddress(address("罗湖区人民南路3002号国贸大厦", "深圳", 22.541, 114.117));
		Host.position(22.54, 113.953);// 科技园
		launch();
		nearest("汉堡工坊(国贸店)");
		Activity c = chooser();
		// Tapping the locate row fills the search box with the address of the device position.
		Host.tap(c, R.id.ll_Editor_Address_Location);
		assertEquals("深圳市南山区深南大道9688号", ((TextView) c.findViewById(R.id.edit_search)).getText().toString());
		Host.tap(c, R.id.btn_Determine);
		nearest("粤味小馆(科技园店)");
		c = chooser();
		type(c, "国贸");// the city now comes from the located address
		assertEquals(1, ((ListView) c.findViewById(R.id.listview)).getCount());
		// Cancelling the search association brings back the list of the customer's saved
		// addresses.
		Host.tap(c, R.id.ll_cancelTheAssociation);
		ListView mine = c.findViewById(R.id.listview_my);
		assertEquals(1, mine.getCount());
		mine.performItemClick(null, 0, 0);
		Host.tap(c, R.id.btn_Determine);
		nearest("汉堡工坊(国贸店)");
	}

	@Test
	public void anUnknownAddressIsPlacedOnTheMap() {
		Host.position(22.5333, 114.0553);
		launch();
		nearest("粤味小馆(会展中心店)");
		Activity c = chooser();
		type(c, "科技园");
		type(c, "科技园9栋");// no such place: the last hit's point stays
		Host.tap(c, R.id.btn_Determine);
		// Confirming text that matched no place shows a dialog whose ok button opens the map
		// picker.
		Host.tap(Host.dialog().findViewById(R.id.btn_ok));
		Activity map = Host.waitFor(ChooseAddrforAMapActivity.class, 20000);
		Host.swipe(200, 350, 100, 250);// the map moves 100 px left and up
		Host.tap(map, R.id.btn_Editor_Address_Map_Determine);
		nearest("粤味小馆(科技园店)");
		AddressBean kept = MySQLiteHelper.getInstance(Host.app()).SelectUserAddress();
		// The typed text is kept as the address, while the coordinates come from the map after the
		// drag.
		assertEquals("科技园9栋", kept.getAddress());
		assertEquals(113.954, kept.getLongitude(), 1e-6);
		assertEquals(22.539, kept.getLatitude(), 1e-6);
	}
}
