/*
 * Places orders through the app's submit call for a logged-in test customer, moves them on the
 * test server to a chosen status, then checks the orders tab, the order screen and its detail. It
 * also covers confirming receipt, reviewing, deleting and paging. held() returns the server's
 * stored copy of an order, so tests can both check it and change what the server returns next.
 * Each test logs in first, because order() needs the customer id and openOrders() lists that
 * customer's orders.
 */
package com.cynonix.anlai.rs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cynonix.anlai.rs.commond.GlobalVariable;
import com.cynonix.anlai.rs.net.HttpPostJson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.List;
import java.util.Map;

import host.Host;

/** My orders, confirming receipt, reviewing and deleting. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobTest {
	@Before
	public void setUp() throws Exception {
		Host.start();
	}

	@After
	public void tearDown() {
		Host.stop();
	}

	/** Two burgers (64, so 5 off) with the gift offer, placed through the app's submit call and moved on by the restaurant to status. */
	static int order(long customerId, int status) throws Exception {
		// One product line: two at 32 make the amount of 64.
		String cart = "{\"companyId\":\"102\",\"productList\":[{\"productId\":\"102001\",\"unitPrice\":\"32\",\"quantity\":2,\"productName\":\"经典牛肉堡\","
				+ "\"categoryId\":\"10202\",\"categoryName\":\"牛肉汉堡\",\"amount\":64,\"companyid\":\"102\",\"toProductId\":[]}]}";
		// Positional arguments to the app's submit call; the header id of the first returned item
		// identifies the order on the server.
		int id = HttpPostJson.SubmitOrder(GlobalVariable.SumbitOrder, "13900001700", "13900001700", "Li", "福华三路1号", "24", "", "", "YES", "NO", "N", "4", "",
				String.valueOf(customerId), "深圳", cart, "1", "Li", "2.7.1(P)", "0", "114.0553", "22.5333", "1021", "", "{\"times\":\"1\",\"discountList\":[{\"discountId\":\"2\",\"num\":\"1\"}]}", "0", "imei")
				.get(0).getHeaderId();
		// Only for a status other than 10 is the server asked to move the order on.
		if (status != 10) {
			new URL(GlobalVariable.SvrIpPort + "control/advance?headerId=" + id + "&status=" + status).openStream().close();
		}
		return id;
	}

	static Map<String, Object> held(int id) {
		// Linear search comparing headerId as text, so a numeric id of any type matches; null when
		// no order has that id.
		for (Map<String, Object> o : Host.server.orders()) {
			if (o.get("headerId").toString().equals(String.valueOf(id))) {
				return o;
			}
		}
		return null;
	}

	/** The orders tab, and the row of the i-th order shown (newest first). */
	static View row(int i) {
		ListView list = ((PullToRefreshListView) Host.top().findViewById(R.id.listview)).getRefreshableView();
		// Child positions count header rows first, and only rows laid out on screen are children,
		// so row i must be visible.
		return list.getChildAt(list.getHeaderViewsCount() + i);
	}

	static void openOrders() {
		// Makes MainTabActivity open on the orders tab.
		MainTabActivity.NewMainTab = GlobalVariable.NewOrderList;
		Host.launch(new Intent(Host.app(), MainTabActivity.class));
		// Also waits for a first row, since the list loads from the server.
		Host.waitFor("the orders", 20000, () -> Host.top() instanceof OrderListActivity && row(0) != null);
	}

	static void press(int button) {
		((AlertDialog) Host.dialog()).getButton(button).performClick();
		// Lets the app handle the click before the caller checks its effects.
		Host.settle();
	}

	@Test
	public void deliveredOrderIsConfirmedReviewedAndListed() throws Exception {
		int id = order(TestUser.login("13900001701"), 66);
		openOrders();
		assertTrue(Host.text().contains("已送达"));
		Host.tap(row(0).findViewById(R.id.ll_all));
		OrderActivity order = Host.waitFor(OrderActivity.class, 20000);
		Host.tap(order, R.id.ll_detail);
		Host.waitFor(OrderListDetailActivity.class, 20000);
		// The total of 65 is 64 for the burgers plus the 6 delivery fee minus the 5 reduction.
		assertTrue(Host.text(), Host.text().contains("Delivery fee\n￥6\n满60减5\nDiscounts\nOffer 一: 新客赠可乐一杯\nTotal\n￥65"));
		Host.back();
		// The confirm button only appears once the order's progress has loaded.
		Host.waitFor("the progress", 20000, () -> order.findViewById(R.id.btn_confirm) != null);
		Host.tap(order, R.id.btn_confirm);
		press(DialogInterface.BUTTON_POSITIVE);
		CommentActivity review = Host.waitFor(CommentActivity.class, 20000);
		// Confirming moves the order to status 12 on the server.
		assertEquals(12L, ((Number) held(id).get("orderStatus")).longValue());

		Host.tap(review, R.id.tv_submit);
		// Submitting before a star is chosen is refused with the lock message.
		assertEquals(review.getString(R.string.st_commentLock), ShadowToast.getTextOfLatestToast());
		ViewGroup root = review.findViewById(R.id.activity_commentlist);
		// Taps the first child of the screen's last row; with the appended text the review must
		// then read "Tasty. Hot rice".
		Host.tap(((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(0));
		((EditText) review.findViewById(R.id.et_info)).append("Hot rice");
		// The counter shows the characters left of 140: "Tasty. Hot rice" has 15, so +125.
		assertEquals("+" + (140 - "Tasty. Hot rice".length()), ((TextView) review.findViewById(R.id.num)).getText().toString());
		// The fourth star gives the score of 4.0 checked below.
		Host.tap(review, R.id.iv_start4);
		Host.tap(review, R.id.tv_submit);

		// Back on the order screen, which must show the review text.
		Host.waitFor("the review on the order", 20000, () -> Host.top() == order
				&& ((TextView) order.findViewById(R.id.comment)).getText().toString().equals("Tasty. Hot rice"));
		assertEquals(4.0, (Double) ((Map<?, ?>) held(id).get("customerComment")).get("score"), 0);
		Host.launch(new Intent(Host.app(), CommentListActivity.class).putExtra("companyId", "102").putExtra("companyName", "汉堡工坊"));
		Host.waitFor("the review in the list", 20000, () -> Host.text().contains("Tasty. Hot rice\n"));
	}

	@Test
	public void detailShowsTheReductionAloneAndKeepsItsLogoOnAnUpdate() throws Exception {
		int id = order(TestUser.login("13900001704"), 66);
		// the order as the restaurant charged it: no delivery fee line, only the reduction
		((List<Map<String, Object>>) held(id).get("productList")).removeIf(x -> String.valueOf(x.get("itemType")).equals("3"));
		openOrders();
		Host.tap(row(0).findViewById(R.id.ll_all));
		Host.tap(Host.waitFor(OrderActivity.class, 20000), R.id.ll_detail);
		Activity detail = Host.waitFor(OrderListDetailActivity.class, 20000);
		assertTrue(Host.text(), Host.text().contains("满60减5\nDiscounts") && !Host.text().contains("Delivery fee"));
		ImageView logo = detail.findViewById(R.id.img_company);
		Drawable.ConstantState none = detail.getResources().getDrawable(R.drawable.default_logo).getConstantState();
		// Waits for a loaded logo: a background whose drawable state differs from the default
		// logo's.
		Host.waitFor("the logo", 20000, () -> logo.getBackground() != null && logo.getBackground().getConstantState() != none);
		Drawable shown = logo.getBackground();

		held(id).put("comments", "Ring twice");
		OrderListDetailActivity.sendEmptyMessage(0);// as the chat's order-update push does
		Host.waitFor("the updated order", 20000, () -> Host.text().contains("Ring twice"));
		// The same Drawable instance shows the update did not load the logo again.
		assertSame(shown, logo.getBackground());
	}

	@Test
	public void statusDecidesConfirmReviewAndDelete() throws Exception {
		long customer = TestUser.login("13900001702");
		int[] status = { 18, 12, 66 };// shown newest first: submitted last
		int[] ids = new int[3];
		// Submitted in reverse, so ids[0], at status 18, is the newest and appears as row 0.
		for (int i = 2; i >= 0; i--) {
			ids[i] = order(customer, status[i]);
		}
		openOrders();
		for (int i = 0; i < 3; i++) {
			// Statuses 12 and 18 offer delete; only 12 shows the review state and the review
			// entry, and only 66 the confirm button.
			boolean done = status[i] == 12 || status[i] == 18;
			assertEquals("delete at " + status[i], done, row(i).findViewById(R.id.iv_rs_orderlist_item_delete).isShown());
			assertEquals("review state at " + status[i], status[i] == 12, row(i).findViewById(R.id.commtent_state).isShown());
			Host.tap(row(i).findViewById(R.id.ll_all));
			Activity order = Host.waitFor(OrderActivity.class, 20000);
			Host.settle();
			assertEquals("confirm at " + status[i], status[i] == 66, order.findViewById(R.id.btn_confirm) != null);
			assertEquals("review entry at " + status[i], status[i] == 12, order.findViewById(R.id.layout_comment_nothing).isShown());
			Host.back();
		}

		Host.tap(row(0).findViewById(R.id.iv_rs_orderlist_item_delete));
		// The neutral button carries out the delete; only the tapped order is flagged deleted on
		// the server.
		press(DialogInterface.BUTTON_NEUTRAL);
		assertEquals(true, held(ids[0]).get("deleted"));
		assertEquals(false, held(ids[1]).get("deleted"));
		assertTrue(Host.text().contains("已完成") && !Host.text().contains("已取消"));
	}

	@Test
	public void fullPagesStayWhenTheNextPageIsEmpty() throws Exception {
		long customer = TestUser.login("13900001703");
		for (int i = 0; i < 20; i++) {// a page of orders exactly
			order(customer, 66);
		}
		openOrders();
		ListView orders = ((PullToRefreshListView) Host.top().findViewById(R.id.listview)).getRefreshableView();
		orders.setSelection(orders.getCount() - 1);
		// Scrolling to the end asks for page two; its empty reply removes the footer while the 20
		// rows already shown stay.
		Host.waitFor("the empty second page", 20000, () -> orders.getFooterViewsCount() == 0);
		assertEquals(20, orders.getCount() - orders.getHeaderViewsCount());

		CommentListActivity.mun = 2;// the two comments on 粤味小馆 fill a page
		try {
			Activity comments = Host.launch(new Intent(Host.app(), CommentListActivity.class).putExtra("companyId", "101").putExtra("companyName", "粤味小馆"));
			ListView list = ((PullToRefreshListView) comments.findViewById(R.id.pull_refresh_list)).getRefreshableView();
			Host.waitFor("the empty second page", 20000, () -> list.getFooterViewsCount() == 0);
			assertTrue(Host.text(), Host.text().contains("汤有点淡"));
		} finally {
			// Restores the page size the other tests expect.
			CommentListActivity.mun = 20;
		}
	}
}
