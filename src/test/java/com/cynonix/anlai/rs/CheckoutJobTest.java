/*
 * Follows a first-time user from a restaurant menu to a submitted order, logging in on the way
 * when checkout is asked for. setUp clears the logged-in flag so checkout must route through the
 * login screen; the code typed there is read back from the test server. submitAs, shared with
 * CartTabJobTest, fills the contact in the address editor and submits, and must be called on the
 * order screen; the checks then compare the server's stored order with what the screens showed and
 * expect the local cart table empty.
 */
package com.cynonix.anlai.rs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.cynonix.anlai.rs.bean.AddressBean;
import com.cynonix.anlai.rs.bean.CompanyBean;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.db.MySQLiteHelper;
import com.mobileapptracker.MobileAppTracker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import host.Host;

/** A new user checks out the dishes chosen in a menu, logs in on the way and submits the order. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutJobTest {
	@Before
	public void setUp() throws Exception {
		Host.start();
		// Initialised before any screen runs, since the test launches the menu directly.
		MobileAppTracker.init(Host.app(), "", "");// as the app's start screen does
		// With no login the checkout button leads to UserLogin instead of the order screen.
		GlobalVariable.Login = false;
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/** On the order screen: types the contact in the address editor, then submits. */
	static void submitAs(String contact) {
		Host.tap(Host.top(), R.id.ll_editor_address);
		// The editor returns to the order screen on confirm, which is waited for before
		// submitting.
		Host.waitFor(DeliveryAddressModification.class, 20000);
		((EditText) Host.top().findViewById(R.id.edt_Editor_Address_Name)).setText(contact);
		Host.tap(Host.top(), R.id.btn_Editor_Address_Determine);
		Host.waitFor(OrderTotalActivity.class, 20000);
		Host.tap(Host.top(), R.id.btn_ok);
	}

	@Test
	public void menuToSubmittedOrder() throws Exception {
		AddressBean a = new AddressBean();// where the home tab delivers to
		a.setAddress("福田区福华三路88号");
		a.setCity("深圳市");
		MySQLiteHelper db = MySQLiteHelper.getInstance(Host.app());
		db.InsertUserAddress(a);
		CompanyBean c = new CompanyBean();
		c.setCompanyId("101");
		c.setStoreId("1011");
		Host.launch(new Intent(Host.app(), CompanyMenuActivity.class).putExtra("companyBean", c));
		Host.waitFor("menu", 20000, () -> ((ListView) Host.top().findViewById(R.id.listview)).getChildCount() > 0);
		ListView list = Host.top().findViewById(R.id.listview);
		// The first tap adds one, the plus a second, so 2 at 28 makes the 56 checked below.
		Host.tap(CartTabJobTest.row(list, R.id.text_name, "叉烧饭").findViewById(R.id.iv_nonumber));
		Host.tap(CartTabJobTest.row(list, R.id.text_name, "叉烧饭").findViewById(R.id.iv_plus));
		Host.tap(Host.top(), R.id.btn_ok);

		Host.waitFor(ToOrderActivity.class, 20000);
		// 56 and the delivery fee (5), less the restaurant's first discount (50 off 10), chosen by itself
		assertTrue(Host.text().contains("满50减10"));
		assertEquals("￥51", ToOrderActivity.text_total.getText().toString());
		Host.tap(Host.top(), R.id.btn_ok);

		Activity login = Host.waitFor(UserLogin.class, 20000);
		((EditText) login.findViewById(R.id.edt_phoneNumer)).setText("13800138000");
		// Requesting a code makes the server hold one for this phone, read back next.
		Host.tap(login, R.id.btn_getsVerification);
		((EditText) login.findViewById(R.id.edt_verificationNumer)).setText(Host.server.lastCode("13800138000"));
		((CheckBox) login.findViewById(R.id.cb_xieyi)).setChecked(true);
		Host.tap(login, R.id.btn_userLogin);

		Host.waitFor(OrderTotalActivity.class, 20000);
		assertTrue(Host.text().contains("￥51"));
		assertTrue(Host.text().contains("福田区福华三路88号"));
		submitAs("王先生");

		Host.waitFor(OrderActivity.class, 20000);
		Map<String, Object> order = Host.server.orders().get(0);
		assertEquals("王先生", order.get("contactPerson"));
		assertEquals("福田区福华三路88号", order.get("deliveryAddress"));
		assertEquals("51", String.valueOf(order.get("totalAmount")));
		assertEquals(2L, ((Number) ((List<Map<String, Object>>) order.get("productList")).get(0).get("quantity")).longValue());
		// The order code comes from the server, so the screen is waited on until it shows it.
		Host.waitFor("the order shown", 20000, () -> Host.text().contains(String.valueOf(order.get("orderCode"))));
		assertTrue(Host.text().contains("订单已提交"));
		// Submitting clears every stored cart.
		assertEquals(0, DatabaseUtils.queryNumEntries(db.getReadableDatabase(), "NewShoppingCom"));
	}
}
