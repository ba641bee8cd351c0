package com.tc.sport.server;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the replacement server (see StubServer): the routes of one area of the app.
 * Recovery: the recovery plan and its exercises (seed "recovery"), the experts, and each user's
 * expert bookings. A booking's visit falls visit_after_days after the day it was made; the next
 * visit still to come is the user's return-visit time, and a booking whose visit day has passed
 * counts as done.
 */
final class RecoveryRoutes {

    /** Bookings by user identity, oldest first. */
    private static final Map<String, List<Booking>> BOOKINGS = new ConcurrentHashMap<>();

    private static final class Booking {
        final String expertId;
        final Date created;
        final Date visit;

        Booking(String expertId, Date created, Date visit) {
            this.expertId = expertId;
            this.created = created;
            this.visit = visit;
        }
    }

    private RecoveryRoutes() {
    }

    static void register(final StubServer server) {
        final JsonNode seed = server.seed.path("recovery");

        // The recovery plan: its expert, the expert's advice, the clinic and home exercises, and
        // the user's next return visit.
        server.route("sportRecoverWorkApi", call -> {
            StubServer.User user = call.user();
            JsonNode plan = seed.path("plan");
            ObjectNode data = StubServer.JSON.createObjectNode();
            String expertId = plan.path("expert_id").asText();
            data.put("expert_id", expertId);
            data.put("expert_msg", plan.path("expert_msg").asText());
            data.put("recover_time", nextVisit(seed, user));
            JsonNode expert = expert(seed, expertId);
            if (expert != null) {
                data.set("expert_info", expert.deepCopy());
            }
            data.set("type_cn_map", seed.path("type_cn_map"));
            data.set("work_json", plan.path("work_json"));
            data.set("home_json", plan.path("home_json"));
            return data;
        });

        // The home page's health schedule: the return visit and the exercises of the last visit.
        server.route("healthLogsApi", call -> {
            StubServer.User user = call.user();
            ObjectNode data = StubServer.JSON.createObjectNode();
            String next = nextVisit(seed, user);
            data.put("real_time", next);
            data.put("recover_time", next);
            data.set("type_cn_map", seed.path("type_cn_map"));
            data.set("work_json", seed.path("plan").path("work_json"));
            return data;
        });

        // The experts, paged; with an expert_id, that expert alone (the expert detail).
        server.route("sportRecoverExpertListApi", call -> {
            call.user();
            List<JsonNode> experts = new ArrayList<>();
            String expertId = call.str("expert_id");
            if (!expertId.isEmpty()) {
                JsonNode expert = expert(seed, expertId);
                if (expert == null) {
                    throw new StubServer.ApiException("002", "专家不存在");
                }
                experts.add(expert);
            } else {
                for (JsonNode expert : seed.path("experts")) {
                    experts.add(expert);
                }
            }
            ObjectNode data = StubServer.JSON.createObjectNode();
            ArrayNode list = data.putArray("expert_list");
            for (JsonNode expert : page(experts, call.page(), call.pageSize())) {
                list.add(expert.deepCopy());
            }
            data.set("page", pageInfo(experts.size(), call.pageSize()));
            return data;
        });

        // Books the expert for the user.
        server.route("sportRecoverOrderApi", call -> {
            StubServer.User user = call.user();
            String expertId = call.required("expert_id", "请选择要预约的专家");
            if (expert(seed, expertId) == null) {
                throw new StubServer.ApiException("002", "专家不存在");
            }
            Calendar now = Calendar.getInstance();
            Date created = now.getTime();
            now.add(Calendar.DAY_OF_MONTH, seed.path("visit_after_days").asInt(7));
            List<Booking> bookings = BOOKINGS.computeIfAbsent(user.identity, k -> new ArrayList<Booking>());
            synchronized (bookings) {
                bookings.add(new Booking(expertId, created, now.getTime()));
            }
            server.log("booking of " + user.identity + " with " + expertId);
            return null;
        });

        // The user's bookings, newest first, paged, with the status texts their order_status
        // indexes: 0 while the visit is to come, 1 once its day has passed.
        server.route("sportRecoveranAppointmentApi", call -> {
            StubServer.User user = call.user();
            List<Booking> mine = new ArrayList<>(bookings(user));
            Collections.reverse(mine);
            ObjectNode data = StubServer.JSON.createObjectNode();
            ArrayNode orders = data.putArray("order_list");
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            for (Booking booking : page(mine, call.page(), call.pageSize())) {
                ObjectNode order = orders.addObject();
                JsonNode expert = expert(seed, booking.expertId);
                ObjectNode info = order.putObject("expert_info");
                info.put("head_pic", expert.path("head_pic").asText());
                info.put("expert_name", expert.path("user_name").asText());
                info.put("introduce", expert.path("introduce").asText());
                order.put("create_time", format.format(booking.created));
                order.put("order_status", isDone(booking) ? 1 : 0);
            }
            data.set("status_cn_map", seed.path("status_cn_map"));
            data.set("page", pageInfo(mine.size(), call.pageSize()));
            return data;
        });
    }

    private static List<Booking> bookings(StubServer.User user) {
        List<Booking> bookings = BOOKINGS.get(user.identity);
        if (bookings == null) {
            return new ArrayList<>();
        }
        synchronized (bookings) {
            return new ArrayList<>(bookings);
        }
    }

    /** A visit is done once its day is over. */
    private static boolean isDone(Booking booking) {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        return booking.visit.before(today.getTime());
    }

    /** The earliest visit still to come, as "yyyy-MM-dd expert", or a note that there is none. */
    private static String nextVisit(JsonNode seed, StubServer.User user) {
        Booking next = null;
        for (Booking booking : bookings(user)) {
            if (!isDone(booking) && (next == null || booking.visit.before(next.visit))) {
                next = booking;
            }
        }
        if (next == null) {
            return "暂无复诊预约";
        }
        return new SimpleDateFormat("yyyy-MM-dd").format(next.visit) + " "
                + expert(seed, next.expertId).path("user_name").asText();
    }

    private static JsonNode expert(JsonNode seed, String expertId) {
        for (JsonNode expert : seed.path("experts")) {
            if (expert.path("expert_id").asText().equals(expertId)) {
                return expert;
            }
        }
        return null;
    }

    private static <T> List<T> page(List<T> all, int page, int size) {
        int from = Math.min(all.size(), (page - 1) * size);
        return all.subList(from, Math.min(all.size(), from + size));
    }

    private static ObjectNode pageInfo(int total, int size) {
        ObjectNode page = StubServer.JSON.createObjectNode();
        page.put("total_page", Math.max(1, (total + size - 1) / size));
        page.put("total_num", total);
        return page;
    }
}
