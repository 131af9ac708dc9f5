// 替身（后台服务的一部分）：钱包——银行卡、支付密码、余额、充值、提现与提现记录。
package com.alvizo.adt.server;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.alvizo.adt.server.StubServer.fail;
import static com.alvizo.adt.server.StubServer.fmt;
import static com.alvizo.adt.server.StubServer.money;
import static com.alvizo.adt.server.StubServer.notMine;
import static com.alvizo.adt.server.StubServer.now;
import static com.alvizo.adt.server.StubServer.obj;
import static com.alvizo.adt.server.StubServer.ok;
import static com.alvizo.adt.server.StubServer.ok0;
import static com.alvizo.adt.server.StubServer.page;
import static com.alvizo.adt.server.StubServer.pick;
import static com.alvizo.adt.server.StubServer.s;

/**
 * Serves wallet routes over customer records held as JSON. The constructor registers each handler
 * with the server. Each handler reads or changes the customer object r.me, answering fail("-1", …)
 * when a needed bank card is missing, fail("1", …) for other refusals and ok0 on success. A newly
 * bound card gets an id one above the highest card id among all customers. walletLogin,
 * updatePayPassword and withdraw check the stored six-digit pay password. Recharge and withdraw
 * update the balance through money, addBalance and fmt, add a row to their table and send a
 * notice.
 */
class WalletRoutes {

	final StubServer srv;

	WalletRoutes(StubServer s) {
		srv = s;
		s.auth("accounts/customer/{id}/bankCards", this::bankCards);
		s.auth("accounts/customer/{id}/bankCards/create", this::createBankCard);
		s.auth("accounts/customer/{id}/walletLoginPassword", this::walletLogin);
		s.auth("accounts/customer/{id}/updatePayPassword", this::updatePayPassword);
		s.auth("accounts/customer/{id}/PayPassword", this::setPayPassword);
		s.auth("cargos/customer/getBalance", this::balance);
		s.auth("accounts/customer/recharge", this::recharge);
		s.auth("accounts/customer/withdrawRecord", this::withdraw);
		s.auth("accounts/customer/listWithdrawRecord", this::withdrawals);
	}

	// 银行卡：有卡 error "" + 卡信息（卡号只给后四位），没有卡 error "-1"
	JsonObject bankCards(StubServer.Req r) {
		JsonObject e = notMine(r);
		if (e != null) return e;
		JsonObject card = obj(r.me, "bankCard");
		if (card == null) return fail("-1", "您还没有绑定银行卡");
		JsonObject o = ok();
		o.addProperty("id", s(card, "id"));
		o.addProperty("accountType", s(card, "accountType"));
		JsonObject info = pick(card, new JsonObject(), "bankName", "name");
		String num = s(card, "cardNum");
		info.addProperty("cardNum", num.substring(Math.max(0, num.length() - 4))); // App 显示为“尾号”
		o.add("bankCardAccountInfo", info);
		return o;
	}

	// 绑定银行卡（已有则换成新卡）：error "0" 为成功
	JsonObject createBankCard(StubServer.Req r) {
		JsonObject e = notMine(r);
		if (e != null) return e;
		String cardNum = r.p("cardNum").replace(" ", "").trim();
		String phone = r.p("bankCardCellphone").trim();
		String idCard = r.p("idCard").trim();
		String name = r.p("name").trim();
		if (!cardNum.matches("\\d{16,19}")) return fail("1", "银行卡号不正确");
		if (!phone.matches("1\\d{10}")) return fail("1", "请输入正确的预留手机号");
		if (!idCard.matches("\\d{17}[\\dXx]")) return fail("1", "身份证号格式不正确");
		if ("".equals(name)) return fail("1", "请输入持卡人姓名");
		String realName = s(r.me, "realName");
		if (!"".equals(realName) && !realName.equals(name)) return fail("1", "持卡人须与认证姓名一致");
		long max = 0;
		for (JsonObject c : srv.rows("customers")) {
			JsonObject card = obj(c, "bankCard");
			if (card != null) max = Math.max(max, Long.parseLong(s(card, "id")));
		}
		JsonObject card = new JsonObject();
		card.addProperty("id", String.valueOf(max + 1));
		card.addProperty("accountType", "1");
		card.addProperty("cardNum", cardNum);
		card.addProperty("bankName", r.p("bankName").trim());
		card.addProperty("bankCardCellphone", phone);
		card.addProperty("idCard", idCard.toUpperCase());
		card.addProperty("name", name);
		r.me.add("bankCard", card);
		return ok0("绑定银行卡成功");
	}

	static boolean hasPayPassword(JsonObject c) {
		return !"".equals(s(c, "payPassword"));
	}

	static boolean payPasswordOk(JsonObject c, String pwd) {
		return hasPayPassword(c) && s(c, "payPassword").equals(pwd);
	}

	// 登录钱包：error "0" 为成功
	JsonObject walletLogin(StubServer.Req r) {
		JsonObject e = notMine(r);
		if (e != null) return e;
		if (!hasPayPassword(r.me)) return fail("1", "您还没有设置钱包密码");
		if (!payPasswordOk(r.me, r.p("password"))) return fail("1", "密码错误");
		return ok0("登录成功");
	}

	// 修改支付密码：旧密码正确，新密码 6 位数字
	JsonObject updatePayPassword(StubServer.Req r) {
		JsonObject e = notMine(r);
		if (e != null) return e;
		if (!hasPayPassword(r.me)) return fail("1", "您还没有设置钱包密码");
		if (!payPasswordOk(r.me, r.p("payPassword1"))) return fail("1", "原密码错误");
		String pwd = r.p("payPasswordUpdate");
		if (!pwd.matches("\\d{6}")) return fail("1", "请输入6位数字密码");
		r.me.addProperty("payPassword", pwd);
		return ok0("修改密码成功");
	}

	// 首次设置支付密码
	JsonObject setPayPassword(StubServer.Req r) {
		JsonObject e = notMine(r);
		if (e != null) return e;
		if (hasPayPassword(r.me)) return fail("1", "您已设置过支付密码");
		String pwd = r.p("payPassword");
		if (!pwd.matches("\\d{6}")) return fail("1", "请输入6位数字密码");
		r.me.addProperty("payPassword", pwd);
		return ok0("设置密码成功");
	}

	JsonObject balance(StubServer.Req r) {
		JsonObject o = ok();
		o.addProperty("balance", fmt(money(s(r.me, "balance"))));
		o.addProperty("credit", fmt(money(s(r.me, "credit"))));
		return o;
	}

	static void addBalance(JsonObject c, BigDecimal delta) {
		c.addProperty("balance", fmt(money(s(c, "balance")).add(delta)));
	}

	// 充值：从绑定的银行卡（paymentId）充入余额
	JsonObject recharge(StubServer.Req r) {
		JsonObject card = obj(r.me, "bankCard");
		if (card == null) return fail("-1", "请先绑定银行卡");
		if (!s(card, "id").equals(r.p("paymentId"))) return fail("1", "银行卡信息有误");
		BigDecimal m = money(r.p("money"));
		if (m == null || m.signum() <= 0) return fail("1", "请输入正确的充值金额");
		if (m.compareTo(new BigDecimal("50000")) > 0) return fail("1", "单笔充值不能超过50000元");
		addBalance(r.me, m);
		JsonObject rec = new JsonObject();
		rec.addProperty("id", srv.nextId("recharges", "id"));
		rec.addProperty("customerId", r.meId());
		rec.addProperty("money", fmt(m));
		rec.addProperty("createDate", now());
		srv.table("recharges").add(rec);
		srv.notify(r.meId(), "充值成功", "您已成功充值" + fmt(m) + "元。");
		return ok0("充值成功");
	}

	// 提现：验支付密码、银行卡和余额，余额先扣除，记录为审核中（"0"）
	JsonObject withdraw(StubServer.Req r) {
		if (obj(r.me, "bankCard") == null) return fail("-1", "请先绑定银行卡");
		if (!payPasswordOk(r.me, r.p("password"))) return fail("1", "支付密码错误");
		BigDecimal m = money(r.p("money"));
		if (m == null || m.signum() <= 0) return fail("1", "请输入正确的提现金额");
		if (m.compareTo(money(s(r.me, "balance"))) > 0) return fail("1", "余额不足");
		addBalance(r.me, m.negate());
		JsonObject w = new JsonObject();
		w.addProperty("id", srv.nextId("withdrawals", "id"));
		w.addProperty("customerId", r.meId());
		w.addProperty("money", fmt(m));
		w.addProperty("status", "0");
		w.addProperty("createDate", now());
		srv.table("withdrawals").add(w);
		srv.notify(r.meId(), "提现申请已提交", "您申请提现" + fmt(m) + "元，请等待审核。");
		return ok0("提现申请已提交");
	}

	JsonObject withdrawals(StubServer.Req r) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject w : srv.mine(r, "withdrawals")) {
			items.add(pick(w, new JsonObject(), "id", "money", "status", "createDate"));
		}
		Collections.reverse(items);
		return page(r, items);
	}
}
