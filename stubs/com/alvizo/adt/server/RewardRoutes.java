// 替身（后台服务的一部分）：奖励——摇一摇开关与抽取、红包（未领、已领、领取、统计）、优惠券。
package com.alvizo.adt.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.alvizo.adt.server.StubServer.fail;
import static com.alvizo.adt.server.StubServer.field;
import static com.alvizo.adt.server.StubServer.fmt;
import static com.alvizo.adt.server.StubServer.money;
import static com.alvizo.adt.server.StubServer.now;
import static com.alvizo.adt.server.StubServer.ok;
import static com.alvizo.adt.server.StubServer.page;
import static com.alvizo.adt.server.StubServer.pick;
import static com.alvizo.adt.server.StubServer.s;
import static com.alvizo.adt.server.StubServer.toInt;
import static com.alvizo.adt.server.StubServer.today;

class RewardRoutes {

	final StubServer srv;

	RewardRoutes(StubServer s) {
		srv = s;
		s.open("reward/getShake", this::getShake);
		s.auth("reward/shakeashake", this::shake);
		s.auth("reward/redBags/{redBagId}/open", this::open);
		s.auth("reward/redBags/notOpen", r -> redBags(r, "0"));
		s.auth("reward/redBags/opened", r -> redBags(r, "1"));
		s.auth("reward/openRedBagsCount", this::openedCount);
		s.auth("reward/vouchers", this::vouchers);
		s.auth("reward/coupon", this::coupons);
	}

	// 摇一摇 / 洗车清洗 开关
	JsonObject getShake(StubServer.Req r) {
		JsonObject o = ok();
		o.addProperty("value", s(srv.settings(), "shakeSwitch"));
		return o;
	}

	// 摇一摇：每次送货完成得 3 次机会，每天有上限；结果 1 图片、2 笑话、3 红包
	JsonObject shake(StubServer.Req r) {
		JsonObject c = r.me;
		if (!"1".equals(s(srv.settings(), "shakeSwitch"))) return fail("1", "摇一摇活动暂未开放");
		if (!today().equals(s(c, "shakeDate"))) {
			c.addProperty("shakeDate", today());
			c.addProperty("shakesToday", 0);
		}
		JsonArray element = new JsonArray();
		JsonObject o = ok();
		o.add("element", element);
		int chances = toInt(s(c, "shakeChances"), 0);
		int todayCount = c.get("shakesToday").getAsInt();
		if (todayCount >= srv.settings().get("shakeDailyLimit").getAsInt()) {
			element.add(field("value", "10"));
			element.add(field("value", "0"));
			return o;
		}
		if (chances <= 0) {
			element.add(field("value", "9"));
			element.add(field("value", "0"));
			return o;
		}
		c.addProperty("shakeChances", chances - 1);
		c.addProperty("shakesToday", todayCount + 1);
		String kind = srv.nextShake != null ? srv.nextShake : String.valueOf(1 + srv.random.nextInt(3));
		srv.nextShake = null;
		element.add(field("value", kind));
		if ("1".equals(kind)) {
			JsonArray pics = srv.table("shakePictures");
			element.add(field("value", pics.get(srv.random.nextInt(pics.size())).getAsString()));
		} else if ("2".equals(kind)) {
			JsonArray jokes = srv.table("jokes");
			element.add(field("value", jokes.get(srv.random.nextInt(jokes.size())).getAsString()));
		} else {
			element.add(field("value", s(newRedBag(r.meId()), "id")));
		}
		return o;
	}

	/** 给司机发一个未领取的红包，金额在设定范围内随机 */
	JsonObject newRedBag(String customerId) {
		BigDecimal min = money(s(srv.settings(), "redBagMin"));
		BigDecimal max = money(s(srv.settings(), "redBagMax"));
		BigDecimal m = min.add(max.subtract(min).multiply(new BigDecimal(srv.random.nextDouble())));
		JsonObject b = new JsonObject();
		b.addProperty("id", srv.nextId("redBags", "id"));
		b.addProperty("customerId", customerId);
		b.addProperty("money", fmt(m));
		b.addProperty("status", "0");
		b.addProperty("situation", "1");
		b.addProperty("dateCreated", now());
		b.addProperty("receiveTime", "");
		srv.table("redBags").add(b);
		return b;
	}

	// 领取红包：金额进余额；已领过 error "-1009"
	JsonObject open(StubServer.Req r) {
		JsonObject b = srv.mine(r, "redBags", r.p("redBagId"));
		if (b == null) return fail("1", "红包不存在");
		if ("1".equals(s(b, "status"))) return fail("-1009", "该红包已领取");
		b.addProperty("status", "1");
		b.addProperty("situation", "2");
		b.addProperty("receiveTime", now());
		WalletRoutes.addBalance(r.me, money(s(b, "money")));
		return pick(b, ok(), "id", "dateCreated", "status", "receiveTime", "situation", "money");
	}

	List<JsonObject> myRedBags(StubServer.Req r, String status) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject b : srv.mine(r, "redBags")) {
			if (status.equals(s(b, "status"))) l.add(b);
		}
		return l;
	}

	JsonObject redBags(StubServer.Req r, String status) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject b : myRedBags(r, status)) {
			items.add(pick(b, new JsonObject(), "id", "dateCreated", "status", "receiveTime", "situation", "money"));
		}
		Collections.reverse(items);
		return page(r, items);
	}

	// 已领红包的个数和总金额
	JsonObject openedCount(StubServer.Req r) {
		List<JsonObject> opened = myRedBags(r, "1");
		BigDecimal sum = BigDecimal.ZERO;
		for (JsonObject b : opened) sum = sum.add(money(s(b, "money")));
		JsonArray element = new JsonArray();
		element.add(field("value", String.valueOf(opened.size())));
		element.add(field("value", fmt(sum)));
		JsonObject o = ok();
		o.add("element", element);
		return o;
	}

	static boolean expired(JsonObject q) {
		return s(q, "expirationDate").compareTo(today()) < 0;
	}

	/** 优惠券可用：未使用（"1"）且未过期 */
	static boolean usable(JsonObject q) {
		return "1".equals(s(q, "situation")) && !expired(q);
	}

	/** 优惠券回复：过期的按已失效（"2"）给出，带所属服务类别 */
	JsonObject coupon(JsonObject q) {
		JsonObject o = pick(q, new JsonObject(), "id", "money", "couponNum", "situation", "expirationDate");
		if (expired(q)) o.addProperty("situation", "2");
		JsonObject cat = srv.find("categories", "id", s(q, "categoryId"));
		o.add("category", pick(cat, new JsonObject(), "id", "name"));
		return o;
	}

	// 某件商品可用的优惠券（未传 skuId 时为全部可用的）
	JsonObject vouchers(StubServer.Req r) {
		String category = "";
		if (!"".equals(r.p("skuId"))) {
			JsonObject sku = srv.find("products", "id", r.p("skuId"));
			if (sku == null) return fail("1", "商品不存在");
			category = s(sku, "categoryId");
		}
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject q : srv.mine(r, "coupons")) {
			if (!"".equals(category) && !category.equals(s(q, "categoryId"))) continue;
			if (usable(q)) items.add(coupon(q));
		}
		return page(r, items);
	}

	// 我的全部优惠券
	JsonObject coupons(StubServer.Req r) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject q : srv.mine(r, "coupons")) items.add(coupon(q));
		return page(r, items);
	}
}
