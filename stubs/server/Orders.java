// Stand-in for the app's backend: order submit, history, progress and status, and comments.
package server;

import static server.Backend.*;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unchecked")
class Orders {
	/** Status flow: submitted, accepted, on its way, delivered (the app confirms it), completed; 18 is cancelled. */
	static final int[] FLOW = { 10, 20, 30, 66, 12 };
	static final Map<Integer, String> NAMES = Map.of(10, "订单已提交", 20, "餐厅已接单", 30, "配送中", 66, "已送达", 12, "已完成", 18, "已取消");
	static final String[] FORM = { "callPhone", "contactPhone", "customerName", "deliveryAddress", "field39", "paymentMethod", "invoiceHeader",
			"comments", "needTableware", "field38", "needInvoice", "orderWayId", "city", "contactPerson", "shoppingCarId", "appVer", "baiduCloudId", "appKey" };
	final Backend b;

	Orders(Backend b) {
		this.b = b;
		for (Map<String, Object> c : b.list("comments"))
			b.comments.add(0, m("customerId", 0, "companyId", c.get("companyId"), "headerId", 0, "callPhone", mask(s(c.get("phone"))),
					"appComments", c.get("appComments"), "commentStatus", "1", "createDate", c.get("createDate"), "score", d(c.get("score"))));
		b.routes.put("order/header/submit", this::submit);
		b.routes.put("order/header/list", p -> {
			List<Object> r = new ArrayList<>();
			for (Map<String, Object> o : b.orders)
				if (!Boolean.TRUE.equals(o.get("deleted")) && s(o.get("customerId")).equals(p.get("customerId"))) r.add(o);
			return ok(page(r, p.get("pageNo"), p.get("pageSize")));
		});
		b.routes.put("order/header/detail", p -> {
			Map<String, Object> o = find(b.orders, "headerId", p.get("headerId"));
			return o == null ? fail(2, "NO_ORDER") : ok(o);
		});
		b.routes.put("order/status/getTimeBase", p -> {
			Map<String, Object> o = find(b.orders, "headerId", p.get("headerId"));
			return o == null ? fail(2, "NO_ORDER") : ok(o.get("progress"));
		});
		b.routes.put("order/status/changeHeaderStatus", p -> {
			Map<String, Object> o = find(b.orders, "headerId", p.get("headerId"));
			if (o == null || l(o.get("orderStatus")) != 66) return fail(2, "NOT_DELIVERED");
			step(o, 12);
			return ok(null);
		});
		b.routes.put("order/header/delete", p -> {
			Map<String, Object> o = find(b.orders, "headerId", p.get("headerId"));
			if (o == null) return fail(2, "NO_ORDER");
			o.put("deleted", true);
			return ok(null);
		});
		b.routes.put("member/comment/saveComment", p -> {
			Map<String, Object> o = find(b.orders, "headerId", p.get("headerId"));
			if (o == null) return fail(2, "订单不存在");
			if (o.get("customerComment") != null) return fail(2, "订单已评价");
			Map<String, Object> cm = m("customerId", o.get("customerId"), "companyId", o.get("companyId"), "headerId", o.get("headerId"),
					"callPhone", mask(s(b.customer(o.get("customerId")).get("mobile"))), "appComments", s(p.get("comments")),
					"commentStatus", "1", "createDate", now(), "score", d(p.get("score")));
			b.comments.add(0, cm);
			o.put("customerComment", cm);
			return m("status", 1, "message", "success", "data", null, "time", stamp());
		});
		b.routes.put("member/comment/getCommentList", p -> {
			List<Object> r = new ArrayList<>();
			for (Map<String, Object> c : b.comments)
				if (s(c.get("companyId")).equals(p.get("companyId"))) r.add(c);
			return ok(page(r, p.get("pageNo"), p.get("pageSize")));
		});
		b.routes.put("control/advance", p -> {
			Map<String, Object> o = find(b.orders, "headerId", p.get("headerId"));
			if (o == null) return fail(2, "NO_ORDER");
			int now = (int) l(o.get("orderStatus")), to = now;
			for (int i = 0; i < FLOW.length - 1; i++)
				if (FLOW[i] == now) to = FLOW[i + 1];
			if (p.containsKey("status")) to = (int) l(p.get("status"));
			if (to != now) step(o, to);
			return ok(m("headerId", o.get("headerId"), "orderStatus", o.get("orderStatus"), "orderStatusName", o.get("orderStatusName")));
		});
	}

	static String mask(String phone) {
		return phone.length() < 7 ? phone : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
	}

	void step(Map<String, Object> o, int status) {
		o.put("orderStatus", status);
		o.put("orderStatusName", NAMES.getOrDefault(status, "状态" + status));
		((List<Object>) o.get("progress")).add(m("timeBaseStatus", status, "timeBaseDesc", o.get("orderStatusName"), "createDate", now()));
	}

	/** Checks the cart like checkJson, prices it from the menu and files the order first in the customer's list. */
	Object submit(Map<String, String> p) {
		Map<String, Object> cu = b.customer(p.get("customerId")), bad = b.shop.check(p);
		if (cu == null) return fail(2, "NO_CUSTOMER");
		if (bad != null) return m("status", 3, "message", "", "data", m("productList", List.of(bad)), "time", stamp());
		Map<String, Object> cart = GSON.fromJson(p.get("productJson"), Map.class), dj = GSON.fromJson(p.getOrDefault("discountJson", "{}"), Map.class);
		Map<String, Object> c = find(b.list("companies"), "companyId", cart.get("companyId")), st = find(b.list("stores"), "storeId", p.get("storeId"));
		if (st == null) st = find(b.list("stores"), "companyId", c.get("companyId"));
		int id = b.next();
		List<Object> items = new ArrayList<>(), given = new ArrayList<>();
		double sub = 0;
		for (Map<String, Object> it : (List<Map<String, Object>>) cart.get("productList")) {
			Map<String, Object> pr = find(b.list("products"), "productId", l(it.get("productId")));
			double q = d(it.get("quantity")), amount = d(pr.get("price")) * q;
			sub += amount;
			List<Object> parts = new ArrayList<>();
			for (Map<String, Object> x : (List<Map<String, Object>>) it.getOrDefault("toProductId", List.of()))
				parts.add(m("mealTypeId", l(x.get("productId")), "subitemName", s(x.get("productName")), "quantity", l(x.get("quantity")), "unitPrice", "0",
						"assocGroupId", l(x.get("assocGroupId")), "assocGroupName", s(x.get("assocGroupName"))));
			items.add(m("itemType", "2".equals(pr.get("productTypeId")) ? 2 : 1, "productId", pr.get("productId"), "itemName", pr.get("productChName"),
					"categoryId", s(pr.get("categoryId")), "categoryName", find(b.list("categories"), "categoryId", pr.get("categoryId")).get("categoryName"),
					"unitPrice", s(money(d(pr.get("price")))), "quantity", (long) q, "amount", s(money(amount)), "toProductId", parts));
		}
		double total = sub, fee = d(c.get("deliveryFee")), free = d(c.get("deliveryFeeFree")), cut = d(c.get("reducedAmount"));
		if (fee > 0 && (free <= 0 || sub < free)) {
			total += fee;
			items.add(m("itemType", 3, "itemName", "配送费", "amount", s(money(fee))));
		}
		if (cut > 0 && sub >= d(c.get("meetAmountReduced"))) {
			total -= cut;
			items.add(m("itemType", 4, "itemName", "满" + money(d(c.get("meetAmountReduced"))) + "减" + money(cut), "amount", s(money(-cut))));
		}
		Map<String, Object> offer = find(b.list("discounts"), "companyId", c.get("companyId"));
		int type = offer == null ? 0 : (int) l(offer.get("type"));
		for (Map<String, Object> x : dj == null || offer == null ? List.<Map<String, Object>>of() : (List<Map<String, Object>>) dj.getOrDefault("discountList", List.of())) {
			Map<String, Object> dis = find((List<Map<String, Object>>) offer.get("discountList"), "discountId", l(x.get("discountId")));
			if (dis == null || type <= 2 && sub < d(offer.get("conditions"))) continue;
			double v = d(dis.get("result")) * (type == 1 ? -1 : type == 2 ? 1 : 0);
			total += v;// listed in headerDiscountList only: the app reads item lines 3 and 4 as fee and reduction
			given.add(m("headerDiscountId", b.next(), "discountId", s(dis.get("discountId")), "headerId", id, "name", dis.get("discountContent"), "times", s(dj.getOrDefault("times", "1"))));
		}
		String when = s(p.get("estimatedDeliveryTime")).replace('_', ' ');
		Map<String, Object> o = m("headerId", id, "orderCode", LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) + id, "customerId", cu.get("customerId"),
				"companyId", c.get("companyId"), "companyName", c.get("name"), "storeId", st.get("storeId"), "storeName", st.get("storeName"),
				"orderDate", now(), "estimatedDeliveryTime", when.isEmpty() ? LocalDateTime.now().plusMinutes(l(c.get("normalWait"))).format(DATE) : when,
				"field23", when.isEmpty() ? "N" : "Y", "field24", when.isEmpty() ? null : when, "postalAddressId", l(p.get("postalAddressId")),
				"latitude", d(p.get("latitude")), "longitude", d(p.get("longitude")), "totalAmount", money(total), "companyScore", b.shop.score(c.get("companyId")),
				"companyInfo", m("currencyUom", c.get("currencyUom"), "imagePath", c.get("imagePath")), "customerComment", null,
				"headerDiscountList", given, "productList", items, "progress", new ArrayList<>(), "deleted", false);
		for (String k : FORM) o.put(k, s(p.get(k)));
		step(o, 10);
		b.orders.add(0, o);
		return ok(m("companyName", c.get("name"), "orderCode", o.get("orderCode"), "headerId", id));
	}
}
