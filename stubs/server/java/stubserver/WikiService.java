/*
 * Part of the backend stand-in (see StubServer): the product library's search page — clearing the
 * agent's search history, the products it may want to search for — and a product's page.
 */
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class WikiService {
    private final StubServer server;
    private final HomeService home;

    WikiService(StubServer server, HomeService home) {
        this.server = server;
        this.home = home;
        server.route("POST", "/search/history/delete", this::deleteHistory);
        server.route("GET", "/search/suggestions", this::suggestions);
        server.route("GET", "/product/detail", this::productPage);
    }

    /** Removes the agent's history of a category for the asking screen; a bare {deleteNum}. */
    private Object deleteHistory(Request request) {
        long agentId = server.agent(request).userId;
        int from = request.intQuery("from");
        int category = request.intQuery("category");
        synchronized (home) {
            int before = home.history.size();
            home.history.removeIf(h -> h.agentId == agentId && h.from == from && h.category == category);
            return Map.of("deleteNum", before - home.history.size());
        }
    }

    /** One suggestion for each of the company's brands that has products: its first product. */
    private Object suggestions(Request request) {
        int companyId = server.agent(request).companyId;
        List<Map<String, Object>> rows = new ArrayList<>();
        for (HomeService.Brand brand : home.brandsOf(companyId)) {
            home.products.stream().filter(p -> p.brandId == brand.brandId).findFirst().ifPresent(p ->
                    rows.add(Map.of("brandShortName", brand.brandShortName, "name", p.productName, "productId", p.productId)));
        }
        return Result.data(rows);
    }

    private Object productPage(Request request) {
        int productId = request.intQuery("productId");
        HomeService.Product product = home.products.stream().filter(p -> p.productId == productId).findFirst()
                .orElseThrow(() -> new Request.Failure(404, "no such product"));
        return "<html><body><h1>" + product.productName + "</h1><p>" + home.brand(product.brandId).brandName
                + "</p><p>" + product.feature + "</p></body></html>";
    }
}
