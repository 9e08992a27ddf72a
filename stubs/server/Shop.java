// Stand-in for the app's backend: cities, stores, companies, menus, combos, discounts, ads, the cart check and address search.
package server;

import static server.Backend.*;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("unchecked")
class Shop {
	final Backend b;
	/** Rows of the geocoding stand-in's place table: province, city, district, street, number, building, lat, lng. */
	final List<String[]> places = new ArrayList<>();
	/** Menus and dictionary rows are sent whole to a client whose syncDate is older than this. */
	final String since = stamp();

	Shop(Backend b) throws Exception {
		this.b = b;
		try (BufferedReader r = new BufferedReader(new InputStreamReader(Shop.class.getResourceAsStream("/amap-places.tsv"), StandardCharsets.UTF_8))) {
			for (String line; (line = r.readLine()) != null;)
				if (!line.startsWith("#") && !line.isBlank()) places.add(line.split("\t"));
		}
		for (Map<String, Object> p : b.list("products"))
			p.put("companyId", find(b.list("categories"), "categoryId", p.get("categoryId")).get("companyId"));
		b.routes.put("business/configuration/topCity", p -> ok(b.list("cities")));
		b.routes.put("brand/company/listids", p -> {
			List<Object> r = new ArrayList<>();
			for (Map<String, Object> st : b.list("stores")) {
				Map<String, Object> row = m("companyId", st.get("companyId"), "cityId", l(st.get("cityId")));
				if (!r.contains(row)) r.add(row);
			}
			return ok(r);
		});
		b.routes.put("business/configuration/companyHotSpots", p -> {// the city's companies, in the order of their first store
			List<Object> r = new ArrayList<>();
			Set<String> seen = new HashSet<>();
			for (Map<String, Object> st : b.list("stores"))
				if (s(st.get("cityId")).equals(p.get("cityId")) && seen.add(s(st.get("companyId"))))
					r.add(m("companyId", st.get("companyId"), "seq", r.size() + 1, "cityId", p.get("cityId"),
							"companyName", find(b.list("companies"), "companyId", st.get("companyId")).get("name")));
			return ok(r);
		});
		b.routes.put("brand/store/findStore", this::mainPage);
		b.routes.put("brand/store/findNearStore", this::nearStores);
		b.routes.put("brand/store/getStoreList", p -> {
			List<Object> r = new ArrayList<>();
			for (Map<String, Object> st : b.list("stores"))
				if (s(st.get("cityId")).equals(p.get("cityId")) && s(st.get("companyId")).equals(p.get("companyId")))
					r.add(m("storeId", st.get("storeId"), "storeName", st.get("storeName"), "storeAddress", st.get("storeAddress")));
			return ok(page(r, p.get("pageNo"), p.get("pageSize")));
		});
		b.routes.put("brand/store/getStoreAddressList", this::searchPlaces);
		b.routes.put("control/store", p -> {// a restaurant opens one more store
			Map<String, Object> st = m("storeId", b.next(), "companyId", l(p.get("companyId")), "cityId", p.get("cityId"), "storeName", p.get("storeName"),
					"storeAddress", "", "latitude", d(p.get("latitude")), "longitude", d(p.get("longitude")), "radius", 3000, "isVirtual", 0);
			b.list("stores").add(st);
			return ok(st);
		});
		b.routes.put("brand/company/companyInfo", this::companyInfo);
		b.routes.put("business/configuration/appHomeAd", p -> ok(ads(s(p.get("cityId")), s(p.get("businessRefType")))));
		b.routes.put("product/product/sync", p -> {
			List<Object> r = new ArrayList<>();
			for (Map<String, Object> pr : b.list("products"))
				if (fresh(p) && s(pr.get("companyId")).equals(p.get("companyId"))) r.add(product(pr));
			return m("status", 1, "insert", r, "update", List.of(), "time", stamp());
		});
		b.routes.put("product/category/sync", p -> {
			List<Object> r = new ArrayList<>();
			for (Map<String, Object> c : b.list("categories"))
				if (fresh(p) && s(c.get("companyId")).equals(p.get("companyId")))
					r.add(m("categoryId", c.get("categoryId"), "categoryTypeId", "1", "categoryCode", "C" + c.get("categoryId"),
							"categoryName", c.get("categoryName"), "comments", "", "seq", c.get("seq"), "status", "1", "description", "",
							"deleteFlag", "NO", "companyId", s(c.get("companyId")), "primaryParentCategoryId", c.get("parentId"),
							"comments1", c.get("comments1") == null ? "00:00-23:59" : c.get("comments1")));
			return m("status", 1, "insert", r, "update", List.of(), "time", stamp());
		});
		b.routes.put("product/product/findComboProduct", p -> {
			List<Object> r = new ArrayList<>();
			for (Map<String, Object> g : b.list("assocGroups")) {
				if (!s(g.get("productId")).equals(p.get("productId"))) continue;
				List<Object> as = new ArrayList<>();
				for (Map<String, Object> a : (List<Map<String, Object>>) g.get("assocs")) {
					Map<String, Object> to = find(b.list("products"), "productId", a.get("toProductId"));
					as.add(m("assocId", a.get("assocId"), "assocName", to.get("productChName"), "isDefault", a.get("isDefault"), "price", a.get("price"),
							"description", to.get("description"), "productAssocGroupId", g.get("assocGroupId"), "productId", g.get("productId"), "toProductId", a.get("toProductId")));
				}
				r.add(m("group", m("assocGroupId", g.get("assocGroupId"), "assocGroupName", g.get("assocGroupName"), "assocGroupQty", g.get("assocGroupQty"),
						"isRepeat", g.get("isRepeat"), "productId", g.get("productId")), "assocs", as));
			}
			return ok(r);
		});
		b.routes.put("product/discount/getDiscountList", p -> {
			Map<String, Object> d = find(b.list("discounts"), "companyId", p.get("companyId"));
			return ok(d != null ? d : m("type", 0, "conditions", 0, "name", "", "discountList", List.of()));
		});
		b.routes.put("product/product/checkJson", p -> {
			Map<String, Object> bad = check(p);
			return bad == null ? ok(null) : m("status", 3, "message", "", "data", m("productList", List.of(bad)), "time", stamp());
		});
		String[] levels = { "province", "city", "district" };
		for (int i = 0; i < 3; i++) {
			int level = i;
			b.routes.put("dictionary/" + levels[i] + "/sync", p -> dictionary(p, level));
		}
	}

	boolean fresh(Map<String, String> p) {
		return s(p.get("syncDate")).compareTo(since) < 0;
	}

	static double dist(double lat1, double lng1, double lat2, double lng2) {
		double r = Math.PI / 180, a = Math.pow(Math.sin((lat2 - lat1) * r / 2), 2)
				+ Math.cos(lat1 * r) * Math.cos(lat2 * r) * Math.pow(Math.sin((lng2 - lng1) * r / 2), 2);
		return 12742000 * Math.asin(Math.sqrt(a));
	}

	/** Stores of the city that deliver to the point (within their radius), nearest first, with "distance" in metres. */
	List<Map<String, Object>> near(String cityId, Map<String, String> p) {
		List<Map<String, Object>> r = new ArrayList<>();
		for (Map<String, Object> st : b.list("stores")) {
			double dd = dist(d(p.get("latitude")), d(p.get("longitude")), d(st.get("latitude")), d(st.get("longitude")));
			if (s(st.get("cityId")).equals(cityId) && dd <= d(st.get("radius"))) {
				Map<String, Object> c = new LinkedHashMap<>(st);
				c.put("distance", dd);
				r.add(c);
			}
		}
		r.sort(Comparator.comparingDouble(x -> d(x.get("distance"))));
		return r;
	}

	double score(Object companyId) {
		double sum = 0;
		int n = 0;
		for (Map<String, Object> c : b.comments)
			if (s(c.get("companyId")).equals(s(companyId))) {
				sum += d(c.get("score"));
				n++;
			}
		return n == 0 ? 0 : Math.round(sum / n * 2) / 2.0;// in half stars, the steps the app grades
	}

	/** The company record as the app reads it, with live score and sales. */
	Map<String, Object> company(Object companyId) {
		Map<String, Object> c = find(b.list("companies"), "companyId", companyId);
		if (c == null) return null;
		Map<String, Object> r = new LinkedHashMap<>(c);
		r.remove("tags");
		long sales = l(c.get("sales"));
		for (Map<String, Object> o : b.orders)
			if (s(o.get("companyId")).equals(s(companyId))) sales++;
		r.putAll(m("status", "1", "deleteFlag", "NO", "companyType", "2", "score", score(companyId), "overallComment", score(companyId), "sales", sales));
		return r;
	}

	/** The company with one of its stores; "distance" (metres) comes from near(). */
	Map<String, Object> withStore(Map<String, Object> st, String hhmm) {
		Map<String, Object> c = company(st.get("companyId"));
		double dd = d(st.get("distance")), radius = d(st.get("radius"));
		boolean known = st.containsKey("distance");
		c.putAll(m("storeId", st.get("storeId"), "storeName", st.get("storeName"), "storeAddress", st.get("storeAddress"),
				"storeDistance", known ? s(Math.round(dd)) : "-1.0", "storeInServiceTime", open(c, hhmm) ? 1 : 0,
				"storeDeliverlyRate", known ? Math.max(1, 3 - (int) (3 * dd / radius)) : 0, "storeIsVirtual", st.get("isVirtual")));
		return c;
	}

	static boolean within(String from, String to, String t) {
		from = from.substring(0, 5);
		to = to.substring(0, 5);
		return from.compareTo(to) <= 0 ? t.compareTo(from) >= 0 && t.compareTo(to) <= 0 : t.compareTo(from) >= 0 || t.compareTo(to) <= 0;
	}

	static boolean open(Map<String, Object> c, String hhmm) {
		return within(s(c.get("preServedStartTime")), s(c.get("preServedEndTime")), hhmm);
	}

	/** "HH:mm" from the end of a date-time text, or the time now. */
	static String hhmm(String when) {
		Matcher mt = Pattern.compile("(\\d{1,2}):(\\d{2})(:\\d{2})?\\s*$").matcher(s(when));
		return mt.find() ? String.format("%02d:%s", Integer.parseInt(mt.group(1)), mt.group(2))
				: LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
	}

	Object mainPage(Map<String, String> p) {
		List<Map<String, Object>> near = near(s(p.get("cityId")), p), each = new ArrayList<>();
		Set<String> seen = new HashSet<>();
		String t = hhmm(null);
		for (Map<String, Object> st : near)
			if (seen.add(s(st.get("companyId")))) each.add(withStore(st, t));
		List<Object> nearest = new ArrayList<>(), top = new ArrayList<>(), choice = new ArrayList<>(), rec = new ArrayList<>();
		if (!near.isEmpty()) nearest.add(m("storeName", near.get(0).get("storeName"), "storeDistance", s(Math.round(d(near.get(0).get("distance"))))));
		each.sort(Comparator.comparingDouble(c -> -d(c.get("sales"))));
		for (Map<String, Object> c : each) {
			top.add(m("storeName", c.get("storeName"), "storeDistance", c.get("storeDistance")));
			if (l(c.get("signed")) == 1) choice.add(c);
		}
		each.sort(Comparator.comparingDouble(c -> c.get("recommendSeq") == null ? Double.MAX_VALUE : d(c.get("recommendSeq"))));
		for (Map<String, Object> c : each)
			if (c.get("recommendSeq") != null) rec.add(c);
		return ok(m("NEARSTORE", nearest, "TOPSALE", top, "CHOICENESS", choice, "RECOMMEND", rec, "BUSINESSCONFIG", ads(s(p.get("cityId")), "")));
	}

	Object nearStores(Map<String, String> p) {
		String t = hhmm(p.get("operateDate")), tag = s(p.get("filter")).trim(), key = s(p.get("name")).trim();
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> st : near(s(p.get("cityId")), p)) {
			Map<String, Object> c = find(b.list("companies"), "companyId", st.get("companyId"));
			boolean tagged = tag.isEmpty(), named = key.isEmpty() || (s(c.get("name")) + st.get("storeName")).contains(key);
			for (String g : s(c.get("tags")).split(","))
				tagged |= !g.isEmpty() && (g.contains(tag) || tag.contains(g));
			for (Map<String, Object> pr : b.list("products"))
				named |= s(pr.get("companyId")).equals(s(c.get("companyId"))) && s(pr.get("productChName")).contains(key);
			if (tagged && named) rows.add(withStore(st, t));
		}
		String sort = s(p.get("sort")), k = sort.equals("start_fee") ? "startFee" : sort.equals("score") || sort.equals("sales") ? sort : "storeDistance";
		Comparator<Map<String, Object>> cmp = Comparator.comparingDouble(x -> d(x.get(k)));
		rows.sort("desc".equals(p.get("sortSeq")) ? cmp.reversed() : cmp);
		List<Object> r = new ArrayList<>();
		for (Object row : page(rows, p.get("nowPage"), "20")) {
			Map<String, Object> snake = new LinkedHashMap<>();
			((Map<String, Object>) row).forEach((n, v) -> snake.put(n.replaceAll("([A-Z])", "_$1").toLowerCase(), v));
			long sold = l(snake.get("sales"));
			snake.put("sales", sold < 100 ? 1 : sold < 300 ? 2 : 3);// the list shows a level: 1 few, 2 popular, 3 best seller
			r.add(snake);
		}
		return ok(r);
	}

	List<Object> ads(String cityId, String refType) {
		List<Object> r = new ArrayList<>();
		Map<String, Object> city = find(b.list("cities"), "cityId", cityId);
		for (Map<String, Object> a : b.list("ads")) {
			String t = s(a.get("refType")), html = s(a.get("htmlUrl"));
			if (s(a.get("cityId")).equals(cityId) && (refType.isEmpty() ? !t.equals("70") : t.equals(refType)))
				r.add(m("adId", a.get("adId"), "cityId", cityId, "cityName", city.get("cityName"), "refId", a.get("refId"), "refType", t,
						"seq", a.get("seq"), "url", b.base + "res/big/" + a.get("image") + ".png", "htmlUrl", html.isEmpty() ? "" : b.base + html,
						"desc", a.get("desc"), "companyId", t.equals("10") ? a.get("refId") : "", "storeId", a.get("storeId"), "businessRefType", refType));
		}
		return r;
	}

	Object searchPlaces(Map<String, String> p) {
		String key = s(p.get("key")).trim(), city = s(p.get("city"));
		List<Object> r = new ArrayList<>();
		for (String[] pl : places) {
			String addr = pl[2] + pl[3] + pl[4];
			// the app's city may carry the province ("广东省深圳", from a located address); a located key starts with the city
			if (city.contains(pl[1].replaceAll("(市|特别行政区)$", "")) && ((pl[5] + addr).contains(key) || (pl[1] + addr + pl[5]).contains(key))
					&& r.size() < l(p.getOrDefault("count", "20")))
				r.add(m("name", pl[5], "address", addr, "cityName", pl[1], "province", pl[0], "gdLatitude", d(pl[6]), "gdLongitude", d(pl[7])));
		}
		return ok(r);
	}

	/** Provinces (level 0), cities (1) and districts (2) of the place table, ids in order of first appearance. */
	Object dictionary(Map<String, String> p, int level) {
		List<List<String>> keys = List.of(new ArrayList<>(), new ArrayList<>(), new ArrayList<>());
		for (String[] pl : places)
			for (int i = 0; i < 3; i++) {
				String k = String.join("\t", Arrays.copyOf(pl, i + 1));
				if (!keys.get(i).contains(k)) keys.get(i).add(k);
			}
		String[] ids = { "provinceId", "cityId", "districtId" };
		List<Object> r = new ArrayList<>();
		List<String> ks = keys.get(level);
		for (int i = 0; fresh(p) && i < ks.size(); i++) {
			String k = ks.get(i);
			int cut = k.lastIndexOf('\t');
			Map<String, Object> row = m(ids[level], i + 1, "status", 1, "name", k.substring(cut + 1), "deleteFlag", "NO");
			row.put(level == 0 ? "countryId" : ids[level - 1], level == 0 ? 1 : keys.get(level - 1).indexOf(k.substring(0, cut)) + 1);
			if (level == 1) row.put("cityCode", i + 1);
			r.add(row);
		}
		return m("status", 1, "insert", r, "update", List.of(), "time", stamp());
	}

	Map<String, Object> product(Map<String, Object> pr) {
		Map<String, Object> r = new LinkedHashMap<>(pr);
		String price = s(money(d(pr.get("price")))), img = "dish_" + pr.get("productId");
		r.putAll(m("price", price, "minPrice", price, "maxPrice", price, "smallImageUrl", img, "largeImageUrl", img, "productDesc", pr.get("description"),
				"remark", "", "isContains", "N", "status", "1", "deleteFlag", "NO",
				"priceUnit", find(b.list("companies"), "companyId", pr.get("companyId")).get("currencyUom")));
		return r;
	}

	Object companyInfo(Map<String, String> p) {
		Map<String, Object> c = company(p.get("companyId")), st = find(b.list("stores"), "storeId", p.get("storeId"));
		if (c == null) return fail(2, "NO_COMPANY");
		List<Map<String, Object>> here = new ArrayList<>(), all = new ArrayList<>(), said = new ArrayList<>();
		for (Map<String, Object> x : b.list("stores"))
			if (s(x.get("companyId")).equals(p.get("companyId"))) (s(x.get("cityId")).equals(p.get("cityId")) ? here : all).add(x);
		if (here.isEmpty()) here = all;
		if (st == null) st = here.get(0);
		for (Map<String, Object> cm : b.comments)
			if (s(cm.get("companyId")).equals(p.get("companyId"))) said.add(cm);
		String from = s(c.get("preServedStartTime")), to = s(c.get("preServedEndTime"));
		return ok(m("company", c, "commentCount", s(said.size()), "activeInfo", c.get("activeInfo"), "storeCount", here.size(),
				"storeId", s(st.get("storeId")), "storeName", st.get("storeName"), "storeAddress", st.get("storeAddress"),
				"showServiceTime", from.substring(0, 5) + "-" + to.substring(0, 5), "isServiceTime", open(c, hhmm(null)) ? "YES" : "NO",
				"commentObject", said.isEmpty() ? null : said.get(0)));
	}

	/** Null when the cart (productJson) can be ordered at estimatedDeliveryTime (or now), else {productNames, type}. */
	Map<String, Object> check(Map<String, String> p) {
		Map<String, Object> cart;
		try {
			cart = GSON.fromJson(p.get("productJson"), Map.class);
		} catch (RuntimeException e) {
			cart = null;
		}
		if (cart == null) return m("productNames", List.of(), "type", 7);
		Map<String, Object> c = find(b.list("companies"), "companyId", cart.get("companyId")), st = find(b.list("stores"), "storeId", p.get("storeId"));
		List<Map<String, Object>> items = (List<Map<String, Object>>) cart.get("productList");
		if (c == null || l(p.get("storeId")) > 0 && (st == null || !s(st.get("companyId")).equals(s(c.get("companyId")))))
			return m("productNames", List.of(), "type", 6);
		if (items == null || items.isEmpty()) return m("productNames", List.of(), "type", 4);
		String when = s(p.get("estimatedDeliveryTime")).replace('_', ' ');
		LocalDateTime at;
		try {
			at = when.isEmpty() ? LocalDateTime.now() : LocalDateTime.parse(when, DATE);
		} catch (RuntimeException e) {
			return m("productNames", List.of(), "type", 7);
		}
		String t = hhmm(when);
		if (at.isBefore(LocalDateTime.now().minusMinutes(1))) return m("productNames", List.of(), "type", 9);
		if (!open(c, t)) return m("productNames", List.of(), "type", 10);
		List<String> gone = new ArrayList<>(), late = new ArrayList<>(), priced = new ArrayList<>();
		for (Map<String, Object> it : items) {
			Map<String, Object> pr = find(b.list("products"), "productId", l(it.get("productId")));
			if (pr == null || !s(pr.get("companyId")).equals(s(c.get("companyId"))) || "YES".equals(pr.get("outOfStock"))) {
				gone.add(s(pr == null ? it.get("productName") : pr.get("productChName")));
				continue;
			}
			for (Map<String, Object> part : (List<Map<String, Object>>) it.getOrDefault("toProductId", List.of())) {
				Map<String, Object> pp = find(b.list("products"), "productId", l(part.get("productId")));
				if (pp == null || "YES".equals(pp.get("outOfStock"))) gone.add(s(part.get("productName")));
			}
			Map<String, Object> cat = find(b.list("categories"), "categoryId", pr.get("categoryId"));
			String w = s(cat.get("comments1"));
			if (!w.isEmpty() && !within(w.split("-")[0], w.split("-")[1], t)) late.add(s(pr.get("productChName")));
			if (Math.abs(d(it.get("unitPrice")) - d(pr.get("price"))) > 0.005) priced.add(s(pr.get("productChName")));
		}
		if (!gone.isEmpty()) return m("productNames", gone, "type", 5);
		if (!late.isEmpty()) return m("productNames", late, "type", 3);
		return priced.isEmpty() ? null : m("productNames", priced, "type", 7);
	}
}
