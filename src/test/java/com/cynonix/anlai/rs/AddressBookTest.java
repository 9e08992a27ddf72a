/*
 * Drives the address screens end to end against a server that outlives each test: adding from the
 * tab bar, making one address the default, deleting, the region wheels, the editor's contact and
 * phone checks, the map fallback and locate-then-edit. setUp gives every test a new customer, so
 * each test's server-side list starts empty except for what that test saves. Screens are reached
 * through Host, and field and onServer always read the topmost activity or that customer's list,
 * so a helper only works once Host.waitFor has brought the expected screen up.
 */
package com.cynonix.anlai.rs;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.bean.AddressBean;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.net.HttpPostJson;
import com.cynonix.anlai.rs.view.weelview.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import host.Host;

@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {
	/**
	 * Static because JUnit builds a new instance per test; each setUp takes the next value, so the
	 * first test logs in as 13800190000, the second as 13800190001.
	 */
	static int n;
	/**
	 * The customer id returned by login; onServer reads by it and the first test saves with it.
	 */
	long id;
	String phone;

	@Before
	public void setUp() throws Exception {
		Host.start();
		// Preferences are written before any screen starts, so launched activities read them on
		// creation.
		PreferencesHelper prefs = new PreferencesHelper(Host.app(), "userInfo");
		prefs.setBoolean("firstTime2.7", true);
		prefs.setString("SelectCity", "深圳");
		// The tracker is initialised with empty keys before any screen that may report to it.
		com.mobileapptracker.MobileAppTracker.init(Host.app(), "", "");
		// a customer of their own for each test: the server lives on across tests
		phone = String.format("138001900%02d", n++);
		id = TestUser.login(phone);
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/**
	 * The order of the returned list is the server's; the first test relies on the directly saved
	 * address coming back at index 0 and the one added through the UI at 1.
	 */
	List<AddressBean> onServer() throws Exception {
		return HttpPostJson.getAddress(GlobalVariable.GetAddress, String.valueOf(id), 0);
	}

	/**
	 * Looks the view up on the topmost activity, so it fails or finds the wrong view if another
	 * screen is on top.
	 */
	static EditText field(int id) {
		return (EditText) Host.top().findViewById(id);
	}

	/**
	 * Opens the address list, taps its add button and returns the editor once it is on top.
	 */
	static Setting_Address_Editor newAddress() {
		Host.tap(Host.launch(new Intent(Host.app(), Setting_Address.class)), R.id.btn_Address_Determine);
		return Host.waitFor(Setting_Address_Editor.class, 20000);
	}

	/**
	 * Must be called on the editor: confirming there leads to the map picker, whose confirm brings
	 * back the list.
	 */
	static void saveAndPin() {
		Host.tap(Host.top(), R.id.btn_Editor_Address_Determine);
		Host.tap(Host.waitFor(ChooseAddrforAMapActivity.class, 20000), R.id.btn_Editor_Address_Map_Determine);
		Host.waitFor(Setting_Address.class, 20000);
	}

	@Test
	public void addMakeDefaultAndDeleteAnAddress() throws Exception {
		// Saved over HTTP before the app starts, so the list already holds one address and the one
		// added below lands at index 1.
		HttpPostJson.SaveAddress(GlobalVariable.Address_Save, "深南大道9688号科技园", "", "深圳", (int) id, phone, "Li", 113.953, 22.54);
		Host.launch();
		Host.waitFor(MainPageActivity.class, 20000);
		// The fifth tab holds the my-address entry tapped next; the tab host is reached through
		// MainTabActivity's static context.
		Host.tap(((MainTabActivity) MainTabActivity.mContext).getTabWidget().getChildTabViewAt(4));
		Host.tap(Host.top(), R.id.ll_myaddr);
		Host.tap(Host.waitFor(Setting_Address.class, 20000), R.id.btn_Address_Determine);
		Host.waitFor(Setting_Address_Editor.class, 20000);
		// The editor prefills the phone with the logged-in customer's number.
		assertEquals(phone, field(R.id.edt_Editor_Address_PhoneNumer).getText().toString());
		field(R.id.edt_Editor_Address_Name).setText("Wang");
		// typed as a user does: the field takes the focus, then the text
		field(R.id.edt_Editor_Address_City).requestFocus();
		field(R.id.edt_Editor_Address_City).setText("会展");
		Host.settle();
		// Focus then text makes the editor show place suggestions; the first row is picked and its
		// full address must appear in the list.
		ListView matches = (ListView) Host.top().findViewById(R.id.listview);
		assertTrue(Host.text().contains("会展中心"));
		matches.performItemClick(matches.getChildAt(0), 0, 0);
		saveAndPin();

		Setting_Address list = (Setting_Address) Host.top();
		assertTrue(Host.text(), Host.text().contains("Wang") && Host.text().contains("福田区福华三路88号会展中心"));
		AddressBean added = onServer().get(1);
		assertEquals("Wang", added.getName());
		// The pinned latitude only has to fall within 0.01 of 22.5333.
		assertEquals(22.5333, added.getLatitude(), 0.01);
		ListView rows = (ListView) list.findViewById(R.id.setting_address_slidelistview);
		// Making row 1 default must flip the server's flags so only it reads YES and row 0 reads
		// NO.
		Host.tap(rows.getChildAt(1).findViewById(R.id.rb_address_default));
		assertTrue(ShadowToast.showedToast(Host.app().getString(R.string.setting_address_info_default_success)));
		assertEquals("YES", onServer().get(1).getDefault());
		assertEquals("NO", onServer().get(0).getDefault());

		// Edit mode is what exposes the rows' delete control.
		Host.tap(list, R.id.btn_Address_Editor);
		Host.tap(rows.getChildAt(1).findViewById(R.id.rel_slideView_delete));
		// Deleting asks first; the positive button confirms, after which only the server's
		// original address remains.
		Host.tap(((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		assertFalse(Host.text().contains("Wang"));
		assertEquals(1, onServer().size());
		assertEquals("Li", onServer().get(0).getName());
	}

	@Test
	public void regionWheelsFollowProvinceThenCityIntoTheAddress() {
		newAddress();
		Host.tap(Host.top(), R.id.btn_Editor_Address_Region);
		Dialog d = Host.dialog();
		Host.waitFor("the regions", 20000, () -> ReflectionHelpers.getField(d, "wheelViewProvinceAdapter") != null);
		WheelView province = d.findViewById(R.id.setting_address_wheel_province);
		WheelView district = d.findViewById(R.id.setting_address_wheel_district);
		// District is moved before province; changing province must reset the district wheel to 0.
		district.setCurrentItem(2);
		province.setCurrentItem(1);
		assertEquals(0, district.getCurrentItem());
		Host.tap(d.findViewById(R.id.setting_address_btn_yes));
		assertEquals("香港特别行政区香港特别行政区中西区", field(R.id.edt_Editor_Address_City).getText().toString());

		// The second pick expects a different province and city than the first, so those choices
		// are not carried into a new opening of the dialog.
		Host.tap(Host.top(), R.id.btn_Editor_Address_Region);
		Dialog d2 = Host.dialog();
		Host.waitFor("the regions", 20000, () -> ReflectionHelpers.getField(d2, "wheelViewProvinceAdapter") != null);
		((WheelView) d2.findViewById(R.id.setting_address_wheel_district)).setCurrentItem(2);
		Host.tap(d2.findViewById(R.id.setting_address_btn_yes));
		assertEquals("广东省深圳市罗湖区", field(R.id.edt_Editor_Address_City).getText().toString());
	}

	@Test
	public void editorChecksContactAndPhone() {
		Setting_Address_Editor ed = newAddress();
		// Each row is contact, phone, address and the name of the string resource expected as the
		// refusal toast; empty fields, 10 digits, 8 digits from 1 and 11 digits from 16 are
		// refused.
		String[][] cases = { { "", "13800000190", "a", "address_name_notNull" }, { "W", "", "a", "ConsigneePhone_notNull" },
				{ "W", "1380000019", "a", "add_gift_myinformation_tel_error" }, { "W", "13800000190", "", "ConsigneeAddress_notNull" },
				{ "W", "12345678", "a", "add_gift_myinformation_tel_error" }, { "W", "16800000190", "a", "add_gift_myinformation_tel_error" } };
		for (String[] c : cases) {
			assertFalse(c[3], ed.CheckFormat(c[0], c[1], c[2]));
			// The message id is read by name from R.string, so each row's fourth entry must match
			// a resource field.
			assertEquals(c[3], Host.app().getString(ReflectionHelpers.getStaticField(R.string.class, c[3])), ShadowToast.getTextOfLatestToast());
		}
		assertTrue(ed.CheckFormat("W", "91234567", "a") && ed.CheckFormat("W", "17012345678", "a"));
	}

	@Test
	public void withoutCoordinatesTheEditorAsksThenOffersTheMap() throws Exception {
		newAddress();
		field(R.id.edt_Editor_Address_Name).setText("Zhao");
		field(R.id.edt_Editor_Address_City).setText("某路1号");
		Host.tap(Host.top(), R.id.btn_Editor_Address_Determine);
		Host.tap(Host.dialog().findViewById(R.id.btn_Determine_dialog));
		Host.tap(Host.waitFor(ChooseAddrforAMapActivity.class, 20000), R.id.btn_Editor_Address_Map_Determine);
		Host.waitFor(Setting_Address.class, 20000);
		assertEquals(39.907, onServer().get(0).getLatitude(), 0.001);
	}

	@Test
	public void locateMeThenEditUpdatesTheAddress() throws Exception {
		// The fake position is set before the editor opens so the locate action resolves to it.
		Host.position(22.5333, 114.0553);
		newAddress();
		field(R.id.edt_Editor_Address_Name).setText("Zhou");
		Host.tap(Host.top(), R.id.ll_Editor_Address_Location);
		Host.waitFor("the located address and its match", 20000, () -> Host.text().contains("深圳市福田区福华三路88号") && Host.text().contains("会展中心"));
		saveAndPin();
		AddressBean a = onServer().get(0);
		assertEquals(114.0553, a.getLongitude(), 0.01);

		Setting_Address list = (Setting_Address) Host.top();
		Host.tap(list, R.id.btn_Address_Editor);
		ListView rows = (ListView) list.findViewById(R.id.setting_address_slidelistview);
		// Editing row 0 must update that address in place: the server still holds one, now named
		// Zhang.
		Host.tap(rows.getChildAt(0).findViewById(R.id.rel_slideView_editor));
		Host.waitFor(Setting_Address_Editor.class, 20000);
		assertEquals("Zhou", field(R.id.edt_Editor_Address_Name).getText().toString());
		field(R.id.edt_Editor_Address_Name).setText("Zhang");
		saveAndPin();
		assertEquals(1, onServer().size());
		assertEquals("Zhang", onServer().get(0).getName());
		assertTrue(Host.text().contains("Zhang"));
	}
}
