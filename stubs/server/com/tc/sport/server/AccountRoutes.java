/*
 * Serves the phone-account routes of the replacement server from memory only: SMS codes sit in a
 * map local to register, accounts in server.users. The code made by messageCodeAPI is written to
 * the server log and never sent to the phone.
 */
package com.tc.sport.server;

import com.fasterxml.jackson.databind.node.ObjectNode;

import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the replacement server (see StubServer): the routes of one area of the app.
 * Phone accounts: SMS codes, registration, login, password reset and change, and the profile.
 * A user's profile is user.info (the app's UserInfoBean: nick_name, real_name, head_img, sex,
 * birth, height, weight, bmi, phone, wear_hand, is_perfect).
 */
final class AccountRoutes {

    /** The profile fields modifyUserApi stores. */
    private static final String[] PROFILE_FIELDS = {
            "nick_name", "real_name", "sex", "birth", "height", "weight", "bmi", "phone", "wear_hand"};

    private static final SecureRandom RANDOM = new SecureRandom();

    private AccountRoutes() {
    }

    static void register(StubServer server) {
        // SMS codes sent and not used yet, by phone and purpose ("3" reset, "" registration).
        Map<String, String> codes = new ConcurrentHashMap<>();

        server.route("messageCodeAPI", call -> {
            String phone = call.required("phone", "手机号码不能为空");
            String from = call.str("from");
            StubServer.User user = byPhone(server, phone);
            if ("3".equals(from) && user == null) {
                throw new StubServer.ApiException("002", "该手机号未注册");
            }
            if (from.isEmpty() && user != null) {
                throw new StubServer.ApiException("003", "该手机号已注册");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            codes.put(phone + "|" + from, code);
            // Logging stands in for sending, so the server log is the only place to read a code;
            // registerApi or resetPasswordApi then uses it up.
            server.log("SMS to " + phone + " (from=" + from + "): 验证码 " + code);
            return null;
        });

        server.route("registerApi", call -> {
            String phone = call.required("login_name", "手机号码不能为空");
            String password = call.required("password", "密码不能为空");
            useCode(codes, phone, "", call.str("vcode"));
            synchronized (server) {
                if (byPhone(server, phone) != null) {
                    throw new StubServer.ApiException("003", "该手机号已注册");
                }
                StubServer.User user = server.newUser();
                user.phone = phone;
                user.password = password;
                user.info.put("phone", phone);
                user.info.put("is_perfect", "0");
                ObjectNode data = StubServer.JSON.createObjectNode();
                data.put("user_identity", user.identity);
                data.set("data", user.info);
                return data;
            }
        });

        server.route("loginApi", call -> {
            String phone = call.required("login_name", "手机号码不能为空");
            String password = call.required("password", "密码不能为空");
            StubServer.User user = byPhone(server, phone);
            if (user == null) {
                throw new StubServer.ApiException("002", "该手机号未注册");
            }
            if (!password.equals(user.password)) {
                throw new StubServer.ApiException("004", "密码错误");
            }
            return account(user);
        });

        server.route("resetPasswordApi", call -> {
            String phone = call.required("phone", "手机号码不能为空");
            String password = call.required("password", "请输入新密码");
            if (!password.equals(call.str("passwordVerify"))) {
                throw new StubServer.ApiException("005", "两次密码输入不一致");
            }
            StubServer.User user = byPhone(server, phone);
            if (user == null) {
                throw new StubServer.ApiException("002", "该手机号未注册");
            }
            useCode(codes, phone, "3", call.str("vCode"));
            user.password = password;
            return null;
        });

        server.route("modifyPasswordApi", call -> {
            StubServer.User user = call.user();
            if (!call.str("oldPassword").equals(user.password)) {
                throw new StubServer.ApiException("004", "原密码错误");
            }
            String password = call.required("password", "请输入新密码");
            if (!password.equals(call.str("passwordVerify"))) {
                throw new StubServer.ApiException("005", "两次密码输入不一致");
            }
            user.password = password;
            return null;
        });

        server.route("modifyUserApi", call -> {
            StubServer.User user = call.user();
            String phone = call.str("phone").trim();
            if (!phone.isEmpty() && !phone.equals(user.phone)) {
                StubServer.User other = byPhone(server, phone);
                if (other != null) {
                    throw new StubServer.ApiException("003", "该手机号已被使用");
                }
                user.phone = phone;
            }
            for (String field : PROFILE_FIELDS) {
                if (call.exec.has(field)) {
                    user.info.put(field, call.str(field));
                }
            }
            StubServer.Upload file = call.files.get("file");
            if (file != null) {
                String url = server.putFile("avatar_" + user.identity + "_" + server.newId() + ".jpg", file.data);
                user.info.put("head_img", url);
            }
            user.info.put("is_perfect", "1");
            ObjectNode data = StubServer.JSON.createObjectNode();
            data.set("user_info", user.info);
            return data;
        });
    }

    /** The reply of a login: identity, user info, and a phone behind the account. */
    static ObjectNode account(StubServer.User user) {
        ObjectNode data = StubServer.JSON.createObjectNode();
        data.put("isBindPhone", 1);
        data.put("user_identity", user.identity);
        data.set("user_info", user.info);
        return data;
    }

    static StubServer.User byPhone(StubServer server, String phone) {
        for (StubServer.User user : server.users.values()) {
            if (phone.equals(user.phone)) {
                return user;
            }
        }
        return null;
    }

    /** Checks and uses up the code last sent to the phone for the purpose. */
    private static void useCode(Map<String, String> codes, String phone, String from, String code) {
        String key = phone + "|" + from;
        String sent = codes.get(key);
        if (code.isEmpty() || !code.equals(sent)) {
            throw new StubServer.ApiException("006", "验证码错误");
        }
        codes.remove(key);
    }
}
