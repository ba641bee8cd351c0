/*
 * Serves the chronic-disease and sport-risk routes from the seed's "chronic" section and from
 * self-test records held only in the static RECORDS map, so they last only as long as the process.
 * setChronicDisease appends records, and getChronicDisease and riskReport read them through
 * records(). riskReport also reads the questionnaire answers that ReportRoutes stores. Nothing
 * here is written to storage.
 */
package com.tc.sport.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the replacement server (see StubServer): the routes of one area of the app.
 * Chronic disease and sport risk: the reference ranges of each disease type (seed "chronic"),
 * each user's self-test records, the sport risk report computed from what the server holds for
 * the user, and the article lists of sportPCBLstApi (health-goal articles, sport prescriptions).
 */
final class ChronicRoutes {

    /** Records kept for the small chart when no order "all" is asked. */
    static final int RECENT = 7;

    /** Self-test records by user identity, oldest first. */
    private static final Map<String, List<Record>> RECORDS = new ConcurrentHashMap<>();

    static final class Record {
        final String type;
        /** The readings as uploaded: JSON text keyed "1".."n". */
        final String value;
        /** Epoch seconds. */
        final long createTime;

        Record(String type, String value, long createTime) {
            this.type = type;
            this.value = value;
            this.createTime = createTime;
        }
    }

    /** A reading judged against the ranges: its verdict and risk (0 none, 1 factor, 2 disease). */
    static final class Verdict {
        final String content;
        final int risk;

        Verdict(String content, int risk) {
            this.content = content;
            this.risk = risk;
        }
    }

    private ChronicRoutes() {
    }

    static void register(final StubServer server) {
        final JsonNode seed = server.seed.path("chronic");

        // Reference ranges of one type, only the categories it has (by sex where they differ).
        server.route("getChronicDiseaseRange", call -> {
            StubServer.User user = call.user();
            String type = call.required("type", "请选择慢病类型");
            ArrayNode data = StubServer.JSON.createArrayNode();
            for (JsonNode range : ranges(seed, type, sexOf(call.str("sex"), user))) {
                ObjectNode item = data.addObject();
                item.put("cate", range.path("cate").asText());
                item.put("min", range.path("min").asText());
                item.put("max", range.path("max").asText());
                item.put("content", range.path("content").asText());
            }
            return data;
        });

        // Stores one self-test: every reading of the type must be there and be a number.
        server.route("setChronicDisease", call -> {
            StubServer.User user = call.user();
            String type = call.required("type", "请选择慢病类型");
            JsonNode items = seed.path("types").path(type).path("items");
            if (items.size() == 0) {
                throw new StubServer.ApiException("002", "该慢病暂不支持自测");
            }
            JsonNode value;
            try {
                value = StubServer.JSON.readTree(call.required("value", "请填写完整"));
            } catch (Exception e) {
                throw new StubServer.ApiException("002", "数据格式不正确");
            }
            ObjectNode stored = StubServer.JSON.createObjectNode();
            for (int i = 1; i <= items.size(); i++) {
                String reading = value.path(String.valueOf(i)).asText("").trim();
                if (reading.isEmpty()) {
                    throw new StubServer.ApiException("002", "请填写完整");
                }
                double number;
                try {
                    number = Double.parseDouble(reading);
                } catch (NumberFormatException e) {
                    number = Double.NaN;
                }
                if (Double.isNaN(number) || Double.isInfinite(number)) {
                    throw new StubServer.ApiException("002", items.get(i - 1).get(0).asText() + "数据不正确");
                }
                stored.put(String.valueOf(i), reading);
            }
            List<Record> list = RECORDS.computeIfAbsent(user.identity, k -> Collections.synchronizedList(new ArrayList<Record>()));
            // The record's time is this server's clock at upload, in epoch seconds.
            list.add(new Record(type, stored.toString(), System.currentTimeMillis() / 1000));
            return null;
        });

        // The user's records of one type, newest first: the recent ones, or all with order "all".
        server.route("getChronicDisease", call -> {
            StubServer.User user = call.user();
            String type = call.required("type", "请选择慢病类型");
            List<Record> records = records(user, type);
            Collections.reverse(records);
            if (!"all".equals(call.str("order")) && records.size() > RECENT) {
                records = records.subList(0, RECENT);
            }
            ArrayNode data = StubServer.JSON.createArrayNode();
            for (Record record : records) {
                ObjectNode item = data.addObject();
                item.put("create_time", String.valueOf(record.createTime));
                item.put("value", record.value);
            }
            return data;
        });

        server.route("sportRiskReportApi", call -> {
            ObjectNode data = StubServer.JSON.createObjectNode();
            data.set("articleJson", riskReport(seed, call.user()));
            return data;
        });

        // Articles by app_type ("5" the health-goal articles of the home seed); without app_type
        // the sport prescriptions.
        final List<JsonNode> prescriptions = new ArrayList<>();
        for (JsonNode item : seed.path("prescriptions")) {
            ObjectNode prescription = item.deepCopy();
            String url = server.putFile("pcb_" + item.path("article_id").asText() + ".png", HomeRoutes.png(item.path("pic_color").asText("#9E9E9E")));
            prescription.remove("pic_color");
            prescription.putArray("pics").add(url);
            prescriptions.add(prescription);
        }
        server.route("sportPCBLstApi", call -> {
            call.user();
            String appType = call.str("app_type");
            List<JsonNode> all = new ArrayList<>();
            if (appType.isEmpty()) {
                all.addAll(prescriptions);
            } else {
                for (JsonNode article : server.seed.path("home").path("articles")) {
                    if (appType.equals(article.path("app_type").asText())) {
                        ObjectNode row = StubServer.JSON.createObjectNode();
                        row.put("article_id", article.path("article_id").asText());
                        row.put("title", article.path("title").asText());
                        row.put("type", article.path("type").asText());
                        all.add(row);
                    }
                }
            }
            int size = call.pageSize();
            int from = Math.min(all.size(), (call.page() - 1) * size);
            ObjectNode data = StubServer.JSON.createObjectNode();
            ObjectNode page = data.putObject("page");
            page.put("total_page", Math.max(1, (all.size() + size - 1) / size));
            page.put("total_num", all.size());
            ArrayNode list = data.putArray("article_list");
            for (JsonNode row : all.subList(from, Math.min(all.size(), from + size))) {
                list.add(row);
            }
            return data;
        });
    }

    /** The user's records of one type, oldest first (a copy). */
    static List<Record> records(StubServer.User user, String type) {
        List<Record> result = new ArrayList<>();
        List<Record> list = RECORDS.get(user.identity);
        if (list != null) {
            synchronized (list) {
                for (Record record : list) {
                    if (record.type.equals(type)) {
                        result.add(record);
                    }
                }
            }
        }
        return result;
    }

    /** The sex the ranges are for: the one asked, else the user's, else male. */
    private static String sexOf(String asked, StubServer.User user) {
        if ("1".equals(asked) || "2".equals(asked)) {
            return asked;
        }
        return "2".equals(user.info.path("sex").asText()) ? "2" : "1";
    }

    private static List<JsonNode> ranges(JsonNode seed, String type, String sex) {
        List<JsonNode> result = new ArrayList<>();
        for (JsonNode range : seed.path("ranges").path(type)) {
            String only = range.path("sex").asText("");
            if (only.isEmpty() || only.equals(sex)) {
                result.add(range);
            }
        }
        return result;
    }

    /**
     * Judges one reading as the app does: a range with only min matches value >= min, only max
     * value <= max, both strictly between; the last match wins. Null when none matches.
     */
    static Verdict judge(List<JsonNode> ranges, String cate, double value) {
        Verdict verdict = null;
        for (JsonNode range : ranges) {
            if (!cate.equals(range.path("cate").asText())) {
                continue;
            }
            String min = range.path("min").asText("");
            String max = range.path("max").asText("");
            boolean match;
            if (max.isEmpty() && !min.isEmpty()) {
                match = value >= Double.parseDouble(min);
            } else if (!max.isEmpty() && min.isEmpty()) {
                match = value <= Double.parseDouble(max);
            } else if (!max.isEmpty()) {
                match = value > Double.parseDouble(min) && value < Double.parseDouble(max);
            } else {
                match = false;
            }
            if (match) {
                verdict = new Verdict(range.path("content").asText(), range.path("risk").asInt());
            }
        }
        return verdict;
    }

    /** The range category a reading key is judged by: type 5 judges BMI, waist and fat only. */
    private static String cateOf(String type, int key) {
        if ("5".equals(type)) {
            return key >= 3 ? String.valueOf(key - 2) : null;
        }
        return String.valueOf(key);
    }

    static int age(StubServer.User user) {
        String birth = user.info.path("birth").asText("");
        try {
            Calendar born = Calendar.getInstance();
            born.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(birth));
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - born.get(Calendar.YEAR);
            if (now.get(Calendar.DAY_OF_YEAR) < born.get(Calendar.DAY_OF_YEAR)) {
                age--;
            }
            return age;
        } catch (Exception e) {
            return -1;
        }
    }

    private static double number(JsonNode node) {
        try {
            return Double.parseDouble(node.asText(""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String plain(double value) {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString();
    }

    private static ObjectNode block(ArrayNode report, String type) {
        ObjectNode block = report.addObject();
        block.put("type", type);
        return block;
    }

    /**
     * The sport risk report. Risk factors: age (men from age_factor "1", women from "2"), each
     * disease type whose latest self-test has a reading of risk 1, obesity by the profile's BMI
     * when there is no obesity self-test, and the questionnaire answers the reports area stores,
     * by the rules of risk.answers (an answer value, or a reading judged by a type's ranges).
     * High risk when anything has risk 2 (a disease), else moderate from two factors, else low.
     */
    static ArrayNode riskReport(JsonNode seed, StubServer.User user) {
        String sex = sexOf("", user);
        List<String> profile = new ArrayList<>();
        List<String> tests = new ArrayList<>();
        // factor name -> the disease type whose advice it gets ("" none)
        Map<String, String> factors = new LinkedHashMap<>();
        int risk = 0;

        profile.add("性别：" + ("2".equals(sex) ? "女" : "男"));
        int age = age(user);
        if (age >= 0) {
            profile.add("年龄：" + age + "岁");
            if (age >= seed.path("risk").path("age_factor").path(sex).asInt(200)) {
                factors.put("年龄", "");
            }
        }
        double height = number(user.info.path("height"));
        double weight = number(user.info.path("weight"));
        Verdict profileBmi = null;
        if (height > 0 && weight > 0) {
            double bmi = weight * 10000 / (height * height);
            profileBmi = judge(ranges(seed, "5", sex), "1", bmi);
            profile.add("身高：" + plain(height) + "cm，体重：" + plain(weight) + "kg，BMI：" + String.format(Locale.US, "%.1f", bmi)
                    + (profileBmi == null ? "" : "（" + profileBmi.content + "）"));
        }

        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        JsonNode types = seed.path("types");
        Iterator<Map.Entry<String, JsonNode>> it = types.fields();
        while (it.hasNext()) {
            Map.Entry<String, JsonNode> entry = it.next();
            String type = entry.getKey();
            List<Record> records = records(user, type);
            if (records.isEmpty()) {
                continue;
            }
            Record latest = records.get(records.size() - 1);
            JsonNode value;
            try {
                value = StubServer.JSON.readTree(latest.value);
            } catch (Exception e) {
                continue;
            }
            JsonNode items = entry.getValue().path("items");
            List<JsonNode> ranges = ranges(seed, type, sex);
            StringBuilder line = new StringBuilder(entry.getValue().path("name").asText())
                    .append("（").append(day.format(new Date(latest.createTime * 1000))).append("）：");
            int typeRisk = 0;
            for (int i = 1; i <= items.size(); i++) {
                String name = items.get(i - 1).get(0).asText();
                double reading = number(value.path(String.valueOf(i)));
                if (i > 1) {
                    line.append("；");
                }
                if ("4".equals(type)) {
                    // the yes/no answers: "1" yes, "-1" no; a yes is a risk factor
                    line.append(name).append(reading > 0 ? "是" : "否");
                    typeRisk = Math.max(typeRisk, reading > 0 ? 1 : 0);
                    continue;
                }
                line.append(name).append(plain(reading)).append(items.get(i - 1).get(1).asText());
                String cate = cateOf(type, i);
                Verdict verdict = cate == null ? null : judge(ranges, cate, reading);
                if (verdict != null) {
                    line.append(" ").append(verdict.content);
                    typeRisk = Math.max(typeRisk, verdict.risk);
                }
            }
            tests.add(line.toString());
            risk = Math.max(risk, typeRisk);
            if (typeRisk >= 1) {
                factors.put(entry.getValue().path("name").asText(), type);
            }
        }
        if (records(user, "5").isEmpty() && profileBmi != null && profileBmi.risk >= 1) {
            factors.put(profileBmi.content, "5");
        }

        Map<String, String> answers = ReportRoutes.storedAnswers(user.identity);
        for (JsonNode rule : seed.path("risk").path("answers")) {
            String answer = answers.get(rule.path("config_id").asText());
            if (answer == null) {
                continue;
            }
            String type = rule.path("type").asText("");
            int ruleRisk;
            if (rule.has("cate")) {
                Verdict verdict;
                try {
                    verdict = judge(ranges(seed, type, sex), rule.path("cate").asText(), Double.parseDouble(answer.trim()));
                } catch (NumberFormatException e) {
                    verdict = null;
                }
                ruleRisk = verdict == null ? 0 : verdict.risk;
            } else {
                ruleRisk = rule.path("value").asText().equals(answer) ? rule.path("risk").asInt() : 0;
            }
            if (ruleRisk >= 1) {
                risk = Math.max(risk, ruleRisk);
                factors.put(type.isEmpty() ? rule.path("factor").asText() : types.path(type).path("name").asText(), type);
            }
        }

        int level = risk >= 2 ? 2 : factors.size() >= 2 ? 1 : 0;
        JsonNode levelNode = seed.path("risk").path("levels").path(level);
        ArrayNode report = StubServer.JSON.createArrayNode();
        block(report, "subtitle").put("text", "基本信息");
        ArrayNode paragraphs = block(report, "list").putArray("paragraphs");
        for (String line : profile) {
            paragraphs.add(line);
        }
        block(report, "subtitle").put("text", "慢病自测");
        paragraphs = block(report, "list").putArray("paragraphs");
        if (tests.isEmpty()) {
            paragraphs.add("暂无慢病自测记录，完成慢病自测后评估更准确。");
        }
        for (String line : tests) {
            paragraphs.add(line);
        }
        block(report, "subtitle").put("text", "风险评估");
        paragraphs = block(report, "list").putArray("paragraphs");
        paragraphs.add("运动风险等级：" + levelNode.path("level").asText());
        paragraphs.add("危险因素：" + (factors.isEmpty() ? "无" : String.join("、", factors.keySet())));
        block(report, "subtitle").put("text", "运动建议");
        paragraphs = block(report, "orderedList").putArray("paragraphs");
        for (JsonNode advice : levelNode.path("advice")) {
            paragraphs.add(advice.asText());
        }
        for (String type : new LinkedHashSet<>(factors.values())) {
            JsonNode advice = seed.path("risk").path("type_advice").path(type);
            if (!type.isEmpty() && !advice.isMissingNode()) {
                paragraphs.add(advice.asText());
            }
        }
        return report;
    }
}
