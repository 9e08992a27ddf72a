/*
 * Builds carts through the real menu screens, then works in the cart tab: changing counts, viewing
 * and resetting a combo's parts, checking one restaurant out and seeing only the other cart
 * remain. choose is the path in: a menu opened on a company, dishes added, checkout reached and
 * backed out of, which leaves the choice as a stored cart. cartTab finds the tab host at the
 * bottom of Host's stack and switches to the cart tab, so it needs MainTabActivity launched first.
 * row is the shared finder other tests also use.
 */
package com.cynonix.anlai.rs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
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
import java.util.stream.Collectors;

import host.Host;

/** Dishes chosen in two restaurants' menus wait in the cart tab; one is checked out and leaves it. A combo keeps its chosen parts there; a new count there resets them to the defaults. */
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

	/**
	 * Scans only the child views the list currently holds, matching the text of the given view id
	 * exactly; a list not yet laid out yields the AssertionError.
	 */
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
		// Waits until the menu rows exist, since row finds only laid-out children.
		Host.waitFor("menu", 20000, () -> ((ListView) Host.top().findViewById(R.id.listview)).getChildCount() > 0);
		ListView list = Host.top().findViewById(R.id.listview);
		if (dish.equals("超值套餐")) {// with its main changed from the default to 烧鸭饭
			// The combo is listed under its category, so that category is chosen in the left bar
			// first.
			Host.tap(row(Host.top().findViewById(R.id.listview_leftbar), R.id.text_name, "套餐").findViewById(R.id.ll_leftbar));
			// Adding a combo opens the package editor rather than just counting.
			Host.tap(row(list, R.id.text_name, dish).findViewById(R.id.iv_nonumber));
			Activity pe = Host.waitFor(PackageEditActivity.class, 20000);
			ExpandableListView parts = pe.findViewById(R.id.elv_listTake);
			Host.tap(MenuJobTest.choice(parts, "叉烧饭").findViewById(R.id.iv_minus));
			Host.tap(MenuJobTest.choice(parts, "烧鸭饭").findViewById(R.id.iv_plus));
			Host.tap(pe, R.id.btn_ok);
			Host.waitFor(CompanyMenuActivity.class, 20000);
		} else {
			Host.tap(row(list, R.id.text_name, dish).findViewById(R.id.iv_nonumber));
		}
		// The first tap already added one, so n minus one more taps give n; for n = 2 one plus tap
		// follows.
		for (int i = 1; i < n; i++) Host.tap(row(list, R.id.text_name, dish).findViewById(R.id.iv_plus));
		// Reaching checkout is what keeps the choice; the two backs then leave checkout and the
		// menu.
		Host.tap(Host.top(), R.id.btn_ok);
		Host.waitFor(ToOrderActivity.class, 20000);
		Host.tap(Host.top(), R.id.btn_back);
		Host.waitFor(CompanyMenuActivity.class, 20000);
		Host.tap(Host.top(), R.id.btn_back);
	}

	static Activity cartTab() {
		// Stack entry 0 is taken to be the tab host; the third tab is the cart.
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
		// A local delivery address, as the home tab uses, stored before the screens run.
		MySQLiteHelper.getInstance(Host.app()).InsertUserAddress(a);
		choose("101", "1011", "超值套餐", 1);// kept apart, then joined to the next cart of the same restaurant
		choose("101", "1011", "叉烧饭", 2);
		choose("102", "1021", "经典牛肉堡", 1);

		Host.launch(new Intent(Host.app(), MainTabActivity.class));
		Host.settle();
		Activity cart = cartTab();
		ListView carts = cart.findViewById(R.id.listview);
		// Three carts were kept, but the two of company 101 are joined, leaving two rows.
		assertEquals(2, carts.getChildCount());
		View yue = row(carts, R.id.text_ordercompany, "粤味小馆");
		carts.performItemClick(yue, carts.indexOfChild(yue), 0);
		ListView dishes = yue.findViewById(R.id.listview_item);
		// The dish line already holds 2 from choose, so one tap makes 3, the quantity the order
		// later carries.
		Host.tap(row(dishes, R.id.tv_list, "叉烧饭").findViewById(R.id.iv_plus));
		assertEquals("Total: ￥122", ShoppingActivity.text_total.getText().toString());
		Host.tap(row(dishes, R.id.tv_list, "超值套餐").findViewById(R.id.ll_order));// the combo's parts
		PopupWindow pop = org.robolectric.Shadows.shadowOf(Host.app()).getLatestPopupWindow();
		ListView parts = pop.getContentView().findViewById(R.id.list_pop_package);
		Host.settle();
		assertEquals(2, parts.getChildCount());
		// The combo keeps the main chosen in the package editor.
		row(parts, R.id.txt_line_title, "烧鸭饭 x1");
		row(parts, R.id.txt_line_title, "冻柠茶 x1");
		pop.dismiss();
		Host.tap(row(dishes, R.id.tv_list, "超值套餐").findViewById(R.id.iv_plus));// a new count resets the parts
		Host.tap(((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE));
		Host.settle();
		assertEquals("Total: ￥160", ShoppingActivity.text_total.getText().toString());
		Host.tap(row(dishes, R.id.tv_list, "超值套餐").findViewById(R.id.ll_order));
		pop = org.robolectric.Shadows.shadowOf(Host.app()).getLatestPopupWindow();
		parts = pop.getContentView().findViewById(R.id.list_pop_package);
		Host.settle();
		// After the new count the parts are back to the defaults, each doubled to match the count
		// of 2.
		row(parts, R.id.txt_line_title, "叉烧饭 x2");
		row(parts, R.id.txt_line_title, "冻柠茶 x2");
		pop.dismiss();

		Host.tap(cart, R.id.btn_ok);
		Host.waitFor(OrderTotalActivity.class, 20000);
		assertTrue(Host.text().contains("￥160"));
		// Submits with a contact typed on the order screen, as in CheckoutJobTest.
		CheckoutJobTest.submitAs("王先生");
		Host.waitFor(OrderActivity.class, 20000);

		Map<String, Object> order = Host.server.orders().get(0);
		assertEquals(customer, ((Number) order.get("customerId")).longValue());
		assertEquals("粤味小馆", order.get("companyName"));
		List<Map<String, Object>> items = (List<Map<String, Object>>) order.get("productList");
		// Only items carrying a toProductId key are compared; each is rendered as name, quantity
		// and its parts' names and quantities.
		assertEquals("叉烧饭 3 [], 超值套餐 2 [叉烧饭 2, 冻柠茶 2]", items.stream().filter(it -> it.containsKey("toProductId")).map(it -> it.get("itemName") + " " + it.get("quantity") + " "
				+ ((List<Map<String, Object>>) it.get("toProductId")).stream().map(x -> x.get("subitemName") + " " + x.get("quantity")).toList()).collect(Collectors.joining(", ")));
		assertEquals("160", String.valueOf(order.get("totalAmount")));
		Host.back();
		// Back on the tabs, the submitted restaurant's cart is gone and the other is untouched.
		cart = cartTab();
		carts = cart.findViewById(R.id.listview);
		assertEquals(1, carts.getChildCount());
		row(carts, R.id.text_ordercompany, "汉堡工坊");
		assertFalse(Host.text().contains("粤味小馆"));
	}
}
