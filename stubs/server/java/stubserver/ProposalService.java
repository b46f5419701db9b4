/*
 * Part of the backend stand-in (see StubServer): the agent's proposals (grouped by customer, by
 * status, deleted, their pages and online submission), the proposal/product keyword search, the
 * brand product lists with their filters, and the agent's opportunity timeline with read state.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

class ProposalService {
    static class Proposal {
        String pickNum;
        long agentId;
        /** The customer's id where the proposal was made for a stored customer. */
        String customerId;
        String customer;
        String name;
        int status;
        String createTime;
        String coverage;
        String premium;
        /** The number of the proposal's tracking page, where a message links to one. */
        String trackId;
    }

    static class Opportunity {
        int id;
        long agentId;
        int type;
        String title;
        String content;
        String date;
        boolean read;
    }

    /** The search history's screen for this search (2 home page, 4 product library). */
    private static final int SEARCH_FROM = 3;

    private final StubServer server;
    private final HomeService home;
    private final List<Proposal> proposals;
    private final JsonElement filters;
    private final List<Opportunity> opportunities;

    ProposalService(StubServer server, HomeService home) {
        this.server = server;
        this.home = home;
        proposals = StubServer.GSON.fromJson(server.seed.get("proposals"), new TypeToken<List<Proposal>>() {}.getType());
        filters = server.seed.get("productFilters");
        opportunities = StubServer.GSON.fromJson(server.seed.get("opportunities"), new TypeToken<List<Opportunity>>() {}.getType());
        server.route("GET", "/proposal/customers", this::byCustomer);
        server.route("GET", "/proposal/policyUrl", this::policyUrl);
        server.route("GET", "/proposal/search", this::search);
        server.route("GET", "/proposal/list", this::byStatus);
        server.route("GET", "/customer/proposals", this::ofCustomer);
        server.route("POST", "/proposal/delete", this::delete);
        server.route("GET", "/proposal/view", request -> page(request, "计划书"));
        server.route("GET", "/proposal/preview", request -> page(request, "计划书预览"));
        server.route("GET", "/proposal/insure", request -> page(request, "在线投单"));
        server.route("GET", "/proposal/*", this::trackPage);
        server.route("GET", "/product/brands", this::brandProducts);
        server.route("GET", "/product/list", this::products);
        server.route("GET", "/product/filters", request -> {
            server.agent(request);
            return Result.data(filters);
        });
        server.route("GET", "/opportunity/list", this::opportunityList);
        server.route("POST", "/opportunity/read", this::read);
    }

    /** The agent's proposals matching a keyword (name or customer; null matches all), latest first. */
    private synchronized List<Proposal> mine(long agentId, String keyword) {
        List<Proposal> rows = new ArrayList<>();
        for (int i = proposals.size() - 1; i >= 0; i--) {
            Proposal p = proposals.get(i);
            if (p.agentId == agentId && (keyword == null || p.name.contains(keyword) || p.customer.contains(keyword))) {
                rows.add(p);
            }
        }
        return rows;
    }

    /** Proposals grouped by customer, in the order of each customer's latest one. */
    private List<Map<String, Object>> groups(List<Proposal> rows) {
        Map<String, List<Map<String, Object>>> byCustomer = new LinkedHashMap<>();
        for (Proposal p : rows) {
            byCustomer.computeIfAbsent(p.customer, c -> new ArrayList<>()).add(item(p));
        }
        List<Map<String, Object>> groups = new ArrayList<>();
        byCustomer.forEach((customer, items) -> groups.add(Map.of("name", customer, "proposalItems", items)));
        return groups;
    }

    private Map<String, Object> item(Proposal p) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("pickNum", p.pickNum);
        item.put("proposalStatus", p.status);
        item.put("name", p.name);
        item.put("previewUrl", "http://h5.example/proposal/preview?pickNum=" + p.pickNum);
        item.put("viewUrl", "http://h5.example/proposal/view?pickNum=" + p.pickNum);
        item.put("createTime", p.createTime);
        item.put("coverage", p.coverage);
        item.put("premium", p.premium);
        return item;
    }

    private Object byCustomer(Request request) {
        long agentId = server.agent(request).userId;
        return Result.data(StubServer.page(groups(mine(agentId, request.query("keyword"))),
                request.intQuery("page"), request.intQuery("pageSize")));
    }

    /** A finished proposal's submission page; an unfinished one has none yet (""). */
    private Object policyUrl(Request request) {
        Proposal p = find(server.agent(request).userId, request.query("pickNum"));
        return Result.data(Map.of("url", p.status == 2 ? "http://h5.example/proposal/insure?pickNum=" + p.pickNum : ""));
    }

    private synchronized Proposal find(long agentId, String pickNum) {
        return proposals.stream().filter(p -> p.agentId == agentId && p.pickNum.equals(pickNum)).findFirst()
                .orElseThrow(() -> new Request.Failure(404, "no such proposal"));
    }

    /** Products and proposals the keyword finds; the keyword goes to the top of this search's history. */
    private Object search(Request request) {
        AccountService.Account agent = server.agent(request);
        String keyword = request.query("keyword");
        synchronized (home) {
            home.history.removeIf(h -> h.agentId == agent.userId && h.from == SEARCH_FROM && h.category == 2 && keyword.equals(h.keyword));
            HomeService.History h = new HomeService.History();
            h.agentId = agent.userId;
            h.from = SEARCH_FROM;
            h.category = 2;
            h.keyword = keyword;
            home.history.add(h);
        }
        Map<String, Object> found = new LinkedHashMap<>();
        found.put("products", productRows(agent.companyId, p -> p.productName.contains(keyword)));
        found.put("proposals", groups(mine(agent.userId, keyword)));
        return Result.data(found);
    }

    private List<Map<String, Object>> productRows(int companyId, Predicate<HomeService.Product> which) {
        Set<Integer> brandIds = home.brandsOf(companyId).stream().map(b -> b.brandId).collect(Collectors.toSet());
        return home.products.stream().filter(p -> brandIds.contains(p.brandId) && which.test(p)).map(home::row)
                .collect(Collectors.toList());
    }

    /** status -1: all. */
    private Object byStatus(Request request) {
        long agentId = server.agent(request).userId;
        int status = request.intQuery("status");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Proposal p : mine(agentId, null)) {
            if (status == -1 || p.status == status) {
                rows.add(listItem(p));
            }
        }
        return Result.data(StubServer.page(rows, request.intQuery("page"), request.intQuery("pageSize")));
    }

    /** A stored customer's proposals, latest first. */
    private Object ofCustomer(Request request) {
        String customerId = request.query("customerId");
        List<Map<String, Object>> rows = new ArrayList<>();
        for (Proposal p : mine(server.agent(request).userId, null)) {
            if (customerId.equals(p.customerId)) {
                rows.add(listItem(p));
            }
        }
        return Result.data(rows);
    }

    /** A proposal as the app's proposal lists (ProposalListItem) read it. */
    private Map<String, Object> listItem(Proposal p) {
        Map<String, Object> row = new LinkedHashMap<>(item(p));
        row.put("status", p.status);
        row.put("applicantName", p.customer);
        row.put("proposalName", p.name);
        return row;
    }

    /** The pickNums of a customer's proposals on the server. */
    synchronized List<String> proposalNums(String customerId) {
        return proposals.stream().filter(p -> customerId.equals(p.customerId)).map(p -> p.pickNum).collect(Collectors.toList());
    }

    private synchronized Object delete(Request request) {
        Proposal p = find(server.agent(request).userId, request.form("pickNum"));
        proposals.remove(p);
        return Result.success(true, null);
    }

    private Object page(Request request, String title) {
        String pickNum = request.query("pickNum");
        return page(title, x -> x.pickNum.equals(pickNum));
    }

    /** The tracking page a message links to: /proposal/track/<trackId>. */
    private Object trackPage(Request request) {
        String path = request.exchange.getRequestURI().getPath();
        return page("轨迹查看", x -> x.trackId != null && path.equals("/proposal/track/" + x.trackId));
    }

    private Object page(String title, Predicate<Proposal> which) {
        Proposal p;
        synchronized (this) {
            p = proposals.stream().filter(which).findFirst()
                    .orElseThrow(() -> new Request.Failure(404, "no such proposal"));
        }
        return "<html><body><h1>" + title + "</h1><p>" + p.name + "</p><p>" + p.customer + "</p></body></html>";
    }

    /** The company's brands that have products passing the filters (recommend=1: recommended only). */
    private Object brandProducts(Request request) {
        int companyId = server.agent(request).companyId;
        boolean recommended = "1".equals(request.query("recommend"));
        List<Map<String, Object>> rows = new ArrayList<>();
        for (HomeService.Brand brand : home.brandsOf(companyId)) {
            List<Map<String, Object>> items = productRows(companyId, p -> p.brandId == brand.brandId && (!recommended || p.recommend));
            if (!items.isEmpty()) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("brandId", brand.brandId);
                row.put("name", brand.brandName);
                row.put("shortName", brand.brandShortName);
                row.put("productCount", items.size());
                row.put("productItems", items);
                rows.add(row);
            }
        }
        return Result.data(StubServer.page(rows, request.intQuery("page"), request.intQuery("pageSize")));
    }

    private Object products(Request request) {
        int companyId = server.agent(request).companyId;
        String keyword = request.query("keyword");
        return Result.data(StubServer.page(productRows(companyId, p -> keyword == null || p.productName.contains(keyword)),
                request.intQuery("page"), request.intQuery("pageSize")));
    }

    private synchronized Object opportunityList(Request request) {
        long agentId = server.agent(request).userId;
        List<Opportunity> rows = opportunities.stream().filter(o -> o.agentId == agentId).collect(Collectors.toList());
        return Result.data(StubServer.page(rows, request.intQuery("page"), request.intQuery("pageSize")));
    }

    private synchronized Object read(Request request) {
        long agentId = server.agent(request).userId;
        int id = Integer.parseInt(request.form("id"));
        Opportunity o = opportunities.stream().filter(x -> x.agentId == agentId && x.id == id).findFirst()
                .orElseThrow(() -> new Request.Failure(404, "no such opportunity"));
        o.read = true;
        return Result.data(true);
    }

    synchronized boolean opportunityRead(int id) {
        return opportunities.stream().anyMatch(o -> o.id == id && o.read);
    }

    synchronized boolean proposalExists(String pickNum) {
        return proposals.stream().anyMatch(p -> p.pickNum.equals(pickNum));
    }
}
