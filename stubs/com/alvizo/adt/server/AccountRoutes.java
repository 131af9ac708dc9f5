// 替身（后台服务的一部分）：账户——短信验证码、登录、崩溃日志上报、活动图、账户信息、昵称、认证、通知、意见反馈、司机位置。
package com.alvizo.adt.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.alvizo.adt.server.StubServer.fail;
import static com.alvizo.adt.server.StubServer.money;
import static com.alvizo.adt.server.StubServer.notMine;
import static com.alvizo.adt.server.StubServer.now;
import static com.alvizo.adt.server.StubServer.ok;
import static com.alvizo.adt.server.StubServer.ok0;
import static com.alvizo.adt.server.StubServer.page;
import static com.alvizo.adt.server.StubServer.pick;
import static com.alvizo.adt.server.StubServer.s;
import static com.alvizo.adt.server.StubServer.success;

class AccountRoutes {

	final StubServer srv;

	AccountRoutes(StubServer s) {
		srv = s;
		s.open("accounts/customer/verificationCode", this::verificationCode);
		s.open("accounts/customer/login", this::login);
		s.open("log/customer/logReport", this::logReport);
		s.open("activities/activityImage", this::activityImage);
		s.auth("accounts/customer/{id}", this::info);
		s.auth("accounts/customer/{id}/updateUsername", this::updateUsername);
		s.auth("accounts/customer/{id}/certification", this::certification);
		s.auth("notifications/notificationsList", this::notifications);
		s.auth("idea/addidea", this::addIdea);
		s.auth("position/positionDriver", this::position);
	}

	// 获取验证码：error == "0" 为成功
	JsonObject verificationCode(StubServer.Req r) {
		String phone = r.p("cellphone").trim();
		if (!phone.matches("1\\d{10}")) {
			return fail("1", "请输入正确的手机号");
		}
		String code = String.format("%06d", srv.random.nextInt(1000000));
		srv.smsCodes.put(phone, code);
		System.out.println("SMS code for " + phone + ": " + code);
		return ok0("验证码已发送");
	}

	// 登录：验证码正确即登录，新手机号自动注册为未认证司机
	JsonObject login(StubServer.Req r) {
		String phone = r.p("cellphone").trim();
		String code = r.p("verificationCode").trim();
		if (!phone.matches("1\\d{10}")) {
			return fail("1", "请输入正确的手机号");
		}
		String expected = srv.smsCodes.get(phone);
		if (expected == null) {
			return fail("1", "请先获取验证码");
		}
		if (!expected.equals(code)) {
			return fail("1", "验证码错误");
		}
		srv.smsCodes.remove(phone);
		JsonObject c = srv.find("customers", "cellphone", phone);
		if (c == null) {
			c = new JsonObject();
			String id = srv.nextId("customers", "id");
			c.addProperty("id", id);
			c.addProperty("cellphone", phone);
			c.addProperty("nickname", "");
			c.addProperty("realName", "");
			c.addProperty("idCard", "");
			c.addProperty("certificationStatus", "0");
			c.addProperty("type", "");
			c.addProperty("plateNumber", "");
			c.addProperty("invitationCode", "TT" + String.format("%04d", Integer.parseInt(id)));
			c.addProperty("rongYunToken", "rong-token-" + id);
			c.add("payPassword", null);
			c.addProperty("balance", "0.00");
			c.addProperty("credit", "0.00");
			c.addProperty("shakeChances", 0);
			c.addProperty("createDate", now());
			c.add("bankCard", null);
			srv.table("customers").add(c);
		}
		String token = srv.newToken();
		srv.tokens.put(token, s(c, "id"));
		JsonObject o = ok();
		o.addProperty("token", token);
		o.addProperty("createDate", now());
		JsonObject customer = pick(c, new JsonObject(), "id", "cellphone", "certificationStatus", "nickname", "realName");
		customer.addProperty("hasPayPassword", String.valueOf(WalletRoutes.hasPayPassword(c)));
		o.add("customer", customer);
		return o;
	}

	// 崩溃日志 / 400 错误上报：记下并回 value == "success"
	JsonObject logReport(StubServer.Req r) {
		String msg = r.p("errorMessage");
		if ("".equals(msg)) {
			JsonObject o = ok();
			o.addProperty("value", "fail");
			o.addProperty("message", "日志内容为空");
			return o;
		}
		JsonObject log = new JsonObject();
		for (String k : new String[] { "cellphone", "date", "phoneType", "systemVersion", "appVersion", "errorMessage" }) {
			log.addProperty(k, r.p(k));
		}
		srv.table("logs").add(log);
		System.out.println("log report from " + r.p("cellphone") + ": "
				+ (msg.length() > 200 ? msg.substring(0, 200) + "…" : msg));
		return success();
	}

	// 首页轮播图：按 promotionType 过滤
	JsonObject activityImage(StubServer.Req r) {
		String type = r.p("promotionType");
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject a : srv.rows("activityImages")) {
			if ("".equals(type) || type.equals(s(a, "promotionType"))) {
				items.add(pick(a, new JsonObject(), "id", "title", "carouselfigureUrl", "activityDetailesUrl"));
			}
		}
		return page(r, items);
	}

	/** 账户信息（平铺在顶层） */
	JsonObject account(JsonObject c) {
		JsonObject o = ok();
		pick(c, o, "id", "nickname", "cellphone", "realName", "certificationStatus", "idCard", "operationCardImage",
				"driverCardImage", "idCardImage", "peopleAndCarsImage", "invitationCode", "drivingLicenseImage",
				"rongYunToken", "plateNumber", "type", "ownerName", "ownerCellphone");
		o.addProperty("hasPayPassword", String.valueOf(WalletRoutes.hasPayPassword(c)));
		if ("2".equals(s(c, "certificationStatus"))) {
			o.addProperty("adminUserPhone", s(srv.settings(), "adminUserPhone"));
		}
		return o;
	}

	JsonObject info(StubServer.Req r) {
		JsonObject e = notMine(r);
		return e != null ? e : account(r.me);
	}

	// 修改昵称
	JsonObject updateUsername(StubServer.Req r) {
		JsonObject e = notMine(r);
		if (e != null) return e;
		String nick = r.p("nickName").trim();
		if ("".equals(nick)) return fail("1", "昵称不能为空");
		if (nick.length() > 16) return fail("1", "昵称不能超过16个字");
		r.me.addProperty("nickname", nick);
		JsonObject o = account(r.me);
		o.addProperty("driverCard", s(r.me, "driverCardImage"));
		o.addProperty("operationCard", s(r.me, "operationCardImage"));
		return o;
	}

	// 认证提交：资料齐全则进入审核中（"1"）
	JsonObject certification(StubServer.Req r) {
		JsonObject e = notMine(r);
		if (e != null) return e;
		JsonObject c = r.me;
		String status = s(c, "certificationStatus");
		if ("1".equals(status)) return fail("1", "您的认证信息正在审核中，请耐心等待");
		String realName = r.p("realName").trim();
		String idCard = r.p("idCard").trim();
		String plate = r.p("plateNumber").trim();
		String type = r.p("type");
		if ("".equals(realName) || "".equals(plate)) return fail("1", "请将内容补充完整");
		if (!idCard.matches("\\d{17}[\\dXx]")) return fail("1", "身份证号格式不正确");
		if (!"1".equals(type) && !"2".equals(type)) return fail("1", "请选择身份类型");
		if ("2".equals(type) && ("".equals(r.p("ownerName").trim()) || !r.p("ownerCellphone").trim().matches("1\\d{10}"))) {
			return fail("1", "请填写车主姓名和手机号");
		}
		String[] images = { "drivingLicenseImage", "driverCardImage", "peopleAndCarsImage" };
		for (String img : images) {
			if (!r.files.containsKey(img)) return fail("1", "请上传证件照片");
		}
		String invite = r.p("invitationCode").trim();
		if (!"".equals(invite)) {
			JsonObject inviter = srv.find("customers", "invitationCode", invite);
			if (inviter == null || inviter == c) return fail("1", "邀请码不存在");
			c.addProperty("invitedBy", s(inviter, "id"));
		}
		c.addProperty("realName", realName);
		c.addProperty("idCard", idCard.toUpperCase());
		c.addProperty("plateNumber", plate);
		c.addProperty("type", type);
		c.addProperty("ownerName", r.p("ownerName").trim());
		c.addProperty("ownerCellphone", r.p("ownerCellphone").trim());
		String base = "http://app.cargoshare.example/customer/upload/" + s(c, "id") + "/";
		for (String img : images) {
			c.addProperty(img, base + r.files.get(img));
		}
		c.addProperty("operationCardImage", s(c, "drivingLicenseImage"));
		c.addProperty("certificationStatus", "1");
		srv.notify(s(c, "id"), "认证提交成功", "您的认证信息已提交，请等待审核。");
		JsonObject o = ok();
		pick(c, o, "id", "nickname", "cellphone", "idCardImage", "drivingLicenseImage", "realName",
				"certificationStatus", "type");
		return o;
	}

	// 通知列表：发给所有人的和发给本人的，新的在前
	JsonObject notifications(StubServer.Req r) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject n : srv.rows("notifications")) {
			String to = s(n, "customerId");
			if ("".equals(to) || to.equals(r.meId())) {
				items.add(pick(n, new JsonObject(), "id", "title", "message", "createDate"));
			}
		}
		Collections.reverse(items);
		return page(r, items);
	}

	// 意见反馈：记下内容
	JsonObject addIdea(StubServer.Req r) {
		String content = r.p("content").trim();
		if ("".equals(content)) return fail("1", "请输入您的意见");
		JsonObject idea = new JsonObject();
		idea.addProperty("customerId", r.meId());
		idea.addProperty("content", content);
		idea.addProperty("createDate", now());
		srv.table("ideas").add(idea);
		return ok();
	}

	// 上传司机当前位置
	JsonObject position(StubServer.Req r) {
		String x = r.p("x").trim();
		String y = r.p("y").trim();
		if (money(x) == null || money(y) == null) return fail("1", "位置信息不正确");
		JsonObject pos = new JsonObject();
		pos.addProperty("longitude", x);
		pos.addProperty("latitude", y);
		pos.addProperty("date", now());
		r.me.add("position", pos);
		return success();
	}
}
