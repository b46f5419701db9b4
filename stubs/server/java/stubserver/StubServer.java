/*
 * Stand-in for the app's backend, which can't be had: a small working server on 127.0.0.1
 * (the JDK's com.sun.net.httpserver plus Gson). State lives in memory, seeded from
 * stubs/server/data/seed.json; every answer is computed from that state and the request. It serves the
 * paths EBTAPI names, plus the absolute URLs the app's code names (sent here by ApiProvider).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StubServer {
    static final Gson GSON = new Gson();

    /** One call: the method and path it answers, and what it does. */
    interface Route {
        Object handle(Request request);
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<>();
    final JsonObject seed;
    private final AccountService accounts;
    private final CommonService common;
    private final MessageService messages;
    private final SoapService soap;
    private final CourseService courses;
    private final CustomerService customers;
    private final ProposalService proposals;
    private final OssService oss;
    private final WebBridgeService webBridge;
    final NoteService notes;

    private StubServer(int port) throws IOException {
        try (InputStreamReader reader = new InputStreamReader(
                StubServer.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
            seed = GSON.fromJson(reader, JsonObject.class);
        }
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::dispatch);
        accounts = new AccountService(this);
        common = new CommonService(this);
        HomeService home = new HomeService(this);
        messages = new MessageService(this);
        new WikiService(this, home);
        new AlbumService(this);
        new ProductDataService(this);
        soap = new SoapService(this);
        courses = new CourseService(this);
        customers = new CustomerService(this);
        proposals = new ProposalService(this, home);
        oss = new OssService(this);
        webBridge = new WebBridgeService(this);
        new PolicyService(this, home, customers);
        notes = new NoteService(this, oss);
    }

    /** Starts a server on the port (0 picks a free one). */
    public static StubServer start(int port) throws IOException {
        StubServer server = new StubServer(port);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The SMS gateway's last text to a phone: the code it sent. */
    public String lastSms(String phone) {
        synchronized (accounts) {
            return accounts.smsOutbox.get(phone);
        }
    }

    /** Whether a message is unread on the server. */
    public boolean messageUnread(int id) {
        return messages.unread(id);
    }

    /** The ids of the agent's customers on the server. */
    public List<String> customerIds(long agentId) {
        return customers.ids(agentId);
    }

    /** The app reported activity on the customer: it becomes the most recently active. */
    void customerActive(String customerId) {
        customers.markActive(customerId);
    }

    /** The names of a customer's attachments on the server. */
    public List<String> attachmentNames(String customerId) {
        return customers.attachmentNames(customerId);
    }

    /** The pickNums of a customer's proposals on the server. */
    public List<String> proposalNums(String customerId) {
        return proposals.proposalNums(customerId);
    }

    /** A customer's name on the server, or null. */
    public String customerName(String customerId) {
        return customers.name(customerId);
    }

    /** The bytes the OSS store holds under the path (/<bucket>/<key>), or null. */
    public byte[] ossObject(String path) {
        return oss.object(path);
    }

    /** The feedback received so far. */
    public List<JsonObject> feedback() {
        synchronized (common) {
            return new ArrayList<>(common.feedback);
        }
    }

    /** The key the UAC service gave the account, or null. */
    public String uacKey(String user) {
        return soap.key(user);
    }

    /** A course file's bytes as served. */
    public byte[] courseFile(int id) {
        return CourseService.bytes(courses.courses.stream().filter(c -> c.id == id).findFirst().orElseThrow());
    }

    /** Whether an opportunity is read on the server. */
    public boolean opportunityRead(int id) {
        return proposals.opportunityRead(id);
    }

    /** Whether the server still holds a proposal. */
    public boolean proposalExists(String pickNum) {
        return proposals.proposalExists(pickNum);
    }

    /** Whether a policy's signing link was marked shared. */
    public boolean policyShared(int policyId) {
        return webBridge.shared(policyId);
    }

    /** The numbers called of the calls the app reported for a customer. */
    public List<String> phoneCalls(String customerId) {
        return notes.phoneCalls(customerId);
    }

    /** The logged-in agent the request's token belongs to; 401 without one. */
    AccountService.Account agent(Request request) {
        AccountService.Account agent = accounts.session(request.header("token"));
        if (agent == null) {
            throw new Request.Failure(401, "登录已失效");
        }
        return agent;
    }

    /** The logged-in agent as the app's UserInfo reads it. */
    Map<String, Object> user(Request request) {
        return accounts.user(agent(request), request.header("token"));
    }

    /** Rows page..page+size of a list, pages counted from 1. */
    static <T> List<T> page(List<T> rows, int page, int size) {
        int from = Math.max(0, (page - 1) * size);
        return from >= rows.size() ? new ArrayList<>() : new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + size)));
    }

    void route(String method, String path, Route route) {
        routes.put(method + " " + path, route);
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        Request request = new Request(exchange);
        Route route = routes.get(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath());
        if (route == null) {
            // A folder route ("/folder/*") answers every path under the folder.
            String path = exchange.getRequestURI().getPath();
            int slash = path.indexOf('/', 1);
            route = slash < 0 ? null : routes.get(exchange.getRequestMethod() + " " + path.substring(0, slash) + "/*");
        }
        int status = 200;
        Object answer;
        try {
            if (route == null) {
                throw new Request.Failure(404, "no such call");
            }
            answer = route.handle(request);
        } catch (Request.Failure failure) {
            status = failure.status;
            answer = failure.getMessage();
        }
        byte[] body = answer instanceof byte[] ? (byte[]) answer
                : (answer instanceof String ? (String) answer : GSON.toJson(answer)).getBytes(StandardCharsets.UTF_8);
        boolean page = answer instanceof String && ((String) answer).startsWith("<");
        exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "application/octet-stream"
                : (page ? "text/html" : "application/json") + "; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        start(port);
        System.out.println("Stand-in server listening on 127.0.0.1:" + port);
    }
}
