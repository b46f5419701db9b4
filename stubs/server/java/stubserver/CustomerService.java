/*
 * Part of the backend stand-in (see StubServer): the agent's customers — the list, search by name,
 * batch delete, the recently active ones and a customer's details.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

class CustomerService {
    private static final long DAY = 24L * 60 * 60 * 1000;

    static class Customer {
        String customerId;
        long agent;
        String name;
        int sex;
        String tag;
        String sortKeyChar;
        String portraitPath;
        String birthday;
        /** Seeded: days since the agent last dealt with the customer. */
        int activeDaysAgo;
        transient long lastActiveTime;

        /** The customer as the app reads it. */
        Map<String, Object> row() {
            Map<String, Object> row = new HashMap<>();
            row.put("customerId", customerId);
            row.put("name", name);
            row.put("sex", sex);
            row.put("tag", tag);
            row.put("sortKeyChar", sortKeyChar);
            row.put("namePrefix", sortKeyChar);
            row.put("portraitPath", portraitPath);
            row.put("birthday", birthday);
            return row;
        }
    }

    private final StubServer server;
    private final List<Customer> customers = new ArrayList<>();

    CustomerService(StubServer server) {
        this.server = server;
        long now = System.currentTimeMillis();
        customers.addAll(StubServer.GSON.fromJson(server.seed.get("customers"), new TypeToken<List<Customer>>() {}.getType()));
        customers.forEach(c -> c.lastActiveTime = now - c.activeDaysAgo * DAY);
        server.route("GET", "/customer/list", this::list);
        server.route("GET", "/customer/search", this::search);
        server.route("POST", "/customer/batchDelete", this::batchDelete);
        server.route("GET", "/customer/active", this::active);
        server.route("GET", "/customer/detail", this::detail);
    }

    private synchronized Object list(Request request) {
        return Result.data(rows(of(server.agent(request).userId)));
    }

    private synchronized Object search(Request request) {
        long agentId = server.agent(request).userId;
        String name = request.query("name");
        if (name == null || name.trim().isEmpty()) {
            return Result.error("请输入搜索关键字");
        }
        return Result.data(rows(of(agentId).stream().filter(c -> c.name.contains(name.trim())).collect(Collectors.toList())));
    }

    /** Body {customerBatchDelete: "[{\"customerId\":...}, ...]"}; answers the ids deleted. */
    private synchronized Object batchDelete(Request request) {
        long agentId = server.agent(request).userId;
        String batch = Request.string(request.json(JsonObject.class), "customerBatchDelete");
        if (batch == null) {
            return Result.error("没有要删除的客户");
        }
        List<String> deleted = new ArrayList<>();
        for (JsonElement element : StubServer.GSON.fromJson(batch, JsonArray.class)) {
            String id = Request.string(element.getAsJsonObject(), "customerId");
            if (customers.removeIf(c -> c.agent == agentId && c.customerId.equals(id))) {
                deleted.add(id);
            }
        }
        if (deleted.isEmpty()) {
            return Result.error("客户不存在");
        }
        return Result.data(Map.of("customerBatchDelete", deleted));
    }

    /** The customers active in the last 30 days, latest first. */
    private synchronized Object active(Request request) {
        long since = System.currentTimeMillis() - 30 * DAY;
        return Result.data(rows(of(server.agent(request).userId).stream()
                .filter(c -> c.lastActiveTime >= since)
                .sorted(Comparator.comparingLong((Customer c) -> c.lastActiveTime).reversed())
                .collect(Collectors.toList())));
    }

    private synchronized Object detail(Request request) {
        long agentId = server.agent(request).userId;
        String id = request.query("customerId");
        return of(agentId).stream().filter(c -> c.customerId.equals(id)).findFirst()
                .<Object>map(c -> Result.data(c.row())).orElseGet(() -> Result.error("客户不存在"));
    }

    /** The agent's customers' ids. */
    synchronized List<String> ids(long agentId) {
        return of(agentId).stream().map(c -> c.customerId).collect(Collectors.toList());
    }

    private static List<Map<String, Object>> rows(List<Customer> customers) {
        return customers.stream().map(Customer::row).collect(Collectors.toList());
    }

    private List<Customer> of(long agentId) {
        return customers.stream().filter(c -> c.agent == agentId).collect(Collectors.toList());
    }
}
