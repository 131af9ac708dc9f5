// 替身（后台服务的一部分）：服务——服务类别、附近的服务商家、商家的商品与价格、下单评价、
// 扫码商家的服务类别、商家商品分组、生成服务订单、余额支付服务订单（可用代金券）、未支付 / 已完成的服务订单。
// 服务订单状态：0 未支付，1 已支付（payType "1" 账号支付）。
package com.alvizo.adt.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.alvizo.adt.server.StubServer.fail;
import static com.alvizo.adt.server.StubServer.field;
import static com.alvizo.adt.server.StubServer.fmt;
import static com.alvizo.adt.server.StubServer.money;
import static com.alvizo.adt.server.StubServer.now;
import static com.alvizo.adt.server.StubServer.obj;
import static com.alvizo.adt.server.StubServer.ok;
import static com.alvizo.adt.server.StubServer.orderNumber;
import static com.alvizo.adt.server.StubServer.page;
import static com.alvizo.adt.server.StubServer.pick;
import static com.alvizo.adt.server.StubServer.s;
import static com.alvizo.adt.server.StubServer.success;

class ServiceRoutes {

	final StubServer srv;

	ServiceRoutes(StubServer s) {
		srv = s;
		s.auth("services", this::categories);
		s.auth("services/category", this::merchants);
		s.auth("services/merchantCommodityPrice", this::prices);
		s.auth("orders/orderStartNumber", this::orderWithRating);
		s.auth("services/getCategoryByMerchantId/{merchantId}", this::merchantCategories);
		s.auth("cargos/customer/getProduct/{merchantId}/{categoryId}", this::products);
		s.auth("cargos/customer/createProductOrder", this::createOrder);
		s.auth("cargos/customer/payProductOrder", this::payOrder);
		s.auth("accounts/productNoPay", r -> page(r, myOrders(r, "0")));
		s.auth("accounts/customer/consume", r -> page(r, myOrders(r, "1")));
	}

	// 服务类别
	JsonObject categories(StubServer.Req r) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject c : srv.rows("categories")) items.add(c.deepCopy());
		return page(r, items);
	}

	static boolean listed(JsonObject o, String key, String value) {
		JsonArray a = o.getAsJsonArray(key);
		if (a == null) return false;
		for (JsonElement e : a) {
			if (value.equals(e.getAsString())) return true;
		}
		return false;
	}

	/** 两点间的距离（公里） */
	static double km(double lon1, double lat1, double lon2, double lat2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	// 某类别下的商家，按离司机的距离由近到远；给了车型时只列能服务该车型的
	JsonObject merchants(StubServer.Req r) {
		String cate = r.p("pk");
		String truck = r.p("truckName").trim();
		BigDecimal x = money(r.p("x")), y = money(r.p("y"));
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject m : srv.rows("merchants")) {
			if (!listed(m, "categoryIds", cate)) continue;
			if (!"".equals(truck) && !listed(m, "truckNames", truck)) continue;
			JsonObject o = pick(m, new JsonObject(), "id", "name", "cellphone", "merchantRepair", "merchantStart");
			JsonObject addr = obj(m, "address");
			o.add("address", pick(addr, new JsonObject(), "state", "city", "county", "addressLine1"));
			double d = x == null || y == null ? 0 : km(x.doubleValue(), y.doubleValue(),
					Double.parseDouble(s(addr, "longitude")), Double.parseDouble(s(addr, "latitude")));
			o.addProperty("distance", String.format(java.util.Locale.US, "%.2f", d));
			items.add(o);
		}
		Collections.sort(items, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Double.compare(Double.parseDouble(s(a, "distance")), Double.parseDouble(s(b, "distance")));
			}
		});
		return page(r, items);
	}

	// 商家的商品与价格（维修救援），给了车型时只列通用的和该车型的
	JsonObject prices(StubServer.Req r) {
		String merchantId = r.p("merchantId");
		if (srv.find("merchants", "id", merchantId) == null) return fail("1", "商家不存在");
		String truck = r.p("truckName").trim();
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject p : srv.rows("products")) {
			if (!merchantId.equals(s(p, "merchantId")) || !"11".equals(s(p, "categoryId"))) continue;
			if (!"".equals(truck) && !"".equals(s(p, "truckName")) && !truck.equals(s(p, "truckName"))) continue;
			JsonObject o = pick(p, new JsonObject(), "id", "name", "servicePrice", "freeKM", "priceKM", "remark");
			o.add("product", field("name", s(p, "productName")));
			o.add("retailPrice", field("amount", s(p, "retailPrice")));
			o.add("salePrice", field("amount", s(p, "salePrice")));
			items.add(o);
		}
		return page(r, items);
	}

	/** 新的服务订单（未支付） */
	JsonObject newOrder(String customerId, JsonObject sku, BigDecimal total) {
		JsonObject o = new JsonObject();
		String id = srv.nextId("serviceOrders", "id");
		o.addProperty("id", id);
		o.addProperty("orderNumber", orderNumber("FW", id));
		o.addProperty("customerId", customerId);
		o.addProperty("skuId", s(sku, "id"));
		o.addProperty("total", fmt(total));
		o.addProperty("status", "0");
		o.addProperty("prePayId", "wx-prepay-" + id);
		o.addProperty("dateCreated", now());
		srv.table("serviceOrders").add(o);
		return o;
	}

	/** 下单并评价失败时，这个调用方读 result 而不是 message */
	static JsonObject failResult(String message) {
		JsonObject o = fail("1", message);
		o.addProperty("result", message);
		return o;
	}

	// 救援 / 维修下单，带星级评价与投诉内容
	JsonObject orderWithRating(StubServer.Req r) {
		JsonObject m = srv.find("merchants", "id", r.p("merchantId"));
		JsonObject sku = srv.find("products", "id", r.p("skuId"));
		if (m == null || sku == null || !s(m, "id").equals(s(sku, "merchantId"))) return failResult("商家或商品不存在");
		BigDecimal price = money(r.p("price"));
		if (price == null || price.signum() <= 0) return failResult("请输入正确的金额");
		double star;
		try {
			star = Double.parseDouble(r.p("startNumber"));
		} catch (NumberFormatException e) {
			star = -1;
		}
		if (star < 0 || star > 5) return failResult("评分不正确");
		JsonObject order = newOrder(r.meId(), sku, price);
		for (String k : new String[] { "content", "oderOption", "accessoriesPrice", "servicePrice", "rescueExpenses" }) {
			order.addProperty(k, r.p(k));
		}
		if (star > 0) {
			JsonArray ratings = m.getAsJsonArray("ratings");
			if (ratings == null) {
				ratings = new JsonArray();
				ratings.add(Double.parseDouble(s(m, "merchantStart")));
				m.add("ratings", ratings);
			}
			ratings.add(star);
			double sum = 0;
			for (JsonElement e : ratings) sum += e.getAsDouble();
			m.addProperty("merchantStart", Math.round(sum / ratings.size()) + ".0");
		}
		JsonObject o = success();
		o.addProperty("id", s(order, "id"));
		return o;
	}

	// 扫码得到的商家提供哪些服务；count 总是整数文本
	JsonObject merchantCategories(StubServer.Req r) {
		JsonObject m = srv.find("merchants", "id", r.p("merchantId"));
		if (m == null) {
			JsonObject o = fail("1", "未找到该商家");
			o.addProperty("count", "0");
			o.add("items", new JsonArray());
			return o;
		}
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonElement e : m.getAsJsonArray("categoryIds")) {
			JsonObject c = srv.find("categories", "id", e.getAsString());
			if (c != null) items.add(pick(c, new JsonObject(), "id", "name"));
		}
		return page(r, items);
	}

	// 商家某类别的商品，按分组列出
	JsonObject products(StubServer.Req r) {
		String merchantId = r.p("merchantId");
		if (srv.find("merchants", "id", merchantId) == null) return fail("1", "商家不存在");
		String cate = r.p("categoryId");
		boolean all = "".equals(cate) || "null".equals(cate);
		Map<String, JsonObject> groups = new LinkedHashMap<String, JsonObject>();
		for (JsonObject p : srv.rows("products")) {
			if (!merchantId.equals(s(p, "merchantId")) || (!all && !cate.equals(s(p, "categoryId")))) continue;
			JsonObject g = groups.get(s(p, "group"));
			if (g == null) {
				g = new JsonObject();
				g.addProperty("name", s(p, "group"));
				g.add("productDTOs", new JsonArray());
				groups.put(s(p, "group"), g);
			}
			g.getAsJsonArray("productDTOs").add(pick(p, new JsonObject(), "id", "name", "salePrice"));
		}
		return page(r, new ArrayList<JsonObject>(groups.values()));
	}

	// 生成服务订单
	JsonObject createOrder(StubServer.Req r) {
		JsonObject sku = srv.find("products", "id", r.p("skuId"));
		if (sku == null) return fail("1", "商品不存在");
		BigDecimal total = money(r.p("total"));
		if (total == null || total.signum() <= 0) return fail("1", "请输入正确的金额");
		JsonObject order = newOrder(r.meId(), sku, total);
		JsonObject o = ok();
		o.addProperty("id", s(order, "id"));
		o.addProperty("prePayId", s(order, "prePayId"));
		return o;
	}

	// 余额支付服务订单：验支付密码，金额减去代金券（-1 为免费券）后从余额扣除，代金券记为已使用（"2"）
	JsonObject payOrder(StubServer.Req r) {
		JsonObject order = srv.mine(r, "serviceOrders", r.p("orderId"));
		if (order == null) return fail("1", "订单不存在");
		if (!"0".equals(s(order, "status"))) return fail("1", "该订单已支付");
		if (!WalletRoutes.hasPayPassword(r.me)) return fail("1", "您还没有设置支付密码");
		if (!WalletRoutes.payPasswordOk(r.me, r.p("payPassword"))) return fail("1", "支付密码错误");
		BigDecimal pay = money(s(order, "total"));
		JsonObject coupon = null;
		if (!"".equals(r.p("couponId"))) {
			coupon = srv.mine(r, "coupons", r.p("couponId"));
			JsonObject sku = srv.find("products", "id", s(order, "skuId"));
			if (coupon == null || !RewardRoutes.usable(coupon)
					|| !s(coupon, "categoryId").equals(s(sku, "categoryId"))) return fail("1", "代金券不可用");
			BigDecimal off = money(s(coupon, "money"));
			pay = off.signum() < 0 ? BigDecimal.ZERO : pay.subtract(off).max(BigDecimal.ZERO);
		}
		if (pay.compareTo(money(s(r.me, "balance"))) > 0) return fail("1", "余额不足，请先充值");
		WalletRoutes.addBalance(r.me, pay.negate());
		order.addProperty("status", "1");
		order.addProperty("payType", "1");
		order.addProperty("paid", fmt(pay));
		if (coupon != null) {
			coupon.addProperty("situation", "2");
			order.addProperty("couponId", s(coupon, "id"));
		}
		JsonObject o = ok();
		o.addProperty("message", "支付成功");
		o.addProperty("balance", s(r.me, "balance"));
		return o;
	}

	/** 服务订单列表项：带商家、金额和商品类别 */
	JsonObject orderItem(JsonObject order) {
		JsonObject sku = srv.find("products", "id", s(order, "skuId"));
		JsonObject o = pick(order, new JsonObject(), "id", "orderNumber", "dateCreated", "prePayId");
		if (!"".equals(s(order, "payType"))) o.addProperty("payType", s(order, "payType"));
		o.add("merchant", field("name", s(srv.find("merchants", "id", s(sku, "merchantId")), "name")));
		o.add("total", field("amount", s(order, "total")));
		JsonObject cat = srv.find("categories", "id", s(sku, "categoryId"));
		JsonObject product = new JsonObject();
		product.add("category", pick(cat, new JsonObject(), "id", "name", "defaultParentCategoryId"));
		JsonObject sk = pick(sku, new JsonObject(), "id", "name");
		sk.add("product", product);
		o.add("sku", sk);
		return o;
	}

	List<JsonObject> myOrders(StubServer.Req r, String status) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject o : srv.mine(r, "serviceOrders")) {
			if (status.equals(s(o, "status"))) items.add(orderItem(o));
		}
		Collections.reverse(items);
		return items;
	}
}
