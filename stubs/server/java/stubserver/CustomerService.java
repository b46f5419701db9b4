/*
 * Part of the backend stand-in (see StubServer): the agent's customers — the list, search by name,
 * batch delete, the recently active ones, a customer's details (create, update, delete), its
 * attachments (files stored in OSS).
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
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
        String phone;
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
            row.put("phone", phone);
            return row;
        }
    }

    static class Attachment {
        String attachmentId;
        String customerId;
        String path;
        String fileName;
        String fileType;
        String content;
        String remark;
        String createTime;
    }


    private final StubServer server;
    private final List<Customer> customers = new ArrayList<>();
    private final List<Attachment> attachments = new ArrayList<>();
    private int lastId;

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
        attachments.addAll(StubServer.GSON.fromJson(server.seed.get("customerAttachments"), new TypeToken<List<Attachment>>() {}.getType()));
        server.route("POST", "/customer/create", this::create);
        server.route("POST", "/customer/update", this::update);
        server.route("POST", "/customer/delete", this::delete);
        server.route("POST", "/customer/attachment/create", this::createAttachment);
        server.route("GET", "/customer/attachment/list", this::attachments);
        server.route("POST", "/customer/attachment/delete", this::deleteAttachment);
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

    /** Body: the customer's name, sex, tag and portraitPath; answers it with its new id. */
    private synchronized Object create(Request request) {
        Customer customer = new Customer();
        customer.agent = server.agent(request).userId;
        customer.customerId = "c" + customer.agent + "-n" + (++lastId);
        customer.lastActiveTime = System.currentTimeMillis();
        return edit(customer, request.json(JsonObject.class), true);
    }

    private synchronized Object update(Request request) {
        JsonObject body = request.json(JsonObject.class);
        return find(server.agent(request).userId, Request.string(body, "customerId"))
                .map(c -> edit(c, body, false)).orElseGet(() -> Result.error("客户不存在"));
    }

    private Object edit(Customer customer, JsonObject body, boolean add) {
        String name = Request.string(body, "name");
        if (name == null) {
            return Result.error("请输入客户姓名");
        }
        customer.name = name;
        customer.sex = body.has("sex") && !body.get("sex").isJsonNull() ? body.get("sex").getAsInt() : 1;
        customer.tag = Request.string(body, "tag");
        customer.portraitPath = Request.string(body, "portraitPath");
        customer.sortKeyChar = initial(name.charAt(0));
        if (add) {
            customers.add(customer);
        }
        return Result.data(customer.row());
    }

    /** The letter a name is filed under: a Latin letter upper-cased, a Chinese character's pinyin initial, else '#'. */
    private static String initial(char first) {
        String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(first);
        char letter = Character.toUpperCase(pinyin != null && pinyin.length > 0 ? pinyin[0].charAt(0) : first);
        return letter >= 'A' && letter <= 'Z' ? String.valueOf(letter) : "#";
    }

    /** The app reported activity on the customer (a note, a call, an attachment, a policy). */
    synchronized void markActive(String customerId) {
        customers.stream().filter(c -> c.customerId.equals(customerId)).forEach(c -> c.lastActiveTime = System.currentTimeMillis());
    }

    /** Form customerId. */
    private synchronized Object delete(Request request) {
        long agentId = server.agent(request).userId;
        String id = request.form("customerId");
        if (!customers.removeIf(c -> c.agent == agentId && c.customerId.equals(id))) {
            return Result.error("客户不存在");
        }
        attachments.removeIf(a -> a.customerId.equals(id));
        return Result.data(Map.of("customerId", id));
    }

    /** Body: the attachment, its path where OSS serves it. */
    private synchronized Object createAttachment(Request request) {
        Attachment attachment = request.json(Attachment.class);
        if (find(server.agent(request).userId, attachment.customerId).isEmpty()) {
            return Result.error("客户不存在");
        }
        if (attachment.path == null || attachment.fileName == null) {
            return Result.error("附件不完整");
        }
        attachment.attachmentId = "a-n" + (++lastId);
        attachment.createTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        attachments.add(attachment);
        markActive(attachment.customerId);
        return Result.data(Map.of("attachmentId", attachment.attachmentId));
    }

    /** A customer's attachments, latest first. */
    private synchronized Object attachments(Request request) {
        String id = request.query("customerId");
        if (find(server.agent(request).userId, id).isEmpty()) {
            return Result.error("客户不存在");
        }
        return Result.data(Map.of("listCustomerAttachment", attachments.stream().filter(a -> a.customerId.equals(id))
                .sorted(Comparator.comparing((Attachment a) -> a.createTime).reversed()).collect(Collectors.toList())));
    }

    /** Form attachmentId. */
    private synchronized Object deleteAttachment(Request request) {
        List<String> own = ids(server.agent(request).userId);
        String id = request.form("attachmentId");
        if (!attachments.removeIf(a -> a.attachmentId.equals(id) && own.contains(a.customerId))) {
            return Result.error("附件不存在");
        }
        return Result.data(Map.of("attachmentId", id));
    }

    /** The names of a customer's attachments on the server. */
    synchronized List<String> attachmentNames(String customerId) {
        return attachments.stream().filter(a -> a.customerId.equals(customerId)).map(a -> a.fileName).collect(Collectors.toList());
    }

    /** A customer's name on the server, or null. */
    synchronized String name(String customerId) {
        return customers.stream().filter(c -> c.customerId.equals(customerId)).map(c -> c.name).findFirst().orElse(null);
    }

    private Optional<Customer> find(long agentId, String customerId) {
        return customers.stream().filter(c -> c.agent == agentId && c.customerId.equals(customerId)).findFirst();
    }

    /** The agent's customers' ids. */
    synchronized List<String> ids(long agentId) {
        return of(agentId).stream().map(c -> c.customerId).collect(Collectors.toList());
    }

    private static List<Map<String, Object>> rows(List<Customer> customers) {
        return customers.stream().map(Customer::row).collect(Collectors.toList());
    }

    synchronized List<Customer> of(long agentId) {
        return customers.stream().filter(c -> c.agent == agentId).collect(Collectors.toList());
    }
}
