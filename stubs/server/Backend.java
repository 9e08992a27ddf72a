// Stand-in for the app's own backend: its HTTP API and UDP chat server on 127.0.0.1, one port for both.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

/**
 * Routes are the app's paths with repeated slashes collapsed and no leading slash. Every handler
 * runs under this object's lock; its result is sent as UTF-8 JSON, gzipped only when asked.
 */
public class Backend {
	interface Handler {
		Object handle(Map<String, String> p) throws Exception;
	}

	static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping()
			.setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
	static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	final Map<String, Handler> routes = new HashMap<>();
	final Map<String, Object> seed;
	final Map<String, String> codes = new HashMap<>();
	final List<Map<String, Object>> customers = new ArrayList<>(), addresses = new ArrayList<>(),
			orders = new ArrayList<>(), comments = new ArrayList<>(), messages = new ArrayList<>(),
			feedback = new ArrayList<>(), pushClients = new ArrayList<>();
	final Shop shop;
	final Chat chat;
	int seq = 1000;
	String base;
	HttpServer http;
	DatagramSocket udp;
	ExecutorService pool;

	@SuppressWarnings("unchecked")
	Backend() throws Exception {
		try (InputStreamReader r = new InputStreamReader(Backend.class.getResourceAsStream("/server/seed.json"), StandardCharsets.UTF_8)) {
			seed = GSON.fromJson(r, Map.class);
		}
		shop = new Shop(this);
		new Member(this);
		new Orders(this);
		chat = new Chat(this);
		routes.put("version/check", p -> {
			Map<String, Object> v = new LinkedHashMap<>((Map<String, Object>) seed.get("version"));
			v.put("downloadPath", base + "download/update-" + v.get("versionNumber") + ".apk");
			v.put("apiUrl", base.substring(0, base.length() - 1));
			return List.of(v);
		});
		routes.put("control/version", p -> {
			Map<String, Object> v = (Map<String, Object>) seed.get("version");
			v.put("versionNumber", Long.parseLong(p.get("number")));
			v.put("dead", Long.parseLong(p.getOrDefault("dead", "0")));
			return ok(v);
		});
	}

	/** Starts HTTP (TCP) and the chat server (UDP) on 127.0.0.1:port; port 0 takes a free one. */
	public static Backend start(int port) throws Exception {
		Backend b = new Backend();
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		for (int tries = 0;; tries++) {
			b.http = HttpServer.create(new InetSocketAddress(lo, port), 50);
			try {
				b.udp = new DatagramSocket(new InetSocketAddress(lo, b.http.getAddress().getPort()));
				break;
			} catch (java.net.SocketException e) {
				b.http.stop(0);
				if (port != 0 || tries > 20) throw e;
			}
		}
		b.base = "http://127.0.0.1:" + b.port() + "/";
		b.pool = Executors.newCachedThreadPool();
		b.http.setExecutor(b.pool);
		b.http.createContext("/", b::serve);
		b.http.start();
		b.chat.listen();
		return b;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("anlai.port", 18080);
		Backend b = start(port);
		System.out.println("Backend listening on " + b.base + " (HTTP) and udp://127.0.0.1:" + b.port());
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		udp.close();
		pool.shutdownNow();
	}

	/** The last code sent by SMS to that phone, or null; a successful login uses it up. */
	public synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	/** Saved push registrations (saveGexinInfo forms), oldest first. */
	public synchronized List<Map<String, Object>> pushClients() {
		return new ArrayList<>(pushClients);
	}

	/** All orders, newest first, deleted ones included (key "deleted"). */
	public synchronized List<Map<String, Object>> orders() {
		return new ArrayList<>(orders);
	}

	/** Chat messages of both sides, oldest first; type "1" customer, "2" restaurant. */
	public synchronized List<Map<String, Object>> messages() {
		return new ArrayList<>(messages);
	}

	/** Feedback forms, oldest first. */
	public synchronized List<Map<String, Object>> feedback() {
		return new ArrayList<>(feedback);
	}

	void serve(HttpExchange ex) throws java.io.IOException {
		int code = 200;
		String type = "application/json;charset=UTF-8";
		byte[] body;
		try {
			URI u = ex.getRequestURI();
			// "//brand/..." parses as authority "brand"; put it back into the path.
			String path = (u.getScheme() == null && u.getRawAuthority() != null ? "/" + u.getRawAuthority() : "") + u.getRawPath();
			path = path.replaceAll("/+", "/").replaceAll("^/|/$", "");
			Map<String, String> p = new HashMap<>();
			form(u.getRawQuery(), p);
			form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
			Handler h = routes.get(path);
			if (path.startsWith("res/") && path.endsWith(".png")) {
				type = "application/octet-stream";// image/png makes a JVM's URL.getContent() return an ImageProducer
				body = png(path);
			} else if (path.startsWith("download/")) {
				type = "application/vnd.android.package-archive";
				body = ("placeholder update for " + path).getBytes(StandardCharsets.UTF_8);
			} else if (path.startsWith("page/")) {
				type = "text/html;charset=UTF-8";
				body = ("<html><body><h3>" + path.substring(5) + "</h3><a href=\"51wm://share\">share</a></body></html>").getBytes(StandardCharsets.UTF_8);
			} else if (h == null) {
				code = 404;
				body = GSON.toJson(fail(404, "NOT_FOUND")).getBytes(StandardCharsets.UTF_8);
			} else {
				synchronized (this) {
					body = GSON.toJson(h.handle(p)).getBytes(StandardCharsets.UTF_8);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			body = GSON.toJson(fail(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
		}
		String enc = ex.getRequestHeaders().getFirst("Accept-Encoding");
		if (enc != null && enc.contains("gzip")) {
			ByteArrayOutputStream bo = new ByteArrayOutputStream();
			try (GZIPOutputStream gz = new GZIPOutputStream(bo)) {
				gz.write(body);
			}
			body = bo.toByteArray();
			ex.getResponseHeaders().set("Content-Encoding", "gzip");
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');// a null form value comes as the bare name
			if (i != 0 && !kv.isEmpty()) p.put(dec(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : dec(kv.substring(i + 1)));
		}
	}

	static String dec(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return s;
		}
	}

	/** A plain square whose colour follows the image stem. */
	static byte[] png(String path) throws java.io.IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(new Color(path.hashCode() & 0xffffff | 0x404040));
		g.fillRect(0, 0, 64, 64);
		g.dispose();
		ByteArrayOutputStream bo = new ByteArrayOutputStream();
		ImageIO.write(img, "png", bo);
		return bo.toByteArray();
	}

	/** Page no (1-based, default 1) of the given size (default 20). */
	static List<Object> page(List<?> rows, String no, String size) {
		int n = Math.max(1, (int) l(no)), z = size == null ? 20 : Math.max(1, (int) l(size));
		return new ArrayList<>(rows.subList(Math.min(rows.size(), (n - 1) * z), Math.min(rows.size(), n * z)));
	}

	int next() {
		return ++seq;
	}

	static String now() {
		return LocalDateTime.now().format(DATE);
	}

	/** Time stamp for values the app puts back into URLs (no space). */
	static String stamp() {
		return now().replace(' ', '_');
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> r = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
		return r;
	}

	static Map<String, Object> ok(Object data) {
		return m("status", 1, "message", "SUCCESS", "data", data, "time", stamp());
	}

	static Map<String, Object> fail(int status, String message) {
		return m("status", status, "message", message, "data", null, "time", stamp());
	}

	static String s(Object o) {
		return o == null ? "" : String.valueOf(o);
	}

	static double d(Object o) {
		try {
			return o instanceof Number ? ((Number) o).doubleValue() : Double.parseDouble(s(o).trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static long l(Object o) {
		return (long) d(o);
	}

	/** Money as a JSON number: 45 or 45.5, never 45.0. */
	static Number money(double v) {
		double r = Math.round(v * 100) / 100.0;
		return r == Math.rint(r) ? (Number) (long) r : (Number) r;
	}

	@SuppressWarnings("unchecked")
	List<Map<String, Object>> list(String key) {
		return (List<Map<String, Object>>) seed.get(key);
	}

	/** First row of rows whose key equals value (compared as text), or null. */
	static Map<String, Object> find(List<Map<String, Object>> rows, String key, Object value) {
		for (Map<String, Object> r : rows)
			if (s(r.get(key)).equals(s(value)) && !s(value).isEmpty()) return r;
		return null;
	}

	Map<String, Object> customer(Object id) {
		return find(customers, "customerId", id);
	}
}
