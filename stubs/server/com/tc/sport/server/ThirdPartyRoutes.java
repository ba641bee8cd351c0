package com.tc.sport.server;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the replacement server (see StubServer): the routes of one area of the app.
 * QQ ("1"), WeChat ("2") and Weibo ("3") accounts bound to users: login with them, bind,
 * unbind, and each user's list.
 */
final class ThirdPartyRoutes {

    private ThirdPartyRoutes() {
    }

    static void register(StubServer server) {
        // User identity by "type|uid".
        Map<String, String> bindings = new ConcurrentHashMap<>();

        server.route("threeLoginApi", call -> {
            String type = call.required("type", "登录类型无效");
            String uid = call.required("openId", "用户基本信息无效");
            String identity = bindings.get(type + "|" + uid);
            StubServer.User user = identity == null ? null : server.users.get(identity);
            if (user != null) {
                return AccountRoutes.account(user);
            }
            ObjectNode data = StubServer.JSON.createObjectNode();
            data.put("isBindPhone", 0);
            return data;
        });

        server.route("bindThreeAccount", call -> {
            StubServer.User user = call.user();
            String type = call.required("type", "绑定类型无效");
            String uid = call.required("uid", "用户基本信息无效");
            synchronized (bindings) {
                String owner = bindings.get(type + "|" + uid);
                if (owner != null && !owner.equals(user.identity)) {
                    throw new StubServer.ApiException("007", "该账号已绑定其他手机号");
                }
                unbind(bindings, user, type);
                bindings.put(type + "|" + uid, user.identity);
            }
            return null;
        });

        server.route("unbindThreeAccount", call -> {
            StubServer.User user = call.user();
            unbind(bindings, user, call.required("type", "绑定类型无效"));
            return null;
        });

        server.route("threeList", call -> {
            StubServer.User user = call.user();
            ObjectNode list = StubServer.JSON.createObjectNode();
            list.put("qq_status", bound(bindings, user, "1") ? 1 : 0);
            list.put("wechat_status", bound(bindings, user, "2") ? 1 : 0);
            list.put("weibo_status", bound(bindings, user, "3") ? 1 : 0);
            ObjectNode data = StubServer.JSON.createObjectNode();
            data.set("list", list);
            return data;
        });
    }

    private static boolean bound(Map<String, String> bindings, StubServer.User user, String type) {
        for (Map.Entry<String, String> entry : bindings.entrySet()) {
            if (entry.getKey().startsWith(type + "|") && entry.getValue().equals(user.identity)) {
                return true;
            }
        }
        return false;
    }

    private static void unbind(Map<String, String> bindings, StubServer.User user, String type) {
        Iterator<Map.Entry<String, String>> it = bindings.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            if (entry.getKey().startsWith(type + "|") && entry.getValue().equals(user.identity)) {
                it.remove();
            }
        }
    }
}
