/*
 * Checks the cart tab's totals, merging and deletion against carts written straight into the local
 * database, the way the menu keeps them at checkout. setUp selects city 1 and loads its
 * restaurants before any cart is shown; keep then inserts one cart per call, each with its own
 * myOrderId and a single dish line. The tab merges carts of the same company into one row, totals
 * each row, and in delete mode removes a whole restaurant's cart after a confirm.
 */
package com.cynonix.anlai.rs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.bean.CompanyBean;
import com.cynonix.anlai.rs.bean.ProductBean;
import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.db.MySQLiteHelper;
import com.cynonix.anlai.rs.net.HttpPostJson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import host.Host;

/** The cart tab's rules: carts of one restaurant merge, totals take reductions and delivery fees, edit mode deletes. */
@RunWith(RobolectricTestRunner.class)
public class CartRulesTest {
	/**
	 * The helper's single instance, taken after Host.start so it is bound to this test's
	 * application.
	 */
	MySQLiteHelper db;

	@Before
	public void setUp() throws Exception {
		Host.start();
		db = MySQLiteHelper.getInstance(Host.app());
		new PreferencesHelper(Host.app(), "userInfo").setInt("SelectCityId", 1);
		// keep sets only company ids, yet the rows show restaurant names and fees, so the city's
		// restaurants are loaded first.
		HttpPostJson.getCompanyByCity(GlobalVariable.resbycityUrl, Host.app());
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/** A cart as the menu keeps it at checkout: n of one dish. */
	void keep(long myOrderId, String companyId, String productId, String name, double price, int n) {
		CompanyBean c = new CompanyBean();
		c.setCompanyId(companyId);
		c.setMyOrderId(myOrderId);
		c.setWhatTime(1L);
		// The cart total is the line amount: for 3 at 28 that is 84.
		c.setTotalNumber(price * n);
		ProductBean p = new ProductBean();
		p.setProductId(productId);
		p.setProductName(name);
		p.setProductPrice(String.valueOf(price));
		p.setProductTypeId("1");
		p.setNumber(n);
		p.setAmount(price * n);
		// List.of is immutable, so it is copied into an ArrayList for the bean.
		c.setProductBeans(new ArrayList<ProductBean>(java.util.List.of(p)));
		// Each call adds a separate cart; merging happens only when the tab reads them.
		db.InsertShoppingCom(c);
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void mergesCartsOfOneRestaurantAndTotalsThem() {
		keep(1, "101", "101001", "叉烧饭", 28, 1);
		keep(2, "101", "101001", "叉烧饭", 28, 1);
		keep(3, "101", "101001", "叉烧饭", 28, 1);
		keep(4, "102", "102001", "经典牛肉堡", 32, 2);
		Activity tab = Host.launch(new Intent(Host.app(), ShoppingActivity.class));
		Host.settle();
		ListView carts = tab.findViewById(R.id.listview);
		assertEquals(2, carts.getChildCount());
		// three of 28 reach free delivery (80): 84; 64 reaches the 60 reduction (5) and pays the fee (6): 65
		View yue = CartTabJobTest.row(carts, R.id.text_ordercompany, "粤味小馆");
		assertEquals("￥84", text(yue, R.id.text_total));
		// Merged carts add their counts on one dish line: 1 + 1 + 1 gives 3.
		assertEquals("3", text(((ListView) yue.findViewById(R.id.listview_item)).getChildAt(0), R.id.tv_number));
		View burger = CartTabJobTest.row(carts, R.id.text_ordercompany, "汉堡工坊");
		assertEquals("￥65", text(burger, R.id.text_total));

		// The del control switches the tab into delete mode, where clicking a row asks to remove
		// that restaurant's cart and button1 confirms.
		Host.tap(tab, R.id.text_del);
		carts.performItemClick(burger, carts.indexOfChild(burger), 0);
		Host.dialog().findViewById(android.R.id.button1).performClick();
		Host.settle();
		assertEquals("粤味小馆", db.SelectShoppingCom(1).get(0).getCompanyName());
		assertEquals(1, db.SelectShoppingCom(1).size());
	}

	@Test
	public void mergeKeepsAFractionalLineAmount() {
		keep(1, "102", "102003", "薯条", 12.5, 1);
		keep(2, "102", "102003", "薯条", 12.5, 1);
		Activity tab = Host.launch(new Intent(Host.app(), ShoppingActivity.class));
		Host.settle();
		View burger = CartTabJobTest.row(tab.findViewById(R.id.listview), R.id.text_ordercompany, "汉堡工坊");
		View fries = ((ListView) burger.findViewById(R.id.listview_item)).getChildAt(0);
		assertEquals("2", text(fries, R.id.tv_number));
		String amount = text(fries, R.id.text_litle);// the line amount, behind the price unit
		assertTrue(amount, amount.endsWith("25"));
	}
}
