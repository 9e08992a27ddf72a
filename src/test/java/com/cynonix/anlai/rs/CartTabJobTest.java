package com.cynonix.anlai.rs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.bean.AddressBean;
import com.cynonix.anlai.rs.bean.CompanyBean;
import com.cynonix.anlai.rs.db.MySQLiteHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

import host.Host;

/** Issue 15: dishes chosen in two restaurants' menus wait in the cart tab; one is checked out and leaves it. */
@RunWith(RobolectricTestRunner.class)
public class CartTabJobTest {
	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	static View row(ListView list, int id, String name) {
		for (int i = 0; i < list.getChildCount(); i++) {
			View r = list.getChildAt(i);
			if (name.equals(((TextView) r.findViewById(id)).getText().toString())) return r;
		}
		throw new AssertionError("no row " + name);
	}

	/** Chooses n of a dish in a restaurant's menu, goes to checkout, then backs out of it and of the menu. */
	static void choose(String companyId, String storeId, String dish, int n) {
		CompanyBean c = new CompanyBean();
		c.setCompanyId(companyId);
		c.setStoreId(storeId);
		Host.launch(new Intent(Host.app(), CompanyMenuActivity.class).putExtra("companyBean", c));
		Host.waitFor("menu", 20000, () -> ((ListView) Host.top().findViewById(R.id.listview)).getChildCount() > 0);
		ListView list = Host.top().findViewById(R.id.listview);
		Host.tap(row(list, R.id.text_name, dish).findViewById(R.id.iv_nonumber));
		for (int i = 1; i < n; i++) Host.tap(row(list, R.id.text_name, dish).findViewById(R.id.iv_plus));
		Host.tap(Host.top(), R.id.btn_ok);
		Host.waitFor(ToOrderActivity.class, 20000);
		Host.tap(Host.top(), R.id.btn_back);
		Host.waitFor(CompanyMenuActivity.class, 20000);
		Host.tap(Host.top(), R.id.btn_back);
	}

	static Activity cartTab() {
		TabActivity tabs = (TabActivity) Host.stack.get(0).get();
		Host.tap(tabs.getTabHost().getTabWidget().getChildTabViewAt(2));
		return Host.waitFor(ShoppingActivity.class, 20000);
	}

	@Test
	public void cartsOfTwoRestaurantsOneCheckedOut() throws Exception {
		long customer = TestUser.login("13700137000");
		PreferencesHelper p = new PreferencesHelper(Host.app(), "userInfo");
		p.setString("SelectCity", "深圳");
		p.setInt("SelectCityId", 1);
		AddressBean a = new AddressBean();
		a.setAddress("福田区福华三路88号");
		a.setCity("深圳市");
		MySQLiteHelper.getInstance(Host.app()).InsertUserAddress(a);
		choose("101", "1011", "叉烧饭", 2);
		choose("102", "1021", "经典牛肉堡", 1);

		Host.launch(new Intent(Host.app(), MainTabActivity.class));
		Host.settle();
		Activity cart = cartTab();
		ListView carts = cart.findViewById(R.id.listview);
		assertEquals(2, carts.getChildCount());
		View yue = row(carts, R.id.text_ordercompany, "粤味小馆");
		carts.performItemClick(yue, carts.indexOfChild(yue), 0);
		Host.tap(((ListView) yue.findViewById(R.id.listview_item)).getChildAt(0).findViewById(R.id.iv_plus));
		assertEquals("Total: ￥84", ShoppingActivity.text_total.getText().toString());

		Host.tap(cart, R.id.btn_ok);
		Host.waitFor(OrderTotalActivity.class, 20000);
		assertTrue(Host.text().contains("￥84"));
		CheckoutJobTest.submitAs("王先生");
		Host.waitFor(OrderActivity.class, 20000);

		Map<String, Object> order = Host.server.orders().get(0);
		assertEquals(customer, ((Number) order.get("customerId")).longValue());
		assertEquals("粤味小馆", order.get("companyName"));
		assertEquals(3L, ((Number) ((List<Map<String, Object>>) order.get("productList")).get(0).get("quantity")).longValue());
		assertEquals("84", String.valueOf(order.get("totalAmount")));
		Host.back();
		cart = cartTab();
		carts = cart.findViewById(R.id.listview);
		assertEquals(1, carts.getChildCount());
		row(carts, R.id.text_ordercompany, "汉堡工坊");
		assertFalse(Host.text().contains("粤味小馆"));
	}
}
