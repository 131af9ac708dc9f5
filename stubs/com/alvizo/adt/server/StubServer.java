// 替身：司机端 App 的后台服务（/customer/api/v1/...）。
// 用 JDK 的 com.sun.net.httpserver 和 Gson 写成，数据全部在内存里，启动时从同目录的 seed.json 读入种子数据。
// 账户与令牌、短信验证码（随机 6 位，只打印到标准输出，不发短信）、认证、货源与订单、钱包、银行卡、支付密码、
// 充值提现、红包、摇一摇、优惠券、服务商家与商品、服务订单、聊天室、活动图、通知，都按请求和当前状态算出回复。
// 回复一律 HTTP 200 + JSON 对象；error 为空或 "0" 表示成功（按各调用方的判断写），失败时带 message。
package com.alvizo.adt.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {

	/** 一个接口的处理：由请求和当前状态算出回复 */
	interface Route {
		JsonObject handle(Req r) throws Exception;
	}

	/** 一次请求：路径变量、查询参数、表单字段（multipart）、上传的文件、当前登录的司机 */
	static class Req {
		String method;
		String path;
		final Map<String, String> vars = new HashMap<String, String>();
		final Map<String, String> query = new HashMap<String, String>();
		final Map<String, String> form = new HashMap<String, String>();
		final Map<String, String> files = new HashMap<String, String>();
		String token;
		JsonObject me;

		/** 取参数：路径变量、表单、查询串，依次查找；没有则为 "" */
		String p(String name) {
			if (vars.containsKey(name)) return vars.get(name);
			if (form.containsKey(name)) return form.get(name);
			if (query.containsKey(name)) return query.get(name);
			return "";
		}

		String meId() {
			return me == null ? "" : s(me, "id");
		}
	}

	private static class Entry {
		String[] segs;
		boolean auth;
		Route route;
	}

	private final HttpServer http;
	private final ExecutorService pool;
	private final List<Entry> routes = new ArrayList<Entry>();
	final JsonObject db;
	final Map<String, String> tokens = new HashMap<String, String>();
	final Map<String, String> smsCodes = new HashMap<String, String>();
	final Random random = new Random();
	String nextShake;

	private StubServer(int port) throws Exception {
		InputStream in = StubServer.class.getResourceAsStream("seed.json");
		if (in == null) throw new IllegalStateException("seed.json not on the class path");
		db = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		in.close();
		new AccountRoutes(this);
		new WalletRoutes(this);
		new RewardRoutes(this);
		new CargoRoutes(this);
		new ServiceRoutes(this);
		new ChatRoutes(this);
		http = HttpServer.create(new InetSocketAddress(port), 0);
		pool = Executors.newCachedThreadPool();
		http.setExecutor(pool);
		http.createContext("/", this::exchange);
		http.start();
	}

	// ---------------------------------------------------------------- 启动与测试用的接口

	/** 在 port 上启动（0 = 任一空闲端口） */
	public static StubServer start(int port) {
		try {
			return new StubServer(port);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** 服务器最近给该手机号生成的验证码（即它打印到输出的那个），没有则 null */
	public synchronized String lastSmsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** 指定下一次摇一摇的结果："1" 图片、"2" 笑话、"3" 红包；null 恢复随机 */
	public synchronized void setNextShake(String kind) {
		nextShake = kind;
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		StubServer s = start(port);
		System.out.println("StubServer listening on port " + s.port());
	}

	// ---------------------------------------------------------------- 路由

	/** 不需要登录的接口；pattern 是 api/v1/ 之后的路径，{name} 为路径变量 */
	void open(String pattern, Route r) {
		add(pattern, false, r);
	}

	/** 需要 Authorization 里有效令牌的接口 */
	void auth(String pattern, Route r) {
		add(pattern, true, r);
	}

	private void add(String pattern, boolean auth, Route r) {
		Entry e = new Entry();
		e.segs = pattern.split("/");
		e.auth = auth;
		e.route = r;
		routes.add(e);
	}

	private void exchange(HttpExchange ex) {
		JsonObject reply;
		try {
			reply = dispatch(ex);
		} catch (Exception e) {
			e.printStackTrace();
			reply = fail("500", "服务器内部错误：" + e);
		}
		try {
			byte[] out = reply.toString().getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
			ex.sendResponseHeaders(200, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	private JsonObject dispatch(HttpExchange ex) throws Exception {
		Req r = new Req();
		r.method = ex.getRequestMethod();
		r.path = ex.getRequestURI().getRawPath();
		parseUrlencoded(ex.getRequestURI().getRawQuery(), r.query);
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (body.length > 0 && type != null && type.toLowerCase().startsWith("multipart/")) {
			parseMultipart(body, type, r);
		}
		String auth = ex.getRequestHeaders().getFirst("Authorization");
		if (auth != null) {
			String[] words = auth.trim().split("\\s+");
			if (words.length > 1) r.token = words[1];
		}
		int at = r.path.indexOf("/api/v1/");
		String rel = at < 0 ? r.path : r.path.substring(at + "/api/v1/".length());
		String[] segs = rel.split("/");
		for (int i = 0; i < segs.length; i++) segs[i] = URLDecoder.decode(segs[i], "UTF-8");

		Entry best = null;
		int bestLiterals = -1;
		for (Entry e : routes) {
			int lit = match(e.segs, segs);
			if (lit > bestLiterals) {
				best = e;
				bestLiterals = lit;
			}
		}
		if (best == null) {
			System.out.println("StubServer: no route for " + r.method + " " + r.path);
			return fail("404", "接口不存在：" + r.path);
		}
		for (int i = 0; i < best.segs.length; i++) {
			if (best.segs[i].startsWith("{")) r.vars.put(best.segs[i].substring(1, best.segs[i].length() - 1), segs[i]);
		}
		synchronized (this) {
			if (r.token != null) {
				String id = tokens.get(r.token);
				if (id != null) r.me = find("customers", "id", id);
			}
			if (best.auth && r.me == null) {
				return fail("401", "登录已失效，请重新登录");
			}
			return best.route.handle(r);
		}
	}

	/** 匹配则返回字面段数（越多越具体），否则 -1 */
	private static int match(String[] pattern, String[] segs) {
		if (pattern.length != segs.length) return -1;
		int lit = 0;
		for (int i = 0; i < pattern.length; i++) {
			if (pattern[i].startsWith("{")) continue;
			if (!pattern[i].equals(segs[i])) return -1;
			lit++;
		}
		return lit;
	}

	// ---------------------------------------------------------------- 请求体解析

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) bos.write(buf, 0, n);
		return bos.toByteArray();
	}

	private static void parseUrlencoded(String s, Map<String, String> into) throws Exception {
		if (s == null || s.length() == 0) return;
		for (String pair : s.split("&")) {
			if (pair.length() == 0) continue;
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
		}
	}

	/** multipart/form-data：文字段按 UTF-8 取值，文件段记下文件名 */
	private static void parseMultipart(byte[] body, String type, Req r) {
		String boundary = null;
		for (String p : type.split(";")) {
			p = p.trim();
			if (p.startsWith("boundary=")) boundary = p.substring(9).replace("\"", "");
		}
		if (boundary == null) return;
		// ISO-8859-1 一字节对一字符，切分后再还原成字节按 UTF-8 解码
		String all = new String(body, StandardCharsets.ISO_8859_1);
		String[] parts = all.split("--" + java.util.regex.Pattern.quote(boundary));
		for (String part : parts) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) continue;
			String headers = part.substring(0, head);
			String content = part.substring(head + 4);
			if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
			String name = attr(headers, "name");
			if (name == null) continue;
			String filename = attr(headers, "filename");
			if (filename != null) {
				r.files.put(name, filename);
			} else {
				r.form.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	private static String attr(String headers, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern
				.compile("[;\\s]" + key + "=\"([^\"]*)\"", java.util.regex.Pattern.CASE_INSENSITIVE).matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	// ---------------------------------------------------------------- 回复与数据的小工具

	static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("error", "");
		return o;
	}

	/** 以 error == "0" 判断成功的调用方用 */
	static JsonObject ok0(String message) {
		JsonObject o = new JsonObject();
		o.addProperty("error", "0");
		o.addProperty("message", message);
		return o;
	}

	/** 以 value == "success" 判断成功的调用方用 */
	static JsonObject success() {
		JsonObject o = ok();
		o.addProperty("value", "success");
		return o;
	}

	static JsonObject fail(String error, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("error", error);
		o.addProperty("message", message);
		return o;
	}

	/** 路径里的 {id} 必须是当前登录的司机，否则返回错误回复 */
	static JsonObject notMine(Req r) {
		return r.meId().equals(r.p("id")) ? null : fail("403", "无权操作该账户");
	}

	/** 列表回复 {count, page, pageNum, pageSize, items}，按 page / pageSize 分页（默认第 1 页，每页 10 条） */
	static JsonObject page(Req r, List<JsonObject> all) {
		int size = toInt(r.p("pageSize"), 10);
		if (size <= 0) size = 10;
		int pageNum = Math.max(1, (all.size() + size - 1) / size);
		int page = toInt(r.p("page"), 1);
		if (page < 1) page = 1;
		JsonArray items = new JsonArray();
		for (int i = (page - 1) * size; i < Math.min(all.size(), page * size); i++) items.add(all.get(i));
		JsonObject o = ok();
		o.addProperty("count", String.valueOf(all.size()));
		o.addProperty("page", String.valueOf(page));
		o.addProperty("pageNum", String.valueOf(pageNum));
		o.addProperty("pageSize", String.valueOf(size));
		o.add("items", items);
		return o;
	}

	static int toInt(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	/** 金额、经纬度等数字文本，不是数字则 null */
	static BigDecimal money(String s) {
		try {
			return new BigDecimal(s.trim());
		} catch (Exception e) {
			return null;
		}
	}

	static String fmt(BigDecimal m) {
		return m.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/** 字段的文本值；没有或为 null 时为 "" */
	static String s(JsonObject o, String key) {
		if (o == null) return "";
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static JsonObject obj(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e != null && e.isJsonObject() ? e.getAsJsonObject() : null;
	}

	/** 只有一个字段的对象，如 {"amount": "35.00"}、{"value": "success"} */
	static JsonObject field(String key, String value) {
		JsonObject o = new JsonObject();
		o.addProperty(key, value);
		return o;
	}

	/** 复制指定字段（用于从内部记录拼出回复，不带内部字段） */
	static JsonObject pick(JsonObject from, JsonObject into, String... keys) {
		for (String k : keys) {
			JsonElement e = from == null ? null : from.get(k);
			if (e != null && !e.isJsonNull()) into.add(k, e.deepCopy());
			else into.addProperty(k, "");
		}
		return into;
	}

	/** 后台设置（摇一摇开关与次数、红包金额范围、客服电话） */
	JsonObject settings() {
		return db.getAsJsonObject("settings");
	}

	JsonArray table(String name) {
		JsonArray a = db.getAsJsonArray(name);
		if (a == null) {
			a = new JsonArray();
			db.add(name, a);
		}
		return a;
	}

	List<JsonObject> rows(String name) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : table(name)) l.add(e.getAsJsonObject());
		return l;
	}

	JsonObject find(String name, String key, String value) {
		for (JsonElement e : table(name)) {
			if (value.equals(s(e.getAsJsonObject(), key))) return e.getAsJsonObject();
		}
		return null;
	}

	/** 当前司机在该表里的记录（customerId 为本人），按表中顺序 */
	List<JsonObject> mine(Req r, String name) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : rows(name)) {
			if (r.meId().equals(s(o, "customerId"))) l.add(o);
		}
		return l;
	}

	/** 当前司机在该表里编号为 id 的记录；没有或不是本人的为 null */
	JsonObject mine(Req r, String name, String id) {
		JsonObject o = find(name, "id", id);
		return o != null && r.meId().equals(s(o, "customerId")) ? o : null;
	}

	/** 新记录的编号：该表里最大的数字编号 + 1 */
	String nextId(String name, String key) {
		long max = 0;
		for (JsonElement e : table(name)) {
			try {
				max = Math.max(max, Long.parseLong(s(e.getAsJsonObject(), key)));
			} catch (NumberFormatException ignore) {
			}
		}
		return String.valueOf(max + 1);
	}

	/** 订单号：前缀 + 日期 + 编号后三位，如 DD20160601001 */
	static String orderNumber(String prefix, String id) {
		return prefix + today().replace("-", "") + String.format("%03d", Integer.parseInt(id) % 1000);
	}

	String newToken() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	/** 给司机发一条通知（在通知列表里可见） */
	void notify(String customerId, String title, String message) {
		JsonObject n = new JsonObject();
		n.addProperty("id", nextId("notifications", "id"));
		n.addProperty("customerId", customerId);
		n.addProperty("title", title);
		n.addProperty("message", message);
		n.addProperty("createDate", now());
		table("notifications").add(n);
	}
}
