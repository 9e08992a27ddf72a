/*
 * Checks the checkout rules one by one with carts built in code rather than through the menu. cart
 * fetches the real company and store from the server, so fees, discounts and gifts are the
 * server's, and attaches one dish line; toOrder opens the checkout screen on it and returns the
 * total once the discounts area shows. setUp clears the static beans shared between screens and
 * logs in, so each test starts from a logged-in customer with nothing carried over. The tests
 * cover totals and the chosen discount, refusals for dishes out of hours and an empty contact, the
 * contact phone rule and the choice of a saved address.
 */
package com.cynonix.anlai.rs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.bean.AddressBean;
import com.cynonix.anlai.rs.bean.CompanyBean;
import com.cynonix.anlai.rs.bean.CompanyDiscountsBean;
import com.cynonix.anlai.rs.bean.ProductBean;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.net.HttpPostJson;
import com.cynonix.anlai.rs.utils.Session;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import host.Host;

/** The rules checkout rests on: totals and discounts, the refusals, the contact's phone rule. */
@RunWith(RobolectricTestRunner.class)
public class CheckoutRulesTest {
	@Before
	public void setUp() throws Exception {
		Host.start();
		// These statics outlive a screen, so they are cleared or one test's cart could reach the
		// next.
		GlobalVariable.ToOrderCompanyBean = null;
		GlobalVariable.PackageEditProductBean = null;
		TestUser.login("13500135000");
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/** A cart as the menu hands it to checkout: n of one dish. */
	static CompanyBean cart(String companyId, String storeId, String productId, String name, double price, int n) throws Exception {
		// Company details come from the server, so fees and discounts match what the app would
		// get.
		CompanyBean c = HttpPostJson.GetCompanyStoreInfo(GlobalVariable.getCompanyInfo, companyId, storeId);
		ProductBean p = new ProductBean();
		p.setProductId(productId);
		p.setProductName(name);
		// The price is stored as a whole number: 28.0 becomes "28", while a fractional price would
		// lose its fraction here though the amount keeps it.
		p.setProductPrice(String.valueOf((int) price));
		p.setProductTypeId("1");
		p.setNumber(n);
		p.setAmount(price * n);
		List<ProductBean> ps = new ArrayList<ProductBean>();
		ps.add(p);
		c.setProductBeans(ps);
		c.setNumber(n);
		c.setTotalNumber(price * n);
		return c;
	}

	static String toOrder(CompanyBean c) {
		// A checkout already on top is closed first, so the static total read below belongs to the
		// new one.
		if (Host.top() instanceof ToOrderActivity) Host.back();
		Host.launch(new Intent(Host.app(), ToOrderActivity.class).putExtra("companyBean", c).putExtra("storeId", c.getStoreId()));
		// The discounts area shows once the server's offers are in, which is when the total is
		// final.
		Host.waitFor("discounts", 20000, () -> Host.top().findViewById(R.id.layout_discounts).isShown());
		return ToOrderActivity.text_total.getText().toString();
	}

	@Test
	public void totalsDiscountsAndBreakdown() throws Exception {
		// below the discount's 50: not chosen, the fee (5) is paid
		assertEquals("￥33", toOrder(cart("101", "1011", "101001", "叉烧饭", 28, 1)));
		// from 80 delivery is free, and 50 off 10 is chosen
		assertEquals("￥74", toOrder(cart("101", "1011", "101001", "叉烧饭", 28, 3)));
		// 64 reaches the 60 reduction (5), the fee (6) is paid, the gift is chosen
		assertEquals("￥65", toOrder(cart("102", "1021", "102001", "经典牛肉堡", 32, 2)));
		Host.tap(Host.top(), R.id.btn_ok);
		Host.waitFor(OrderTotalActivity.class, 20000);
		assertTrue(Host.text().contains("￥65"));
		Host.tap(Host.top(), R.id.ll_detal);
		Host.waitFor(ToOrderDetailActivity.class, 20000);
		String detail = Host.text();
		// The breakdown shows dishes 64, fee 6 and the gift, and the estimate matches the checkout
		// total of 65.
		assertTrue(detail, detail.contains("￥64") && detail.contains("￥6") && detail.contains("新客赠可乐一杯"));
		assertEquals("￥65", ((TextView) Host.top().findViewById(R.id.orderdetail_txt_estimated)).getText().toString());
	}

	@Test
	public void dishesOutOfTimeAndAnEmptyContactAreRefused() throws Exception {
		// Noon tomorrow, stored the way the time picker keeps a reservation, so checkout treats
		// the order as reserved for then.
		Calendar noon = Calendar.getInstance();
		noon.add(Calendar.DATE, 1);
		noon.set(Calendar.HOUR_OF_DAY, 12);
		noon.set(Calendar.MINUTE, 0);
		PreferencesHelper p = new PreferencesHelper(Host.app(), "userInfo");// as the time picker stores a reservation
		p.setString("date_now", String.format("%tF", noon));
		p.setString("hour_now", "12");
		p.setString("minute_now", "00");
		p.setLong("timemilli", noon.getTimeInMillis());
		toOrder(cart("101", "1011", "101006", "虾饺", 18, 2));
		assertTrue(Host.text().contains("Reserved for " + String.format("%tF", noon) + " 12:00"));
		Host.tap(Host.top(), R.id.btn_ok);
		// Checkout refuses and names the dish not served at the reserved time.
		assertTrue(Host.text().contains("Some dishes cannot be ordered"));
		assertTrue(Host.text().contains("虾饺 (not served at this time)"));

		// Counting orders first shows the empty-contact refusal sends nothing.
		int sent = Host.server.orders().size();
		// The order screen is opened directly with empty discounts and no contact, so submitting
		// meets the empty-contact rule.
		Host.launch(new Intent(Host.app(), OrderTotalActivity.class).putExtra("companyBean", cart("101", "1011", "101001", "叉烧饭", 28, 1))
				.putExtra("companyDiscountsBean", new CompanyDiscountsBean()).putExtra("storeId", "1011"));
		Host.tap(Host.top(), R.id.btn_ok);
		assertEquals("Please complete the contact, phone and address.", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, Host.server.orders().size());
	}

	@Test
	public void contactPhoneRule() {
		// The editor reads an address bean from the session, so one is put there before launch.
		Session.getSession().put("addressBean", new AddressBean());
		DeliveryAddressModification dam = (DeliveryAddressModification) Host.launch(new Intent(Host.app(), DeliveryAddressModification.class));
		// 8 digits from 5, 6, 8 or 9; 11 digits from 13, 14, 15, 17 or 18
		for (String ok : new String[] { "51234567", "91234567", "13800138000", "17012345678" })
			assertTrue(ok, dam.CheckFormat("李", ok, "福田区"));
		// Refused: 8 digits from 4, 11 digits from 16, 10 digits and an empty phone.
		for (String bad : new String[] { "41234567", "16012345678", "1380013800", "" })
			assertFalse(bad, dam.CheckFormat("李", bad, "福田区"));
		// A valid phone is still refused when the address is empty.
		assertFalse(dam.CheckFormat("李", "91234567", ""));
	}

	@Test
	public void pickedSavedAddressBringsItsCityAndPlace() throws Exception {
		long id = TestUser.login("13900001601");
		// A saved address in another city, whose coordinates differ from the session's location
		// below.
		HttpPostJson.SaveAddress(GlobalVariable.Address_Save, "长安街1号", "", "北京市", (int) id, "13900001601", "Li", 116.40, 39.90);
		AddressBean here = new AddressBean();// the delivery location the order screen hands on
		here.setAddress("福田区福华三路88号");
		here.setCity("深圳市");
		here.setLatitude(22.5333);
		here.setLongitude(114.0553);
		Session.getSession().put("addressBean", here);
		DeliveryAddressModification dam = (DeliveryAddressModification) Host.launch(new Intent(Host.app(), DeliveryAddressModification.class));
		// The saved addresses load from the server; the row appears only once they are in.
		Host.waitFor("the saved address", 20000, () -> dam.findViewById(R.id.rel_address) != null);
		Host.tap(dam.findViewById(R.id.rel_address));
		Host.tap(dam, R.id.btn_Editor_Address_Determine);
		assertEquals("长安街1号", GlobalVariable.orderAddressBean.getAddress());
		// The save passed 北京市 but the picked address reads 北京, and its latitude is the saved
		// 39.90, not the session's 22.5333.
		assertEquals("北京", GlobalVariable.orderAddressBean.getCity());
		assertEquals(39.90, GlobalVariable.orderAddressBean.getLatitude(), 1e-9);
	}
}
