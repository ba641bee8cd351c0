package com.tc.sport.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Part of the replacement server (see StubServer): the routes of one area of the app.
 * Sport with the heart-rate band: each user's week plan (goals and tips from seed "sport", the
 * target heart-rate range from the user's age) with the values of the current week, the day files
 * of heart rates the app uploads (one per day, a later upload replacing the earlier), the log of
 * sessions sent with them, their sums over a time range, and the heart-rate zones of the user.
 */
final class SportRoutes {

    private static final Pattern DAY_FILE = Pattern.compile("(\\d{4}-\\d{2}-\\d{2})\\.txt$");
    /** Bounds of the heart-rate zones as parts of the maximum rate: below the first, then five. */
    private static final double[] ZONES = {0.5, 0.6, 0.7, 0.8, 0.9, 1.0};
    private static final String[] ZONE_NAMES = {"rsrz", "yyrz", "xfnl", "wynl", "jxwy"};

    /** What the server keeps of one user, by identity. */
    private static final Map<String, State> STATES = new ConcurrentHashMap<>();

    private static final class State {
        /** Week values by the week's Monday (yyyy-MM-dd). */
        final Map<String, Week> weeks = new ConcurrentHashMap<>();
        /** URL of the stored day file by day (yyyy-MM-dd). */
        final Map<String, String> days = new ConcurrentHashMap<>();
        final List<Session> sessions = new ArrayList<>();
    }

    /** The values of types 1..3 this week, and the difficulty last felt for each. */
    private static final class Week {
        final int[] values = new int[3];
        final int[] levels = {2, 2, 2};
    }

    private static final class Session {
        /** Epoch seconds it was uploaded at. */
        final long at;
        final int type;
        final int seconds;
        final int calorie;
        final int activeSeconds;

        Session(long at, int type, long seconds, long calorie, long activeSeconds) {
            this.at = at;
            this.type = type;
            this.seconds = (int) seconds;
            this.calorie = (int) calorie;
            this.activeSeconds = (int) activeSeconds;
        }
    }

    private SportRoutes() {
    }

    static void register(final StubServer server) {
        final JsonNode seed = server.seed.path("sport");

        server.route("getWeekRoadSportList", call -> {
            StubServer.User user = call.user();
            int max = maxRate(user);
            Week week = week(user);
            JsonNode records = seed.path("records");
            ObjectNode list = StubServer.JSON.createObjectNode();
            list.put("minxinlv", String.valueOf(Math.round(max * seed.path("min_rate").asDouble())));
            list.put("maxxinlv", String.valueOf(Math.round(max * seed.path("max_rate").asDouble())));
            list.put("yxsj", seed.path("yxsj").asText().replace("{goal}", records.path(0).path("goal").asText()));
            ArrayNode recordList = list.putArray("recordList");
            for (int i = 0; i < 3; i++) {
                ObjectNode record = recordList.addObject();
                record.put("sport_value", String.valueOf(week.values[i]));
                record.put("total_value", records.path(i).path("goal").asInt());
                record.put("tips", records.path(i).path("tips").asText());
            }
            ObjectNode data = StubServer.JSON.createObjectNode();
            data.set("sport_list", list);
            return data;
        });

        // The new total of this week for one type, and how hard the session felt.
        server.route("setWeekRoadSportParams", call -> {
            StubServer.User user = call.user();
            int type = type(call.str("sport_type"));
            int value = (int) number(call.str("sport_value"), "运动数值错误");
            String level = call.str("level");
            if (value < 0 || !level.matches("[123]")) {
                throw new StubServer.ApiException("001", "运动数值错误");
            }
            Week week = week(user);
            week.values[type - 1] = value;
            week.levels[type - 1] = Integer.parseInt(level);
            return null;
        });

        // The whole day file with the session that has just ended.
        server.route("upLoadTXT", call -> {
            StubServer.User user = call.user();
            StubServer.Upload file = call.files.get("file");
            if (file == null || file.data.length == 0) {
                throw new StubServer.ApiException("001", "没有运动记录文件");
            }
            String day = dayOf(file);
            Session session = new Session(System.currentTimeMillis() / 1000, type(call.str("type")),
                    number(call.str("time"), "运动时长错误"), number(call.str("calorie"), "热量错误"),
                    call.str("active_time").isEmpty() ? 0 : number(call.str("active_time"), "有效时长错误"));
            State state = state(user);
            state.days.put(day, server.putFile(user.identity + "-" + day + ".txt", file.data));
            synchronized (state.sessions) {
                state.sessions.add(session);
            }
            return null;
        });

        server.route("findTXT", call -> {
            StubServer.User user = call.user();
            String time = call.required("time", "请选择日期");
            if (!time.matches("\\d{8}")) {
                throw new StubServer.ApiException("001", "日期错误");
            }
            ObjectNode data = StubServer.JSON.createObjectNode();
            data.put("url", state(user).days.get(time.substring(0, 4) + "-" + time.substring(4, 6) + "-" + time.substring(6)));
            return data;
        });

        // The sessions of one day.
        server.route("getHeartLog", call -> {
            StubServer.User user = call.user();
            String date = call.required("date", "请选择日期");
            ArrayNode logs = StubServer.JSON.createArrayNode();
            for (Session session : sessions(user)) {
                if (date.equals(day(session.at * 1000))) {
                    ObjectNode json = StubServer.JSON.createObjectNode();
                    json.put("type", session.type);
                    json.put("time", session.seconds);
                    logs.addObject().put("heart_json", json.toString());
                }
            }
            ObjectNode data = StubServer.JSON.createObjectNode();
            data.set("log_list", logs);
            return data;
        });

        server.route("getHeartZones", call -> {
            int max = maxRate(call.user());
            ObjectNode data = StubServer.JSON.createObjectNode();
            data.put("not_round", Math.round(max * ZONES[0]));
            for (int i = 0; i < ZONE_NAMES.length; i++) {
                ObjectNode zone = data.putObject(ZONE_NAMES[i]);
                zone.put("min", Math.round(max * ZONES[i]));
                zone.put("max", Math.round(max * ZONES[i + 1]));
            }
            return data;
        });

        // Sums of the sessions uploaded in [start_time, end_time). calories is in cal (the app
        // shows it divided by 1000), the calories of each type in kcal.
        server.route("getUserSportLog", call -> {
            StubServer.User user = call.user();
            long start = number(call.str("start_time"), "时间错误");
            long end = number(call.str("end_time"), "时间错误");
            String[] names = {"aerobic", "anti", "practice"};
            int[] time = new int[3];
            int[] count = new int[3];
            int[] calorie = new int[3];
            int active = 0;
            for (Session session : sessions(user)) {
                // The end is inclusive: "up to now" ranges end in the very second a session may be logged.
                if (session.at >= start && session.at <= end) {
                    time[session.type - 1] += session.seconds;
                    count[session.type - 1]++;
                    calorie[session.type - 1] += session.calorie;
                    active += session.activeSeconds;
                }
            }
            ObjectNode data = StubServer.JSON.createObjectNode();
            data.put("times", String.valueOf(time[0] + time[1] + time[2]));
            data.put("sport_count", count[0] + count[1] + count[2]);
            data.put("calories", String.valueOf((calorie[0] + calorie[1] + calorie[2]) * 1000L));
            data.put("active_time", active);
            for (int i = 0; i < 3; i++) {
                data.put(names[i] + "_time", time[i]);
                data.put(names[i] + "_count", count[i]);
                data.put(names[i] + "_calorie", calorie[i]);
            }
            return data;
        });
    }

    private static State state(StubServer.User user) {
        return STATES.computeIfAbsent(user.identity, k -> new State());
    }

    private static List<Session> sessions(StubServer.User user) {
        List<Session> sessions = state(user).sessions;
        synchronized (sessions) {
            return new ArrayList<>(sessions);
        }
    }

    /** This week's values: a new week starts on Monday with nothing done. */
    private static Week week(StubServer.User user) {
        Calendar monday = Calendar.getInstance();
        monday.add(Calendar.DAY_OF_MONTH, -((monday.get(Calendar.DAY_OF_WEEK) + 5) % 7));
        return state(user).weeks.computeIfAbsent(day(monday.getTimeInMillis()), k -> new Week());
    }

    /** The user's maximum heart rate, 220 less the age. */
    private static int maxRate(StubServer.User user) {
        int age = ChronicRoutes.age(user);
        if (age < 0) {
            throw new StubServer.ApiException("001", "请先完善个人资料中的出生日期");
        }
        return 220 - age;
    }

    /** The day of a day file: from its name, else from the time of its first line. */
    private static String dayOf(StubServer.Upload file) {
        Matcher matcher = DAY_FILE.matcher(file.fileName);
        if (matcher.find()) {
            return matcher.group(1);
        }
        String first = new String(file.data, StandardCharsets.UTF_8).trim().split("\n")[0];
        String[] parts = first.split(",");
        if (parts.length == 3 && parts[1].trim().matches("\\d+")) {
            return day(Long.parseLong(parts[1].trim()) * 1000);
        }
        throw new StubServer.ApiException("001", "运动记录文件错误");
    }

    private static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    private static int type(String type) {
        if (!type.matches("[123]")) {
            throw new StubServer.ApiException("001", "运动类型错误");
        }
        return Integer.parseInt(type);
    }

    private static long number(String value, String msg) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new StubServer.ApiException("001", msg);
        }
    }
}
