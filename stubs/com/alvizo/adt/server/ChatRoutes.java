// 替身（后台服务的一部分）：聊天室——按名称 / 区县查聊天室，聊天室里所有司机的名单。
package com.alvizo.adt.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.alvizo.adt.server.StubServer.page;
import static com.alvizo.adt.server.StubServer.pick;
import static com.alvizo.adt.server.StubServer.s;

class ChatRoutes {

	final StubServer srv;

	ChatRoutes(StubServer s) {
		srv = s;
		s.auth("rongyun/room/list", this::rooms);
		s.auth("accounts/queryAllChatRoomCustomer", this::customers);
	}

	// 聊天室列表：roomName 为空时全部，否则名称或区县含该文字的
	JsonObject rooms(StubServer.Req r) {
		String name = r.p("roomName").trim();
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject room : srv.rows("chatRooms")) {
			if ("".equals(name) || s(room, "name").contains(name) || s(room, "county").contains(name)) {
				items.add(pick(room, new JsonObject(), "id", "name", "county"));
			}
		}
		return page(r, items);
	}

	// 能进聊天室的司机（认证已通过，首页才放行）的编号、手机号和姓名（聊天里显示发言人用）
	JsonObject customers(StubServer.Req r) {
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject c : srv.rows("customers")) {
			if ("2".equals(s(c, "certificationStatus"))) items.add(pick(c, new JsonObject(), "id", "cellphone", "realName"));
		}
		return page(r, items);
	}
}
