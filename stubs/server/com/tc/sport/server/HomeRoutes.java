package com.tc.sport.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Part of the replacement server (see StubServer): the routes of one area of the app.
 * Home page, articles, likes, collections, comments and feedback. The articles, ads and their
 * pictures come from seed.json's "home" key (articles: article_id, app_type, type, type_str, title,
 * create_time, is_index, pics, article_json; pictures: file name to colour, served as PNGs).
 * Likes, collections, comments and feedback are kept per user.
 */
final class HomeRoutes {

    /** Article id to the identities that like it. */
    private final Map<String, Set<String>> likes = new ConcurrentHashMap<>();
    /** Identity to the collected article ids, newest first. */
    private final Map<String, List<String>> collects = new ConcurrentHashMap<>();
    /** Article id to its comments, newest first. */
    private final Map<String, List<ObjectNode>> comments = new ConcurrentHashMap<>();
    /** Identity to the feedback texts it sent. */
    private final Map<String, List<String>> feedback = new ConcurrentHashMap<>();

    private final StubServer server;

    private HomeRoutes(StubServer server) {
        this.server = server;
    }

    static void register(StubServer server) {
        final HomeRoutes home = new HomeRoutes(server);
        Iterator<Map.Entry<String, JsonNode>> pictures = server.seed.path("home").path("pictures").fields();
        while (pictures.hasNext()) {
            Map.Entry<String, JsonNode> picture = pictures.next();
            server.putFile(picture.getKey(), png(picture.getValue().asText("#9E9E9E")));
        }

        server.route("homeAdApi", call -> {
            ArrayNode ads = StubServer.JSON.createArrayNode();
            for (JsonNode ad : server.seed.path("home").path("ads")) {
                ObjectNode row = ads.addObject();
                row.put("article_id", ad.path("article_id").asText());
                row.put("img_url", ad.has("img_url") ? url(server, ad.path("img_url").asText()) : null);
            }
            return ads;
        });
        server.route("homeArtcleListApi", call -> {
            List<JsonNode> found = new ArrayList<>();
            for (JsonNode article : articles(server)) {
                if ("1".equals(call.str("is_index")) ? "1".equals(article.path("is_index").asText()) : true) {
                    found.add(article);
                }
            }
            return home.page(call, found);
        });
        server.route("artcleListApi", call -> {
            List<JsonNode> found = new ArrayList<>();
            if ("1".equals(call.str("my_collect"))) {
                for (String id : home.collected(call.user())) {
                    found.add(article(server, id));
                }
            } else {
                for (JsonNode article : articles(server)) {
                    if ((call.str("app_type").isEmpty() || call.str("app_type").equals(article.path("app_type").asText()))
                            && (call.str("type").isEmpty() || call.str("type").equals(article.path("type").asText()))) {
                        found.add(article);
                    }
                }
            }
            return home.page(call, found);
        });
        server.route("artcleDetailApi", call -> {
            String id = call.required("article_id", "文章不存在");
            JsonNode article = article(server, id);
            StubServer.User user = call.userOrNull();
            ObjectNode info = articleRow(server, article);
            info.put("create_time", article.path("create_time").asText());
            info.put("has_price", user != null && home.likers(id).contains(user.identity) ? 1 : 0);
            info.put("has_collect", user != null && home.collected(user).contains(id) ? 1 : 0);
            info.put("price_num", home.likers(id).size());
            info.put("collect_num", home.collectCount(id));
            info.put("comment_num", home.comments(id).size());
            ObjectNode data = StubServer.JSON.createObjectNode();
            data.set("article_info", info);
            return data;
        });
        server.route("articleLikeApi", call -> {
            StubServer.User user = call.user();
            String id = call.required("article_id", "文章不存在");
            article(server, id);
            Set<String> likers = home.likers(id);
            boolean support;
            synchronized (likers) {
                support = likers.add(user.identity) || !likers.remove(user.identity);
            }
            ObjectNode data = StubServer.JSON.createObjectNode();
            data.put("support", support);
            return data;
        });
        server.route("articleMark", call -> {
            StubServer.User user = call.user();
            String id = call.required("article_id", "文章不存在");
            article(server, id);
            List<String> mine = home.collected(user);
            boolean mark;
            synchronized (mine) {
                mark = !mine.remove(id);
                if (mark) {
                    mine.add(0, id);
                }
            }
            ObjectNode data = StubServer.JSON.createObjectNode();
            data.put("mark", mark);
            return data;
        });
        server.route("articleComment", call -> {
            StubServer.User user = call.user();
            String id = call.required("article_id", "文章不存在");
            article(server, id);
            String text = call.required("comment", "评论内容不能为空");
            ObjectNode comment = StubServer.JSON.createObjectNode();
            comment.put("nick_name", user.info.path("nick_name").asText(user.phone));
            comment.put("head_img", user.info.path("head_img").asText(""));
            comment.put("create_time", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
            comment.put("user_msg", text);
            home.comments(id).add(0, comment);
            return null;
        });
        server.route("commentListApi", call -> {
            String id = call.required("article_id", "文章不存在");
            article(server, id);
            List<ObjectNode> all = new ArrayList<>(home.comments(id));
            int size = call.pageSize();
            int from = Math.min(all.size(), (call.page() - 1) * size);
            ObjectNode data = StubServer.JSON.createObjectNode();
            data.set("page", page(all.size(), size));
            data.putArray("comment_list").addAll(all.subList(from, Math.min(all.size(), from + size)));
            return data;
        });
        server.route("feedbackApi", call -> {
            StubServer.User user = call.user();
            String content = call.required("content", "反馈内容不能为空");
            home.feedback.computeIfAbsent(user.identity, k -> Collections.synchronizedList(new ArrayList<String>())).add(content);
            server.log("feedback from " + user.identity + ": " + content);
            return null;
        });
    }

    /** Every seeded article, in seed order. */
    static JsonNode articles(StubServer server) {
        return server.seed.path("home").path("articles");
    }

    /** The seeded article with this id; refuses unknown ids. */
    static JsonNode article(StubServer server, String id) {
        for (JsonNode article : articles(server)) {
            if (id.equals(article.path("article_id").asText())) {
                return article;
            }
        }
        throw new StubServer.ApiException("002", "文章不存在");
    }

    /**
     * An article as list rows show it (article_id, title, type, type_str, pics, article_json and the
     * seed's other fields), with its picture names turned into this server's URLs. Other areas'
     * routes may use it for the articles they list.
     */
    static ObjectNode articleRow(StubServer server, JsonNode article) {
        ObjectNode row = article.deepCopy();
        ArrayNode pics = row.putArray("pics");
        for (JsonNode pic : article.path("pics")) {
            pics.add(url(server, pic.asText()));
        }
        for (JsonNode block : row.path("article_json")) {
            if (block.has("src")) {
                ((ObjectNode) block).put("src", url(server, block.path("src").asText()));
            }
        }
        return row;
    }

    /** A picture name of the seed as the URL this server serves it at; full URLs stay. */
    static String url(StubServer server, String name) {
        return name.isEmpty() || name.contains("://") ? name : server.baseUrl() + "files/" + name;
    }

    private ObjectNode page(StubServer.Call call, List<JsonNode> found) {
        int size = call.pageSize();
        int from = Math.min(found.size(), (call.page() - 1) * size);
        ObjectNode data = StubServer.JSON.createObjectNode();
        data.set("page", page(found.size(), size));
        ArrayNode list = data.putArray("article_list");
        for (JsonNode article : found.subList(from, Math.min(found.size(), from + size))) {
            ObjectNode row = articleRow(server, article);
            row.put("comment_num", String.valueOf(comments(article.path("article_id").asText()).size()));
            list.add(row);
        }
        return data;
    }

    private static ObjectNode page(int total, int size) {
        ObjectNode page = StubServer.JSON.createObjectNode();
        page.put("total_page", (total + size - 1) / size);
        page.put("total_num", total);
        return page;
    }

    private Set<String> likers(String id) {
        return likes.computeIfAbsent(id, k -> Collections.synchronizedSet(new LinkedHashSet<String>()));
    }

    private List<String> collected(StubServer.User user) {
        return collects.computeIfAbsent(user.identity, k -> Collections.synchronizedList(new ArrayList<String>()));
    }

    private int collectCount(String id) {
        int count = 0;
        for (List<String> mine : collects.values()) {
            if (mine.contains(id)) {
                count++;
            }
        }
        return count;
    }

    private List<ObjectNode> comments(String id) {
        return comments.computeIfAbsent(id, k -> Collections.synchronizedList(new ArrayList<ObjectNode>()));
    }

    /** A small solid PNG of the colour #RRGGBB. */
    static byte[] png(String color) {
        int rgb = Integer.parseInt(color.replace("#", ""), 16);
        int w = 64, h = 48;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            idat.write(buffer, 0, deflater.deflate(buffer));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x89);
        out.write('P');
        out.write('N');
        out.write('G');
        out.write(new byte[]{13, 10, 26, 10}, 0, 4);
        chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        writeInt(out, data.length);
        byte[] name = type.getBytes();
        out.write(name, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }
}
