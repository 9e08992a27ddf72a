/*
 * Robolectric tests for a store's menu screen. open launches CompanyMenuActivity with a
 * CompanyBean carrying only the company and store ids, then waits until the dish list has rows.
 * row finds a row by its visible name through CartTabJobTest.row, plus taps one of a dish row's
 * buttons, and bottom joins the bar's price, item count and checkout label into one string for the
 * asserts. The tests cover the minimum-order rules on that bar, the choice counts of combo groups
 * in PackageEditActivity, the large picture popup, and adding or removing a favourite as the
 * favourite lists show it.
 */
package com.cynonix.anlai.rs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonix.anlai.dao.PreferencesHelper;
import com.cynonix.anlai.rs.bean.CompanyBean;
import com.cynonix.anlai.rs.commond.GlobalVariable;

import host.Host;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** A restaurant's menu, its combos and its information. */
@RunWith(RobolectricTestRunner.class)
public class MenuJobTest {
	private Activity menu;

	@Before
	public void setUp() throws Exception {
		Host.start();
		// A static field, cleared so an order target from an earlier test does not carry over.
		GlobalVariable.ToOrderCompanyBean = null;
		PreferencesHelper p = new PreferencesHelper(Host.app(), "userInfo");
		p.setString("SelectCity", "深圳");
		p.setInt("SelectCityId", 1);
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/** Opens a store's menu as the lists do: a bean with the company and store ids. */
	private void open(String companyId, String storeId) {
		CompanyBean c = new CompanyBean();
		c.setCompanyId(companyId);
		c.setStoreId(storeId);
		menu = Host.launch(new Intent(Host.app(), CompanyMenuActivity.class).putExtra("companyBean", c));
		// The dish list only has child rows after the menu has loaded.
		Host.waitFor("the menu", 20000, () -> ((ListView) menu.findViewById(R.id.listview)).getChildCount() > 0);
	}

	private View row(int list, String name) {
		// Rows of the category list name their label textName, while the other lists use
		// text_name.
		return CartTabJobTest.row(menu.findViewById(list), list == R.id.listview_menu ? R.id.textName : R.id.text_name, name);
	}

	private void plus(String dish, int id) {
		Host.tap(row(R.id.listview, dish).findViewById(id));
	}

	private String bottom() {
		// For example "￥8 1 items / Add ￥12 to order": price, count, then the checkout button's
		// label.
		return ((TextView) menu.findViewById(R.id.text_money)).getText() + " " + ((TextView) menu.findViewById(R.id.text_total)).getText() + " / "
				+ ((TextView) menu.findViewById(R.id.btn_ok)).getText();
	}

	@Test
	public void twoDishesMoveTheTotalAndOpenCheckout() {
		open("101", "1011");
		// The category row is tapped before the dish is looked up in the dish list.
		Host.tap(row(R.id.listview_menu, "汤品饮品").findViewById(R.id.rl_midbar));
		plus("冻柠茶", R.id.iv_nonumber);
		// One drink at ￥8 is ￥12 short, so this store's minimum is ￥20.
		assertEquals("￥8 1 items / Add ￥12 to order", bottom());
		Host.tap(menu, R.id.btn_ok);
		// Below the minimum, the button does not open checkout and the menu stays on top.
		assertTrue(Host.top() == menu);
		Host.tap(row(R.id.listview_menu, "烧腊饭").findViewById(R.id.rl_midbar));
		plus("叉烧饭", R.id.iv_nonumber);
		// The ￥28 dish brings the total to ￥36, past the ￥20 minimum.
		assertEquals("￥36 2 items / Check out", bottom());
		Host.tap(row(R.id.listview, "叉烧饭").findViewById(R.id.ll_product));// its picture, large
		assertTrue(org.robolectric.Shadows.shadowOf(Host.app()).getLatestPopupWindow().isShowing());
		Host.tap(menu, R.id.btn_ok);
		Host.waitFor(ToOrderActivity.class, 20000);
	}

	@Test
	public void startCopiesHoldCheckoutUntilReached() {
		open("105", "1051");// minimum ￥20 and 2 portions
		plus("猪肉大葱水饺", R.id.iv_nonumber);
		// One portion at ￥26 already clears the ￥20 minimum, yet the bar asks for one more, so the
		// portion count is a separate rule.
		assertEquals("￥26 1 items / Add 1 more to order", bottom());
		Host.tap(menu, R.id.btn_ok);
		assertTrue(Host.top() == menu);
		plus("猪肉大葱水饺", R.id.iv_plus);
		// Two portions at ￥52 meet both rules.
		assertEquals("￥52 2 items / Check out", bottom());
		plus("猪肉大葱水饺", R.id.iv_minus);
		plus("猪肉大葱水饺", R.id.iv_minus);
		// Back at zero portions, the checkout button is hidden altogether.
		assertEquals(View.INVISIBLE, menu.findViewById(R.id.btn_ok).getVisibility());
	}

	static View choice(ExpandableListView el, String name) {
		// Only views attached to the list are scanned, so the choice must be on screen; if nothing
		// matches, an AssertionError naming the choice is thrown.
		for (int i = 0; i < el.getChildCount(); i++) {
			TextView t = el.getChildAt(i).findViewById(R.id.textChildName);
			if (t != null && name.equals(t.getText().toString())) return el.getChildAt(i);
		}
		throw new AssertionError("no choice " + name);
	}

	@Test
	public void comboGroupsMustAddUpToQuantityTimesCount() {
		open("101", "1011");
		Host.tap(row(R.id.listview_leftbar, "套餐").findViewById(R.id.ll_leftbar));
		plus("超值套餐", R.id.iv_nonumber);
		Activity pe = Host.waitFor(PackageEditActivity.class, 20000);
		ExpandableListView el = pe.findViewById(R.id.elv_listTake);
		Host.tap(el.getChildAt(0).findViewById(R.id.iv_plus));// two combos: 2 mains, 2 drinks
		assertEquals("2", ((TextView) choice(el, "叉烧饭").findViewById(R.id.textViewNumber)).getText().toString());
		// The main shown as 2 drops to 1, leaving the group one short of the required 2.
		Host.tap(choice(el, "叉烧饭").findViewById(R.id.iv_minus));
		Host.tap(pe, R.id.btn_ok);
		assertEquals("Please choose the right number of items in every group.", ShadowToast.getTextOfLatestToast());
		assertTrue(Host.top() == pe);
		// Adding the other main brings the group back to its total of 2.
		Host.tap(choice(el, "烧鸭饭").findViewById(R.id.iv_plus));
		Host.tap(pe, R.id.btn_ok);
		Host.waitFor(CompanyMenuActivity.class, 20000);
		// The two combos cost ￥76 in all.
		assertEquals("￥76 2 items / Check out", bottom());
	}

	@Test
	public void favouriteIsListedThenTakenOff() {
		open("101", "1011");
		Host.tap(menu, R.id.btn_col);
		Activity info = Host.waitFor(CompanyInfoActivity.class, 20000);
		assertTrue(Host.text().contains("Available at 2 branches"));
		Host.tap(info, R.id.btn_colCom);
		assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());

		Host.launch(new Intent(Host.app(), HomeActivity.class));
		// The last entry of Host.stack is the activity just launched, used as a TabActivity; the
		// assert below expects tab 2 to list the favourite.
		Host.tap(((TabActivity) Host.stack.get(Host.stack.size() - 1).get()).getTabWidget().getChildTabViewAt(2));
		assertTrue(Host.text().contains("粤味小馆"));
		Activity mine = Host.launch(new Intent(Host.app(), MyColComActivity.class));
		Host.settle();
		assertTrue(Host.text().contains("粤味小馆"));

		open("101", "1011");// as the home tab opens it
		Host.tap(menu, R.id.btn_col);
		info = Host.waitFor(CompanyInfoActivity.class, 20000);
		// The button's background must come from btn_collected, showing that the info screen knows
		// the store is already a favourite.
		assertEquals(R.drawable.btn_collected, org.robolectric.Shadows.shadowOf(info.findViewById(R.id.btn_colCom).getBackground()).getCreatedFromResId());
		Host.tap(info, R.id.btn_colCom);
		assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
		// Toggling off and back on leaves the store a favourite before the list is opened again.
		Host.tap(info, R.id.btn_colCom);
		assertEquals("Added to favourites", ShadowToast.getTextOfLatestToast());
		mine = Host.launch(new Intent(Host.app(), MyColComActivity.class));
		Host.settle();

		ListView lv = mine.findViewById(R.id.list_mycol);
		// The menu is opened from the favourites list this time, and the favourite is removed from
		// there.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		menu = Host.waitFor(CompanyMenuActivity.class, 20000);
		Host.waitFor("the menu", 20000, () -> ((ListView) menu.findViewById(R.id.listview)).getChildCount() > 0);
		Host.tap(menu, R.id.btn_col);
		info = Host.waitFor(CompanyInfoActivity.class, 20000);
		Host.tap(info, R.id.btn_colCom);
		assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
		Host.back();
		// Two backs leave the info screen and the menu and return to the favourites list, which
		// must no longer show the store.
		Host.back();
		Host.waitFor(MyColComActivity.class, 20000);
		assertFalse(Host.text().contains("粤味小馆"));
	}
}
