// Stand-in for the app's backend: the UDP chat server, chat history over HTTP and the restaurant's replies.
package server;

import static server.Backend.*;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's datagrams are hand-built JSON (text unescaped, type 8 with a stray "}), so they are read
 * as "key":"value" pairs. Customer messages are type "1", the restaurant's type "2".
 */
class Chat {
	static final Pattern PAIR = Pattern.compile("\"(\\w+)\":\"(.*?)\"(?=,\"\\w+\":|\\s*})", Pattern.DOTALL);// texts may hold line breaks
	final Backend b;
	/** Where each customer's presence, heartbeat or message last came from. */
	final Map<String, SocketAddress> peers = new HashMap<>();

	Chat(Backend b) {
		this.b = b;
		b.routes.put("im/message/list", p -> {
			List<Object> r = new ArrayList<>();
			for (Map<String, Object> x : b.messages)
				if (x.get("customerId").equals(p.get("customerId")))
					r.add(m("messageId", x.get("messageId"), "createDate", x.get("createDate"), "type", x.get("type"), "orderId", x.get("orderId"),
							"content", s(x.get("content")).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>")));// the app reads it as HTML
			return ok(r);
		});
		b.routes.put("im/message/getNoViewImList", p -> {
			int n = 0;
			for (Map<String, Object> x : b.messages)
				if (x.get("customerId").equals(p.get("customerIdStr")) && x.get("type").equals("2") && x.get("read").equals(false)) n++;
			return ok(m("count", n));
		});
		b.routes.put("im/message/confirmMessage", p -> mark(p.get("messageCodes"), "delivered"));
		b.routes.put("im/message/imUpdateStatus", p -> mark(p.get("messageCodes"), "read"));
		b.routes.put("control/reply", this::reply);
	}

	void listen() {
		Thread t = new Thread(() -> {
			byte[] buf = new byte[8192];
			while (!b.udp.isClosed()) {
				try {
					DatagramPacket pk = new DatagramPacket(buf, buf.length);
					b.udp.receive(pk);
					Map<String, String> f = new HashMap<>();
					Matcher mt = PAIR.matcher(new String(pk.getData(), 0, pk.getLength(), StandardCharsets.UTF_8));
					while (mt.find()) f.putIfAbsent(mt.group(1), mt.group(2));
					synchronized (b) {
						packet(f, pk.getSocketAddress());
					}
				} catch (IOException e) {
					if (!b.udp.isClosed()) e.printStackTrace();
				}
			}
		}, "chat-udp");
		t.setDaemon(true);
		t.start();
	}

	/** Type 3 presence, 5 heartbeat, 1 message (stored, acknowledged with its imid), 7 received, 8 read. */
	void packet(Map<String, String> f, SocketAddress from) throws IOException {
		String type = s(f.get("type")), cid = s(f.get("customerId")), order = s(f.get("orderId"));
		if (!cid.isEmpty() && type.matches("[135]")) peers.put(cid, from);
		if (type.equals("1")) {
			b.messages.add(m("messageId", s(b.next()), "imid", s(f.get("imid")), "customerId", cid, "orderId", order, "content", s(f.get("content")),
					"type", "1", "createDate", now(), "contactNo", s(f.get("contactNo")), "name", s(f.get("name")), "cityId", s(f.get("cityId")),
					"delivered", true, "read", true));
			send(from, m("imid", s(f.get("imid"))));
		} else if (type.equals("7")) {
			mark(f.get("messageCodes"), "delivered");
		} else if (type.equals("8")) {
			for (Map<String, Object> x : b.messages)
				if (x.get("type").equals("2") && (order.isEmpty() ? x.get("customerId").equals(cid) : x.get("orderId").equals(order))) x.put("read", true);
		}
	}

	void send(SocketAddress to, Map<String, Object> msg) throws IOException {
		byte[] data = GSON.toJson(msg).getBytes(StandardCharsets.UTF_8);
		b.udp.send(new DatagramPacket(data, data.length, to));
	}

	/** Sets the flag on the messages whose messageId or imid is among the comma-separated codes. */
	Object mark(String codes, String flag) {
		for (String code : s(codes).split(","))
			for (Map<String, Object> x : b.messages)
				if (!code.isEmpty() && (code.equals(x.get("messageId")) || code.equals(x.get("imid")))) x.put(flag, true);
		return ok(null);
	}

	/** The restaurant's reply: stored, and pushed to the address the customer last wrote from, if any. */
	Object reply(Map<String, String> p) throws IOException {
		String cid = s(p.get("customerId")), order = s(p.get("orderId")), text = s(p.get("text"));
		if (b.customer(cid) == null) return fail(2, "NO_CUSTOMER");
		Map<String, Object> o = find(b.orders, "headerId", order);
		if (o == null) o = find(b.orders, "customerId", cid);
		Object companyId = p.containsKey("companyId") ? p.get("companyId") : o != null ? o.get("companyId") : b.list("companies").get(0).get("companyId");
		Map<String, Object> c = find(b.list("companies"), "companyId", companyId);
		if (c == null) return fail(2, "NO_COMPANY");
		String code = s(b.next()), at = now();
		Map<String, Object> push = m("messageCode", code, "orderId", order, "customerId", cid, "companyId", s(c.get("companyId")),
				"companyName", c.get("name"), "sendTime", at, "content", text);
		if ("1".equals(p.get("updateOrder"))) push.put("updateOrder", "1");
		if (GSON.toJson(push).getBytes(StandardCharsets.UTF_8).length > 1064) return fail(2, "TOO_LONG");
		b.messages.add(m("messageId", code, "imid", "", "customerId", cid, "orderId", order, "content", text, "type", "2", "createDate", at,
				"companyId", s(c.get("companyId")), "delivered", false, "read", false));
		SocketAddress to = peers.get(cid);
		if (to != null) send(to, push);
		return ok(m("messageCode", code, "sent", to != null));
	}
}
