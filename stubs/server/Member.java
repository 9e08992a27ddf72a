// Stand-in for the app's backend: SMS login, customers, invitation codes, addresses, push ids and feedback.
package server;

import static server.Backend.*;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

class Member {
	final Backend b;
	final Random rnd = new Random();

	Member(Backend b) {
		this.b = b;
		b.routes.put("member/contactno/get", this::sendCode);
		b.routes.put("member/contactno/check", this::login);
		b.routes.put("member/customer/info", p -> {
			Map<String, Object> c = b.customer(p.get("customerId"));
			return c == null ? fail(2, "NO_CUSTOMER") : ok(c);
		});
		b.routes.put("member/customer/save", p -> {
			Map<String, Object> c = b.customer(p.get("customerId"));
			if (c == null) return fail(2, "NO_CUSTOMER");
			c.putAll(m("name", s(p.get("name")), "email", s(p.get("email")), "gender", l(p.get("gender"))));
			return ok(c);
		});
		b.routes.put("business/configuration/getInvitationCode", p -> {
			Map<String, Object> c = b.customer(p.get("customerId"));
			return c == null ? fail(2, "NO_CUSTOMER") : ok(m("invitationCode", invitation(c)));
		});
		b.routes.put("member/customer/getActivityInvitationCode", p -> {
			Map<String, Object> c = b.customer(p.get("customerId"));
			return c == null ? fail(3, "NO_ACTIVITY") : ok(m("activityCode", invitation(c), "url", "page/invite?cityId=" + s(p.get("cityId")),
					"content", "我在用外卖App点餐，点 http://www.demoshop.example/special/140501/index.php?v=2.4&c=XXXXXX 注册，一起享新客优惠"));
		});
		b.routes.put("member/customer/address", p -> {
			List<Object> r = new ArrayList<>();
			for (Map<String, Object> a : b.addresses)
				if (s(a.get("customerId")).equals(p.get("customerId")) && (!"1".equals(p.get("cf")) || d(a.get("latitude")) != 0)) r.add(a);
			return ok(r);
		});
		b.routes.put("member/address/save", p -> {
			Map<String, Object> c = b.customer(p.get("customerId"));
			if (c == null) return fail(2, "NO_CUSTOMER");
			Map<String, Object> a = m("postalAddressId", b.next(), "customerId", c.get("customerId"),
					"isDefault", find(b.addresses, "customerId", c.get("customerId")) == null ? "YES" : "NO");
			b.addresses.add(fill(a, p));
			return ok(a);
		});
		b.routes.put("member/address/update", p -> {
			Map<String, Object> a = find(b.addresses, "postalAddressId", p.get("postalAddressId"));
			return a == null ? fail(2, "NO_ADDRESS") : ok(fill(a, p));
		});
		b.routes.put("member/address/apply", p -> {
			Map<String, Object> a = find(b.addresses, "postalAddressId", p.get("postalAddressId"));
			if (a == null || !s(a.get("customerId")).equals(p.get("customerId"))) return fail(2, "NO_ADDRESS");
			for (Map<String, Object> x : b.addresses)
				if (x.get("customerId").equals(a.get("customerId"))) x.put("isDefault", x == a ? "YES" : "NO");
			return ok(a);
		});
		b.routes.put("member/address/delete", p -> {
			Map<String, Object> a = find(b.addresses, "postalAddressId", p.get("postalAddressId"));
			if (a == null) return fail(2, "NO_ADDRESS");
			b.addresses.remove(a);
			Map<String, Object> next = find(b.addresses, "customerId", a.get("customerId"));
			if ("YES".equals(a.get("isDefault")) && next != null) next.put("isDefault", "YES");
			return ok(null);
		});
		b.routes.put("member/customerClient/saveGexinInfo", p -> {
			b.pushClients.add(new LinkedHashMap<>(p));
			return ok(null);
		});
		b.routes.put("im/proposal/save", p -> {
			if (s(p.get("description")).trim().isEmpty()) return fail(2, "NO_DESCRIPTION");
			b.feedback.add(new LinkedHashMap<>(p));
			return ok(null);
		});
		b.routes.put("log/save", p -> ok(null));
	}

	Object sendCode(Map<String, String> p) {
		String phone = s(p.get("contactNo")).trim();
		if (!phone.matches("\\d{6,15}")) return fail(2, "手机号码格式不正确");
		String code = String.format("%04d", rnd.nextInt(10000));
		b.codes.put(phone, code);
		System.out.println("SMS to " + phone + ": code " + code);
		boolean known = find(b.customers, "mobile", phone) != null;
		return ok(m("isRegister", known ? "YES" : "NO", "isInvitationCode", known ? "NO" : "YES"));
	}

	/** Status 1 logs in (making the customer on first login), 2 wrong code, 10 unknown invitation code. */
	Object login(Map<String, String> p) {
		String phone = s(p.get("contactNo")).trim(), inv = s(p.get("invitationCode")).trim();
		if (b.codes.get(phone) == null || !b.codes.get(phone).equals(s(p.get("checkCode")).trim())) return fail(2, "验证码错误");
		if (!inv.isEmpty() && find(b.customers, "invitationCode", inv) == null) return fail(10, "邀请码错误");
		b.codes.remove(phone);
		Map<String, Object> c = find(b.customers, "mobile", phone);
		boolean known = c != null;
		if (!known) {
			c = m("customerId", b.next(), "mobile", phone, "name", "", "gender", 0, "email", "", "invitationCode", "", "integral", "0",
					"invitedBy", inv, "channel", s(p.get("channel")));
			b.customers.add(c);
		}
		return ok(m("customerId", c.get("customerId"), "name", c.get("name"), "gender", c.get("gender"),
				"ispostalAddress", find(b.addresses, "customerId", c.get("customerId")) == null ? "NO" : "YES",
				"email", c.get("email"), "mobile", phone, "isRegister", known ? "YES" : "NO"));
	}

	/** The customer's invitation code, made on first use: six letters and digits. */
	String invitation(Map<String, Object> c) {
		while (s(c.get("invitationCode")).isEmpty()) {
			StringBuilder k = new StringBuilder();
			for (int i = 0; i < 6; i++) k.append("ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(rnd.nextInt(32)));
			if (find(b.customers, "invitationCode", k) == null) c.put("invitationCode", k.toString());
		}
		return s(c.get("invitationCode"));
	}

	static Map<String, Object> fill(Map<String, Object> a, Map<String, String> p) {
		for (String k : new String[] { "toName", "mobilePhone", "adeeressPart6", "adeeressPart4", "city" }) a.put(k, s(p.get(k)));
		a.put("longitude", d(p.get("longitude")));
		a.put("latitude", d(p.get("latitude")));
		return a;
	}
}
