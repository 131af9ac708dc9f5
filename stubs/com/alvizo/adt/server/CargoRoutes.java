// 替身（后台服务的一部分）：货源与货运订单——货源列表与筛选、可筛选的出发地、货源详情、接单、
// 进行中 / 已完成订单、改状态、取消、删除、结算信息。
// 订单状态：0 已取消，1 已接单，2 已装货，3 运输中，4 已送达（以后 5-8 为付款各阶段，由货主一方改）。
package com.alvizo.adt.server;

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
import static com.alvizo.adt.server.StubServer.ok0;
import static com.alvizo.adt.server.StubServer.orderNumber;
import static com.alvizo.adt.server.StubServer.page;
import static com.alvizo.adt.server.StubServer.pick;
import static com.alvizo.adt.server.StubServer.s;
import static com.alvizo.adt.server.StubServer.success;
import static com.alvizo.adt.server.StubServer.toInt;

class CargoRoutes {

	final StubServer srv;

	CargoRoutes(StubServer s) {
		srv = s;
		s.auth("cargos/last", r -> page(r, available(r, null)));
		s.auth("cargos/queryLastCargo", r -> page(r, available(r, r)));
		s.auth("addresses/queryAddress", this::addresses);
		s.auth("cargos/{cargoId}", this::detail);
		s.auth("cargos/{cargoId}/orders/create", this::take);
		s.auth("orders/answeringOrder", r -> page(r, myOrders(r, 1, 3)));
		s.auth("orders/historyOrder", r -> page(r, myOrders(r, 4, 8)));
		s.auth("orders/{orderId}/changeStatus", this::changeStatus);
		s.auth("orders/{orderId}/cancel", this::cancel);
		s.auth("orders/deleteOrder/{orderId}", this::delete);
		s.auth("orders/orderSettlement/{orderId}", this::settlement);
	}

	/** 司机看得到的货源：未删除；指定单只有被指定的司机看得到 */
	static boolean visible(JsonObject cargo, String me) {
		if (cargo.get("deleted").getAsBoolean()) return false;
		return !"2".equals(s(cargo, "releaseType")) || me.equals(s(cargo, "assignedTo"));
	}

	/** 该货源上有效（未取消）的订单 */
	List<JsonObject> taken(JsonObject cargo) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject o : srv.rows("orders")) {
			if (s(cargo, "cargoId").equals(s(o, "cargoId")) && !"0".equals(s(o, "status"))) l.add(o);
		}
		return l;
	}

	/** 该货源已接满 */
	boolean full(JsonObject cargo) {
		return taken(cargo).size() >= toInt(s(cargo, "carNumber"), 0);
	}

	/** 本人已接该货源（订单未取消） */
	boolean takenByMe(JsonObject cargo, String me) {
		for (JsonObject o : taken(cargo)) {
			if (me.equals(s(o, "customerId"))) return true;
		}
		return false;
	}

	/** 路径里 {cargoId} 的货源，司机看不到的为 null */
	JsonObject cargo(StubServer.Req r) {
		JsonObject c = srv.find("cargos", "cargoId", r.p("cargoId"));
		return c != null && visible(c, r.meId()) ? c : null;
	}

	static JsonObject promulgator(JsonObject cargo) {
		return pick(obj(cargo, "promulgator"), new JsonObject(), "id", "realName", "company", "type");
	}

	JsonObject cargoItem(JsonObject c) {
		JsonObject o = pick(c, new JsonObject(), "cargoId", "releaseType", "deliverDate", "createDate", "unit", "carNumber",
				"type", "remarks", "startingAddress", "destinationAddress");
		o.add("promulgator", promulgator(c));
		o.addProperty("orderQuantity", String.valueOf(taken(c).size()));
		return o;
	}

	/** 地址的某一级：1 省、2 市、3 区县，未给级别时任一级 */
	static boolean matches(JsonObject addr, String type, String name) {
		if ("".equals(name)) return true;
		String state = s(obj(addr, "state"), "name");
		if ("1".equals(type)) return state.contains(name);
		if ("2".equals(type)) return s(addr, "city").contains(name);
		if ("3".equals(type)) return s(addr, "county").contains(name);
		return (state + s(addr, "city") + s(addr, "county") + s(addr, "addressLine1")).contains(name);
	}

	/** 未接满的货源，新的在前；filter 不为 null 时按出发地 / 目的地条件筛选 */
	List<JsonObject> available(StubServer.Req r, StubServer.Req filter) {
		List<JsonObject> cargos = new ArrayList<JsonObject>();
		for (JsonObject c : srv.rows("cargos")) {
			if (!visible(c, r.meId())) continue;
			if (full(c)) continue;
			if (filter != null) {
				JsonObject start = obj(c, "startingAddress");
				JsonObject dest = obj(c, "destinationAddress");
				if (!matches(start, "", filter.p("startAddressName").trim())
						|| !matches(start, filter.p("startSearchType"), filter.p("startSearchId").trim())
						|| !matches(dest, filter.p("desSearchType"), filter.p("desSearchId").trim())) continue;
			}
			cargos.add(c);
		}
		Collections.sort(cargos, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return s(b, "createDate").compareTo(s(a, "createDate"));
			}
		});
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject c : cargos) items.add(cargoItem(c));
		return items;
	}

	// 可筛选的出发地：现有货源的出发地（省、市、区县）去重
	JsonObject addresses(StubServer.Req r) {
		Map<String, JsonObject> seen = new LinkedHashMap<String, JsonObject>();
		for (JsonObject c : available(r, null)) {
			JsonObject a = obj(c, "startingAddress");
			String key = s(obj(a, "state"), "name") + "/" + s(a, "city") + "/" + s(a, "county");
			if (!seen.containsKey(key)) seen.put(key, pick(a, new JsonObject(), "state", "city", "county"));
		}
		return page(r, new ArrayList<JsonObject>(seen.values()));
	}

	// 货源详情：jdStatus 2 已接满、3 已接单（本人）、4 可接单；删除的 error "-1009"
	JsonObject detail(StubServer.Req r) {
		JsonObject c = cargo(r);
		if (c == null) return fail("-1009", "该货源已被删除");
		JsonObject o = cargoItem(c);
		o.addProperty("error", "");
		String jd;
		if (takenByMe(c, r.meId())) jd = "3";
		else if (full(c)) jd = "2";
		else jd = "4";
		o.addProperty("jdStatus", jd);
		o.addProperty("contactPhone", s(c, "contactPhone"));
		return o;
	}

	// 接单：已认证司机，货源未接满，本人未接过
	JsonObject take(StubServer.Req r) {
		if (!"2".equals(s(r.me, "certificationStatus"))) return fail("1", "您的认证信息尚未通过审核");
		JsonObject c = cargo(r);
		if (c == null) return fail("-1009", "该货源已被删除");
		if (takenByMe(c, r.meId())) return fail("1", "您已接过该货源");
		if (full(c)) return fail("1", "该货源已接满");
		if (money(r.p("x")) == null || money(r.p("y")) == null) return fail("1", "请打开您的定位");
		JsonObject order = new JsonObject();
		String id = srv.nextId("orders", "id");
		order.addProperty("id", id);
		order.addProperty("orderNumber", orderNumber("DD", id));
		order.addProperty("cargoId", s(c, "cargoId"));
		order.addProperty("customerId", r.meId());
		order.addProperty("status", "1");
		order.addProperty("dateCreated", now());
		order.addProperty("phoneID", r.p("phoneID"));
		order.addProperty("x", r.p("x"));
		order.addProperty("y", r.p("y"));
		order.addProperty("deleted", false);
		srv.table("orders").add(order);
		JsonObject o = ok();
		o.addProperty("status", "1");
		o.add("customer", pick(r.me, new JsonObject(), "id", "nickname", "cellphone"));
		o.addProperty("cellphone", s(c, "contactPhone"));
		o.addProperty("dateCreated", s(order, "dateCreated"));
		return o;
	}

	/** 订单列表项：订单和它的货源合在一起 */
	JsonObject orderItem(JsonObject order) {
		JsonObject c = srv.find("cargos", "cargoId", s(order, "cargoId"));
		JsonObject o = pick(order, new JsonObject(), "id", "cargoId", "status", "dateCreated", "orderNumber");
		pick(c, o, "releaseType", "contactPhone", "deliverDate", "unit", "carNumber", "remarks", "xhPhone", "destinationAddress");
		o.addProperty("cargoType", s(c, "type"));
		o.add("startAddress", obj(c, "startingAddress").deepCopy());
		o.add("promulgator", promulgator(c));
		return o;
	}

	List<JsonObject> myOrders(StubServer.Req r, int from, int to) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject o : srv.mine(r, "orders")) {
			int st = toInt(s(o, "status"), 0);
			if (st >= from && st <= to && !o.get("deleted").getAsBoolean()) {
				items.add(orderItem(o));
			}
		}
		Collections.reverse(items);
		return items;
	}

	// 改状态：status "2" 在已接单 / 已装货时往下一步，"3" 在运输中时送达；送达得摇一摇机会
	JsonObject changeStatus(StubServer.Req r) {
		JsonObject order = srv.mine(r, "orders", r.p("orderId"));
		if (order == null) return fail("1", "订单不存在");
		int cur = toInt(s(order, "status"), 0);
		String sent = r.p("status");
		int next;
		if ("2".equals(sent) && (cur == 1 || cur == 2)) next = cur + 1;
		else if ("3".equals(sent) && cur == 3) next = 4;
		else return fail("1", "订单状态已变更，请刷新后再试");
		order.addProperty("status", String.valueOf(next));
		if (next == 4) {
			int reward = srv.settings().get("shakeReward").getAsInt();
			r.me.addProperty("shakeChances", toInt(s(r.me, "shakeChances"), 0) + reward);
			srv.notify(r.meId(), "送货完成", "订单" + s(order, "orderNumber") + "已送达，您获得了" + reward + "次摇一摇机会。");
		}
		JsonObject c = srv.find("cargos", "cargoId", s(order, "cargoId"));
		JsonObject o = ok();
		o.addProperty("status", String.valueOf(next));
		o.addProperty("cellphone", s(c, "contactPhone"));
		o.addProperty("dateCreated", s(order, "dateCreated"));
		o.addProperty("realName", s(obj(c, "promulgator"), "realName"));
		return o;
	}

	// 取消：只有已接单（未装货）的可以取消；error "0" 为成功
	JsonObject cancel(StubServer.Req r) {
		JsonObject order = srv.mine(r, "orders", r.p("orderId"));
		if (order == null) return fail("1", "订单不存在");
		if (!"1".equals(s(order, "status"))) return fail("1", "已装货的订单不能取消");
		order.addProperty("status", "0");
		return ok0("取消订单成功");
	}

	// 删除已完成订单（从列表中隐去）
	JsonObject delete(StubServer.Req r) {
		JsonObject order = srv.mine(r, "orders", r.p("orderId"));
		if (order == null || toInt(s(order, "status"), 0) < 4) {
			JsonObject o = fail("1", "只能删除已完成的订单");
			o.addProperty("value", "fail");
			return o;
		}
		order.addProperty("deleted", true);
		return success();
	}

	// 结算信息：总运费 = 单价 × 吨数，线上支付部分由货源给出
	JsonObject settlement(StubServer.Req r) {
		JsonObject order = srv.mine(r, "orders", r.p("orderId"));
		if (order == null) return fail("1", "订单不存在");
		if (toInt(s(order, "status"), 0) < 4) return fail("1", "订单尚未送达，暂无结算信息");
		JsonObject c = srv.find("cargos", "cargoId", s(order, "cargoId"));
		BigDecimal total = money(s(c, "unit")).multiply(money(s(c, "weight")));
		JsonObject o = pick(order, ok(), "orderNumber", "dateCreated");
		o.addProperty("payTuoTuoMoney", fmt(money(s(c, "onlinePay"))));
		o.add("total", field("amount", fmt(total)));
		JsonObject prom = obj(c, "promulgator");
		JsonObject payer = obj(c, "payPromulgator");
		o.add("promulgator", pick(prom, new JsonObject(), "id", "company", "realName"));
		o.add("payPromulgator", pick(payer != null ? payer : prom, new JsonObject(), "id", "company", "realName"));
		return o;
	}
}
