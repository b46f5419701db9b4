/*
 * Part of the backend stand-in (see StubServer): the agent's message categories and messages,
 * grouped by day and paged, with their read state.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class MessageService {
    static class Message {
        int id;
        long agentId;
        int type;
        String date;
        String title;
        String content;
        String url;
        int jumpMode;
        /** 1 unread, 0 read. */
        int status;
    }

    private final StubServer server;
    private final JsonArray types;
    final List<Message> messages;

    MessageService(StubServer server) {
        this.server = server;
        types = server.seed.getAsJsonArray("messageTypes");
        messages = StubServer.GSON.fromJson(server.seed.get("messages"), new TypeToken<List<Message>>() {}.getType());
        server.route("GET", "/msg/center", this::categories);
        server.route("GET", "/msg/list", this::list);
        server.route("POST", "/msg/read", this::read);
    }

    private synchronized Object categories(Request request) {
        long agentId = server.agent(request).userId;
        List<Map<String, Object>> rows = new ArrayList<>();
        types.forEach(t -> {
            int type = t.getAsJsonObject().get("type").getAsInt();
            List<Message> mine = of(agentId, type);
            if (!mine.isEmpty()) {
                Map<String, Object> row = new HashMap<>();
                row.put("type", type);
                row.put("name", t.getAsJsonObject().get("name").getAsString());
                row.put("unreadCount", mine.stream().filter(m -> m.status == 1).count());
                rows.add(row);
            }
        });
        return Result.data(rows);
    }

    /** A page of the type's messages, newest day first, as {date, items} per day. */
    private synchronized Object list(Request request) {
        List<Message> mine = of(server.agent(request).userId, request.intQuery("type"));
        mine.sort(Comparator.comparing((Message m) -> m.date).reversed().thenComparing(m -> m.id));
        Map<String, List<Message>> days = new LinkedHashMap<>();
        for (Message m : StubServer.page(mine, request.intQuery("page"), request.intQuery("pageSize"))) {
            days.computeIfAbsent(m.date, d -> new ArrayList<>()).add(m);
        }
        List<Map<String, Object>> rows = new ArrayList<>();
        days.forEach((date, items) -> rows.add(Map.of("date", date, "items", items)));
        return Result.data(rows);
    }

    private synchronized Object read(Request request) {
        long agentId = server.agent(request).userId;
        String id = request.form("id");
        for (Message m : messages) {
            if (m.agentId == agentId && String.valueOf(m.id).equals(id)) {
                m.status = 0;
                return Result.data(true);
            }
        }
        return Result.error("消息不存在");
    }

    /** Whether the message is unread now. */
    synchronized boolean unread(int id) {
        return messages.stream().anyMatch(m -> m.id == id && m.status == 1);
    }

    private List<Message> of(long agentId, int type) {
        return messages.stream().filter(m -> m.agentId == agentId && m.type == type).collect(Collectors.toList());
    }
}
