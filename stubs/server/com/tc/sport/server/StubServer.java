package com.tc.sport.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Replacement server: it stands in for the app's own backend, which can't be had. It serves the
 * calls of com.tc.sport.api.HealthyApiService on loopback, with its state in memory: each call
 * posts validData and executeData (form or multipart) to /NAME and gets {code, msg, data} back.
 * Content the app only reads comes from seed.json beside this file.
 */
public final class StubServer {

    public static final int DEFAULT_PORT = 18765;
    public static final ObjectMapper JSON = new ObjectMapper();

    /** One API call: returns the reply's data (null for none), or throws ApiException. */
    public interface Route {
        Object handle(Call call) throws Exception;
    }

    /** A refused call: its code (never "000") and the msg the app shows. */
    public static final class ApiException extends RuntimeException {
        public final String code;

        public ApiException(String code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    /** A registered user; areas keep their own state keyed by identity. */
    public static final class User {
        public final String identity;
        public String phone;
        public String password;
        /** The user info the app reads as UserInfoBean. */
        public final ObjectNode info = JSON.createObjectNode();

        User(String identity) {
            this.identity = identity;
        }
    }

    /** An uploaded file part. */
    public static final class Upload {
        public final String fileName;
        public final byte[] data;

        Upload(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    /** What a route sees of a call. */
    public final class Call {
        public final String name;
        public final Map<String, String> fields;
        public final Map<String, Upload> files;
        /** executeData parsed; an empty object when none was sent. */
        public final JsonNode exec;
        /** validData parsed; an empty object when none was sent. */
        public final JsonNode valid;

        Call(String name, Map<String, String> fields, Map<String, Upload> files) throws IOException {
            this.name = name;
            this.fields = fields;
            this.files = files;
            this.exec = parse(fields.get("executeData"));
            this.valid = parse(fields.get("validData"));
        }

        /** The caller named by validData's user_identity, or null. */
        public User userOrNull() {
            String identity = valid.path("user_identity").asText("");
            return identity.isEmpty() ? null : users.get(identity);
        }

        /** The caller; refuses the call when validData names no known user. */
        public User user() {
            User user = userOrNull();
            if (user == null) {
                throw new ApiException("401", "请先登录");
            }
            return user;
        }

        /** A text field of executeData ("" when absent). */
        public String str(String key) {
            JsonNode node = exec.get(key);
            return node == null || node.isNull() ? "" : node.asText();
        }

        /** Fails with msg when the executeData field is empty. */
        public String required(String key, String msg) {
            String value = str(key).trim();
            if (value.isEmpty()) {
                throw new ApiException("001", msg);
            }
            return value;
        }

        public int page() {
            return Math.max(1, exec.path("cur_page").asInt(1));
        }

        public int pageSize() {
            int size = exec.path("page_num").asInt(20);
            return size <= 0 ? 20 : size;
        }

        /** The server's own base URL, for links it hands out. */
        public String baseUrl() {
            return StubServer.this.baseUrl();
        }
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    /** Users by identity. */
    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** Files served at /files/NAME: uploads and what the server writes. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    /** What the server "sends" (SMS codes and such), newest last. */
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    /** seed.json: the content the app only reads. */
    public final JsonNode seed;
    private int nextId = 1000;

    private StubServer(int port) throws IOException {
        File seedFile = new File(System.getProperty("stub.seed", "stubs/server/seed.json"));
        seed = seedFile.isFile() ? JSON.readTree(seedFile) : JSON.createObjectNode();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        AccountRoutes.register(this);
        ThirdPartyRoutes.register(this);
        HomeRoutes.register(this);
        RecoveryRoutes.register(this);
        ReportRoutes.register(this);
        ChronicRoutes.register(this);
        SportRoutes.register(this);
        http.start();
    }

    /** Starts a server on 127.0.0.1:port. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        StubServer server = start(port);
        System.out.println("replacement server on " + server.baseUrl());
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void route(String name, Route route) {
        routes.put(name, route);
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    public synchronized User newUser() {
        User user = new User("u" + newId());
        users.put(user.identity, user);
        return user;
    }

    /** Records what the server sends out, and prints it. */
    public void log(String line) {
        log.add(line);
        System.out.println("[server] " + line);
    }

    /** Stores a file and returns the URL it is served at. */
    public String putFile(String name, byte[] data) {
        files.put(name, data);
        return baseUrl() + "files/" + name;
    }

    private static JsonNode parse(String json) throws IOException {
        if (json == null || json.trim().isEmpty()) {
            return JSON.createObjectNode();
        }
        return JSON.readTree(json);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                byte[] data = files.get(path.substring("/files/".length()));
                send(exchange, data == null ? 404 : 200, data == null ? new byte[0] : data, contentType(path));
                return;
            }
            String name = path.substring(1);
            Route route = routes.get(name);
            if (route == null) {
                send(exchange, 404, new byte[0], "text/plain");
                return;
            }
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, String> fields = new LinkedHashMap<>();
            Map<String, Upload> uploads = new LinkedHashMap<>();
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + 9), fields, uploads);
            } else {
                parseForm(new String(body, StandardCharsets.UTF_8), fields);
            }
            ObjectNode reply = JSON.createObjectNode();
            try {
                Object data = route.handle(new Call(name, fields, uploads));
                reply.put("code", "000");
                reply.put("msg", "成功");
                if (data != null) {
                    reply.set("data", JSON.valueToTree(data));
                }
            } catch (ApiException e) {
                reply.put("code", e.code);
                reply.put("msg", e.getMessage());
            }
            send(exchange, 200, JSON.writeValueAsBytes(reply), "application/json; charset=utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".jpg")) return "image/jpeg";
        if (path.endsWith(".pdf")) return "application/pdf";
        return "application/octet-stream";
    }

    private static void send(HttpExchange exchange, int status, byte[] data, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String body, Map<String, String> fields) throws IOException {
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
    }

    private static void parseMultipart(byte[] body, String boundary, Map<String, String> fields, Map<String, Upload> uploads) {
        byte[] marker = ("--" + boundary.replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int start = indexOf(body, marker, 0);
        while (start >= 0) {
            int headerStart = start + marker.length + 2;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headerStart);
            int next = indexOf(body, marker, headerStart);
            if (headerEnd < 0 || next < 0) {
                return;
            }
            String headers = new String(body, headerStart, headerEnd - headerStart, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headerEnd + 4, next - 2);
            String name = attribute(headers, "name");
            String fileName = attribute(headers, "filename");
            if (name != null) {
                if (fileName != null) {
                    uploads.put(name, new Upload(fileName, content));
                } else {
                    fields.put(name, new String(content, StandardCharsets.UTF_8));
                }
            }
            start = next;
        }
    }

    private static String attribute(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) i = headers.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int from = i + key.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
