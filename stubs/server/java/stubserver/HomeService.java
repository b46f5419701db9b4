/*
 * Part of the backend stand-in (see StubServer): the logged-in agent's company, card, performance
 * (and its new-contract page) and activity counts, the company's brands and products, product search
 * and search history.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

class HomeService {
    static class Brand {
        int brandId;
        int companyId;
        String brandShortName;
        String brandName;
        int isOpenInsurance;
    }

    static class Product {
        int productId;
        int brandId;
        String productName;
        String feature;
        boolean recommend;
    }

    static class History {
        long agentId;
        int from;
        int category;
        String searchId;
        String keyword;
    }

    private final StubServer server;
    private final JsonObject agents;
    final List<Brand> brands;
    final List<Product> products;
    final List<History> history;

    HomeService(StubServer server) {
        this.server = server;
        agents = server.seed.getAsJsonObject("agents");
        brands = StubServer.GSON.fromJson(server.seed.get("brands"), new TypeToken<List<Brand>>() {}.getType());
        products = StubServer.GSON.fromJson(server.seed.get("products"), new TypeToken<List<Product>>() {}.getType());
        history = StubServer.GSON.fromJson(server.seed.get("searchHistory"), new TypeToken<List<History>>() {}.getType());
        server.route("GET", "/agent/authenticate", this::authenticate);
        server.route("GET", "/agent/card", request -> Result.data(agentData(request, "card")));
        server.route("GET", "/agent/performance", this::performance);
        server.route("GET", "/performance/newContract", this::newContractPage);
        server.route("GET", "/agent/dynamics/count", this::dynamics);
        server.route("GET", "/search/history", this::searchHistory);
        server.route("GET", "/product/recommend", this::recommend);
        server.route("POST", "/product/search", this::search);
        server.route("GET", "/company/brands", request -> Result.data(brandsOf(request.intQuery("companyId"))));
        server.route("GET", "/company/register", request -> "<html><body><h1>注册公司</h1></body></html>");
    }

    private Object authenticate(Request request) {
        return Result.data(server.user(request));
    }

    /** A part of the agent's seeded record; an agent with none has zero figures and a card made from its account. */
    private JsonElement agentData(Request request, String part) {
        AccountService.Account agent = server.agent(request);
        JsonObject data = agents.getAsJsonObject(String.valueOf(agent.userId));
        if (data == null) {
            JsonObject card = new JsonObject();
            card.addProperty("name", agent.userName);
            card.addProperty("mobile", agent.phone);
            return "card".equals(part) ? card : zeroed(part);
        }
        return data.get(part);
    }

    /** A part of any seeded record with every figure 0. */
    private JsonObject zeroed(String part) {
        JsonObject zero = agents.entrySet().iterator().next().getValue().getAsJsonObject().getAsJsonObject(part).deepCopy();
        zero.keySet().forEach(key -> zero.addProperty(key, 0));
        return zero;
    }

    /** The seeded counts, the phone talks grown by the calls reported since (NoteService). */
    private Object dynamics(Request request) {
        JsonObject count = agentData(request, "dynamics").getAsJsonObject().deepCopy();
        count.addProperty("phoneTalkCount", count.get("phoneTalkCount").getAsInt() + server.notes.phoneTalks(server.agent(request).userId));
        return Result.data(count);
    }

    private Object performance(Request request) {
        JsonObject count = agentData(request, "performance").getAsJsonObject().deepCopy();
        count.addProperty("newContractLink", "http://h5.example/performance/newContract?agentId=" + server.agent(request).userId);
        return Result.data(Map.of("count", count));
    }

    /** The page the performance card's link opens: the agent's new-contract figures. */
    private Object newContractPage(Request request) {
        JsonObject data = agents.getAsJsonObject(String.valueOf(request.intQuery("agentId")));
        JsonObject count = data == null ? zeroed("performance") : data.getAsJsonObject("performance");
        return "<html><body><h1>新契约</h1><p>受理新契约 " + count.get("newContractCount") + " 件</p><p>FYP " + count.get("fyp")
                + "</p><p>FYC " + count.get("fyc") + "</p><p>回执 " + count.get("checkInCount") + "</p><p>承保 "
                + count.get("issueCount") + "</p></body></html>";
    }

    private synchronized Object searchHistory(Request request) {
        long agentId = server.agent(request).userId;
        int from = request.intQuery("from");
        int category = request.intQuery("category");
        List<History> mine = new ArrayList<>();
        for (int i = history.size() - 1; i >= 0; i--) {
            History h = history.get(i);
            if (h.agentId == agentId && h.from == from && h.category == category) {
                mine.add(h);
            }
        }
        return Result.data(StubServer.page(mine, request.intQuery("page"), request.intQuery("size")));
    }

    private Object recommend(Request request) {
        server.agent(request);
        List<Map<String, Object>> rows = products.stream().filter(p -> p.recommend).map(this::row).collect(Collectors.toList());
        return Result.data(StubServer.page(rows, request.intQuery("page"), request.intQuery("count")));
    }

    /**
     * The body's brands (any of the company's when none) and keyword narrow the products. A keyword
     * goes to the top of the agent's keyword history (category 2) for the asking screen.
     */
    private synchronized Object search(Request request) {
        long agentId = server.agent(request).userId;
        JsonObject body = request.json(JsonObject.class);
        String keyword = Request.string(body, "keyword");
        if (keyword != null) {
            int from = body.get("requestFrom").getAsInt();
            history.removeIf(h -> h.agentId == agentId && h.from == from && h.category == 2 && keyword.equals(h.keyword));
            History h = new History();
            h.agentId = agentId;
            h.from = from;
            h.category = 2;
            h.keyword = keyword;
            history.add(h);
        }
        Set<Integer> brandIds = brandsOf(body.get("companyId").getAsInt()).stream().map(b -> b.brandId).collect(Collectors.toSet());
        JsonObject category = body.getAsJsonObject("category");
        if (category != null && category.has("brandList") && category.getAsJsonArray("brandList").size() > 0) {
            Set<Integer> chosen = new HashSet<>();
            category.getAsJsonArray("brandList").forEach(b -> chosen.add(b.getAsJsonObject().get("brandId").getAsInt()));
            brandIds.retainAll(chosen);
        }
        List<Map<String, Object>> rows = products.stream()
                .filter(p -> brandIds.contains(p.brandId) && (keyword == null || p.productName.contains(keyword)))
                .map(this::row).collect(Collectors.toList());
        return Result.data(Map.of("items", StubServer.page(rows, request.intQuery("page"), request.intQuery("count"))));
    }

    List<Brand> brandsOf(int companyId) {
        return brands.stream().filter(b -> b.companyId == companyId).collect(Collectors.toList());
    }

    Brand brand(int brandId) {
        return brands.stream().filter(b -> b.brandId == brandId).findFirst().orElse(null);
    }

    /** A product as the app's lists read it. */
    Map<String, Object> row(Product product) {
        Map<String, Object> row = new HashMap<>();
        row.put("productId", product.productId);
        row.put("productName", product.productName);
        row.put("brandShortName", brand(product.brandId).brandShortName);
        row.put("feature", product.feature);
        return row;
    }
}
