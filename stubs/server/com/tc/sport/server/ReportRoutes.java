/*
 * Serves health-assessment routes from the seed's "reports" section, keeping every user's report
 * logs in memory in the static LOGS map, oldest first. At registration the seed's pictures are
 * stored as server files. Assessment info is sent with each gap rule reduced to its item_name, so
 * grading stays here. A post groups its answers by tag, grades each tag by the first gap rule the
 * value meets, and appends one log. When any posted tag's assessment has report "pdf", the log
 * also gets a generated PDF file. The list, detail and storedAnswers readers lock the same
 * per-user list that post appends to.
 */
package com.tc.sport.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the replacement server (see StubServer): the routes of one area of the app.
 * Health records and reports: the assessments (seed "reports".assessments, by base_id), the
 * answers posted for their tags, graded by each config item's gap rules into a report log per
 * post (a simple report, or a PDF the server writes), and the user's logs per tag.
 */
final class ReportRoutes {

    /** Report logs by user identity, oldest first. */
    private static final ConcurrentHashMap<String, List<ObjectNode>> LOGS = new ConcurrentHashMap<>();

    private ReportRoutes() {
    }

    static void register(final StubServer server) {
        final JsonNode seed = server.seed.path("reports");
        Iterator<Map.Entry<String, JsonNode>> pics = seed.path("pics").fields();
        while (pics.hasNext()) {
            Map.Entry<String, JsonNode> pic = pics.next();
            server.putFile(pic.getKey(), HomeRoutes.png(pic.getValue().asText()));
        }
        StubServer.Route assessment = call -> {
            call.user();
            JsonNode assess = seed.path("assessments").get(call.required("base_id", "缺少测评编号"));
            if (assess == null) {
                throw new StubServer.ApiException("002", "测评不存在");
            }
            return assessInfo(call, assess);
        };
        server.route("bodyCheckApi", assessment);
        server.route("slowIllApi", assessment);
        server.route("postBodyCheckInputData", call -> post(server, seed, call));
        server.route("getBodyCheckrLogList", ReportRoutes::logList);
        server.route("getBodyCheckLogDetail", call -> {
            ObjectNode log = findLog(call.user(), call.required("log_id", "缺少报告编号"));
            ObjectNode data = StubServer.JSON.createObjectNode();
            data.set("result_list", log.get("result_list"));
            return data;
        });
    }

    /**
     * The latest answer the user gave to each config item (config_id → value), over all the
     * reports stored for them; empty when none.
     */
    static Map<String, String> storedAnswers(String identity) {
        Map<String, String> answers = new LinkedHashMap<>();
        synchronized (logs(identity)) {
            for (ObjectNode log : logs(identity)) {
                Iterator<Map.Entry<String, JsonNode>> it = log.path("answers").fields();
                while (it.hasNext()) {
                    Map.Entry<String, JsonNode> answer = it.next();
                    answers.put(answer.getKey(), answer.getValue().asText());
                }
            }
        }
        return answers;
    }

    private static List<ObjectNode> logs(String identity) {
        return LOGS.computeIfAbsent(identity, k -> Collections.synchronizedList(new ArrayList<ObjectNode>()));
    }

    /** data.assessInfo as the app reads it: the grading rules stay on the server. */
    private static ObjectNode assessInfo(StubServer.Call call, JsonNode assess) {
        ObjectNode info = StubServer.JSON.createObjectNode();
        info.put("description", assess.path("description").asText());
        info.put("pic", call.baseUrl() + "files/" + assess.path("pic").asText());
        ArrayNode tags = info.putArray("tag");
        for (JsonNode tag : assess.path("tag")) {
            ObjectNode t = tags.addObject();
            t.put("tag_id", tag.path("tag_id").asText());
            t.put("tag_title", tag.path("tag_title").asText());
            ArrayNode configs = t.putArray("config_info");
            for (JsonNode config : tag.path("config_info")) {
                ObjectNode c = config.deepCopy();
                ArrayNode gaps = c.putObject("grade_json").putArray("gap_list");
                for (JsonNode gap : config.path("grade_json").path("gap_list")) {
                    gaps.addObject().put("item_name", gap.path("item_name").asText());
                }
                configs.add(c);
            }
        }
        ObjectNode data = StubServer.JSON.createObjectNode();
        data.set("assessInfo", info);
        return data;
    }

    /** The tag with its config items, and the assessment it belongs to. */
    private static JsonNode[] findTag(JsonNode seed, String tagId) {
        Iterator<JsonNode> assessments = seed.path("assessments").elements();
        while (assessments.hasNext()) {
            JsonNode assess = assessments.next();
            for (JsonNode tag : assess.path("tag")) {
                if (tagId.equals(tag.path("tag_id").asText()) && tag.path("config_info").size() > 0) {
                    return new JsonNode[]{tag, assess};
                }
            }
        }
        throw new StubServer.ApiException("002", "测评项目不存在");
    }

    /**
     * Takes either shape: tag_id "A" with form_data [{config_id, value}], or tag_id [A, B] with
     * form_data [{A: [{config_id, value}]}, {B: [...]}].
     */
    private static Object post(StubServer server, JsonNode seed, StubServer.Call call) throws Exception {
        StubServer.User user = call.user();
        Map<String, Map<String, String>> answersByTag = new LinkedHashMap<>();
        JsonNode tagIds = call.exec.path("tag_id");
        JsonNode form = call.exec.path("form_data");
        if (tagIds.isArray()) {
            for (JsonNode tagId : tagIds) {
                answersByTag.put(tagId.asText(), new LinkedHashMap<String, String>());
            }
            for (JsonNode group : form) {
                Iterator<Map.Entry<String, JsonNode>> it = group.fields();
                while (it.hasNext()) {
                    Map.Entry<String, JsonNode> entry = it.next();
                    Map<String, String> answers = answersByTag.get(entry.getKey());
                    if (answers == null) {
                        throw new StubServer.ApiException("002", "测评项目不存在");
                    }
                    putAnswers(answers, entry.getValue());
                }
            }
        } else if (!tagIds.asText("").isEmpty()) {
            Map<String, String> answers = new LinkedHashMap<>();
            putAnswers(answers, form);
            answersByTag.put(tagIds.asText(), answers);
        }
        if (answersByTag.isEmpty()) {
            throw new StubServer.ApiException("001", "缺少测评项目");
        }

        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String logId = server.newId();
        ObjectNode log = StubServer.JSON.createObjectNode();
        ArrayNode resultList = StubServer.JSON.createArrayNode();
        ObjectNode allAnswers = StubServer.JSON.createObjectNode();
        boolean pdf = false;
        String title = null;
        for (Map.Entry<String, Map<String, String>> entry : answersByTag.entrySet()) {
            JsonNode[] found = findTag(seed, entry.getKey());
            JsonNode tag = found[0];
            if (title == null) {
                title = found[1].path("title").asText() + "报告";
            }
            pdf |= "pdf".equals(found[1].path("report").asText());
            resultList.add(grade(call, tag, entry.getValue(), time, allAnswers));
        }
        log.put("log_id", logId);
        log.set("tags", StubServer.JSON.valueToTree(new ArrayList<>(answersByTag.keySet())));
        log.put("title", title);
        log.put("create_time", time);
        log.set("result_list", resultList);
        log.set("answers", allAnswers);
        ObjectNode data = StubServer.JSON.createObjectNode();
        data.put("log_id", logId);
        if (pdf) {
            String url = server.putFile("report_" + logId + ".pdf", pdf(title, resultList));
            log.put("type", 2);
            log.put("url", url);
            data.put("pdf_url", url);
            data.put("result_type", 2);
        } else {
            log.put("type", 1);
            data.put("result_type", 1);
        }
        logs(user.identity).add(log);
        return data;
    }

    private static void putAnswers(Map<String, String> answers, JsonNode list) {
        for (JsonNode item : list) {
            answers.put(item.path("config_id").asText(), item.path("value").asText(""));
        }
    }

    /**
     * One tag's part of the report: a line per answered item with the result of the first gap
     * rule it meets (a choice by item_name, a yes/no by match, a number by [min, max)), and a
     * tail counting the results that need attention. A required item left empty refuses the post.
     */
    private static ObjectNode grade(StubServer.Call call, JsonNode tag, Map<String, String> answers, String time, ObjectNode allAnswers) {
        ObjectNode result = StubServer.JSON.createObjectNode();
        String head = tag.path("report_head").asText(tag.path("tag_title").asText() + "报告");
        result.put("template_head", head + "\n测评时间：" + time);
        ArrayNode contents = result.putArray("contents");
        int graded = 0;
        int attention = 0;
        for (JsonNode config : tag.path("config_info")) {
            String configId = config.path("config_id").asText();
            String value = answers.get(configId);
            if (value == null || value.trim().isEmpty()) {
                if ("1".equals(config.path("is_require").asText())) {
                    throw new StubServer.ApiException("003", "请完成输入");
                }
                continue;
            }
            value = value.trim();
            allAnswers.put(configId, value);
            String shown = "check".equals(value) ? "是" : "uncheck".equals(value) ? "否" : value + config.path("attr_unit").asText("");
            StringBuilder line = new StringBuilder(config.path("attr_title").asText()).append("：").append(shown);
            JsonNode gap = matchGap(config, value);
            if (gap != null) {
                graded++;
                line.append("，").append(gap.path("result").asText());
                if (!gap.path("normal").asBoolean()) {
                    attention++;
                    line.append("（需关注）");
                }
            }
            ObjectNode content = contents.addObject();
            content.put("description", line.toString());
            content.put("report_type", "1");
        }
        if (tag.hasNonNull("report_pic")) {
            ObjectNode pic = contents.addObject();
            pic.put("description", call.baseUrl() + "files/" + tag.path("report_pic").asText());
            pic.put("report_type", "2");
        }
        result.put("template_tail", "共评定" + graded + "项，" + attention + "项需要关注。"
                + tag.path("report_tail").asText(""));
        return result;
    }

    private static JsonNode matchGap(JsonNode config, String value) {
        for (JsonNode gap : config.path("grade_json").path("gap_list")) {
            String item = gap.path("item_name").asText("");
            if (!item.isEmpty()) {
                if (item.equals(value)) return gap;
            } else if (gap.has("match")) {
                if (gap.path("match").asText().equals(value)) return gap;
            } else if (gap.has("min") || gap.has("max")) {
                try {
                    double v = Double.parseDouble(value);
                    String min = gap.path("min").asText("");
                    String max = gap.path("max").asText("");
                    if ((min.isEmpty() || v >= Double.parseDouble(min)) && (max.isEmpty() || v < Double.parseDouble(max))) {
                        return gap;
                    }
                } catch (NumberFormatException e) {
                    return null;
                }
            }
        }
        return null;
    }

    private static Object logList(StubServer.Call call) {
        StubServer.User user = call.user();
        String tagId = call.required("tag_id", "缺少测评项目");
        List<ObjectNode> mine = new ArrayList<>();
        synchronized (logs(user.identity)) {
            for (ObjectNode log : logs(user.identity)) {
                for (JsonNode tag : log.path("tags")) {
                    if (tagId.equals(tag.asText())) {
                        mine.add(0, log);
                        break;
                    }
                }
            }
        }
        int size = call.pageSize();
        int from = (call.page() - 1) * size;
        ObjectNode data = StubServer.JSON.createObjectNode();
        ObjectNode page = data.putObject("page");
        page.put("total_page", (mine.size() + size - 1) / size);
        page.put("total_num", mine.size());
        ArrayNode list = data.putArray("log_list");
        for (int i = from; i < Math.min(mine.size(), from + size); i++) {
            ObjectNode log = mine.get(i);
            ObjectNode item = list.addObject();
            item.put("log_id", log.path("log_id").asText());
            item.put("title", log.path("title").asText());
            item.put("create_time", log.path("create_time").asText());
            item.put("type", log.path("type").asInt());
            if (log.hasNonNull("url")) {
                item.put("url", log.path("url").asText());
            }
        }
        return data;
    }

    private static ObjectNode findLog(StubServer.User user, String logId) {
        synchronized (logs(user.identity)) {
            for (ObjectNode log : logs(user.identity)) {
                if (logId.equals(log.path("log_id").asText())) {
                    return log;
                }
            }
        }
        throw new StubServer.ApiException("004", "报告不存在");
    }

    /**
     * A PDF of the report's text, 36 lines an A4 page, in the non-embedded Chinese font STSong-Light
     * (UniGB-UCS2-H: each line is written as UTF-16BE hex).
     */
    private static byte[] pdf(String title, ArrayNode resultList) {
        List<String> lines = new ArrayList<>();
        lines.add(title);
        for (JsonNode result : resultList) {
            lines.add("");
            Collections.addAll(lines, result.path("template_head").asText().split("\n"));
            for (JsonNode content : result.path("contents")) {
                if ("1".equals(content.path("report_type").asText())) {
                    lines.add(content.path("description").asText());
                }
            }
            lines.add(result.path("template_tail").asText());
        }
        int perPage = 36;
        int pages = (lines.size() + perPage - 1) / perPage;
        List<String> objects = new ArrayList<>();
        objects.add("<< /Type /Catalog /Pages 2 0 R >>");
        StringBuilder kids = new StringBuilder();
        for (int p = 0; p < pages; p++) {
            kids.append(6 + 2 * p).append(" 0 R ");
        }
        objects.add("<< /Type /Pages /Kids [" + kids + "] /Count " + pages + " >>");
        objects.add("<< /Type /Font /Subtype /Type0 /BaseFont /STSong-Light /Encoding /UniGB-UCS2-H /DescendantFonts [4 0 R] >>");
        objects.add("<< /Type /Font /Subtype /CIDFontType0 /BaseFont /STSong-Light"
                + " /CIDSystemInfo << /Registry (Adobe) /Ordering (GB1) /Supplement 2 >> /FontDescriptor 5 0 R >>");
        objects.add("<< /Type /FontDescriptor /FontName /STSong-Light /Flags 6 /FontBBox [-25 -254 1000 880]"
                + " /ItalicAngle 0 /Ascent 880 /Descent -120 /CapHeight 880 /StemV 93 >>");
        for (int p = 0; p < pages; p++) {
            StringBuilder text = new StringBuilder("BT /F1 12 Tf 16 TL 50 800 Td\n");
            for (String line : lines.subList(p * perPage, Math.min(lines.size(), (p + 1) * perPage))) {
                text.append('<');
                for (byte b : line.getBytes(StandardCharsets.UTF_16BE)) {
                    text.append(String.format("%02X", b & 0xff));
                }
                text.append("> Tj T*\n");
            }
            text.append("ET");
            objects.add("<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 3 0 R >> >> /Contents "
                    + (7 + 2 * p) + " 0 R >>");
            objects.add("<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream");
        }
        StringBuilder out = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.size(); i++) {
            offsets.add(out.length());
            out.append(i + 1).append(" 0 obj\n").append(objects.get(i)).append("\nendobj\n");
        }
        int xref = out.length();
        out.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) {
            out.append(String.format("%010d 00000 n \n", offset));
        }
        out.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return out.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
