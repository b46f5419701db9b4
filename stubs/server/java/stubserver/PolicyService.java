/*
 * Part of the backend stand-in (see StubServer): customers' policies — a customer's list, a new
 * one, the detail page of one with a policy number, the agent's customers holding policies — and
 * what a policy is chosen from: the company's brands and a brand's main risks (its products).
 */
package stubserver;

import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

class PolicyService {
    static class Policy {
        String policyId;
        String customerId;
        String policyNo;
        String companyId;
        String companyName;
        String riskId;
        String riskName;
        String premium;
        String effectiveDate;
    }

    private final StubServer server;
    private final HomeService home;
    private final CustomerService customers;
    private final List<Policy> policies = new ArrayList<>();
    private int lastId;

    PolicyService(StubServer server, HomeService home, CustomerService customers) {
        this.server = server;
        this.home = home;
        this.customers = customers;
        policies.addAll(StubServer.GSON.fromJson(server.seed.get("policies"), new TypeToken<List<Policy>>() {}.getType()));
        server.route("GET", "/customer/policy/list", this::list);
        server.route("POST", "/customer/policy/create", this::create);
        server.route("GET", "/customer/policy/customers", this::policyCustomers);
        server.route("GET", "/policy/company/list", this::companies);
        server.route("GET", "/policy/risk/list", this::risks);
        server.route("GET", "/salary/policyDetail", this::detailPage);
    }

    private boolean own(long agentId, String customerId) {
        return customers.of(agentId).stream().anyMatch(c -> c.customerId.equals(customerId));
    }

    /** A customer's policies, latest effective first. */
    private synchronized Object list(Request request) {
        String customerId = request.query("customerId");
        if (!own(server.agent(request).userId, customerId)) {
            return Result.error("客户不存在");
        }
        return Result.data(Map.of("policyList", policies.stream().filter(p -> p.customerId.equals(customerId))
                .sorted(Comparator.comparing((Policy p) -> p.effectiveDate).reversed()).collect(Collectors.toList())));
    }

    /** Body: the policy; its brand and main risk must be the company's. */
    private synchronized Object create(Request request) {
        long agentId = server.agent(request).userId;
        Policy policy = request.json(Policy.class);
        if (!own(agentId, policy.customerId)) {
            return Result.error("客户不存在");
        }
        HomeService.Product product = home.products.stream()
                .filter(p -> String.valueOf(p.productId).equals(policy.riskId) && String.valueOf(p.brandId).equals(policy.companyId))
                .findFirst().orElse(null);
        if (product == null) {
            return Result.error("请选择主约");
        }
        try {
            if (Double.parseDouble(policy.premium) <= 0) {
                return Result.error("保费有误");
            }
        } catch (RuntimeException e) {
            return Result.error("保费有误");
        }
        policy.policyId = "p-n" + (++lastId);
        policy.riskName = product.productName;
        policy.companyName = home.brand(product.brandId).brandShortName;
        if (policy.effectiveDate == null || policy.effectiveDate.isEmpty()) {
            policy.effectiveDate = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        }
        policies.add(policy);
        customers.markActive(policy.customerId);
        return Result.data(policy);
    }

    /** Query type 3: the agent's customers holding a policy. */
    private synchronized Object policyCustomers(Request request) {
        if (request.intQuery("type") != 3) {
            return Result.error("不支持的类型");
        }
        Set<String> holders = policies.stream().map(p -> p.customerId).collect(Collectors.toSet());
        return Result.data(customers.of(server.agent(request).userId).stream()
                .filter(c -> holders.contains(c.customerId)).map(CustomerService.Customer::row).collect(Collectors.toList()));
    }

    /** The brands of the agent's company, a page of them. */
    private Object companies(Request request) {
        int companyId = server.agent(request).companyId;
        List<Map<String, Object>> rows = home.brandsOf(companyId).stream()
                .map(b -> Map.<String, Object>of("companyId", String.valueOf(b.brandId), "companyName", b.brandShortName))
                .collect(Collectors.toList());
        return Result.data(Map.of("companyList", StubServer.page(rows, request.intQuery("page"), request.intQuery("pageSize"))));
    }

    /** Query id: a brand; its products are its main risks. */
    private Object risks(Request request) {
        server.agent(request);
        String id = request.query("id");
        return Result.data(home.products.stream().filter(p -> String.valueOf(p.brandId).equals(id))
                .map(p -> Map.of("riskId", String.valueOf(p.productId), "riskName", p.productName)).collect(Collectors.toList()));
    }

    /** The page the policies tab opens for a policy with a policy number. */
    private synchronized Object detailPage(Request request) {
        String id = request.query("id");
        Policy policy = policies.stream().filter(p -> p.policyId.equals(id) && p.policyNo != null && !p.policyNo.isEmpty())
                .findFirst().orElseThrow(() -> new Request.Failure(404, "no such policy"));
        return "<html><body><h1>保单明细</h1><p>保单号 " + policy.policyNo + "</p><p>" + policy.riskName + "（" + policy.companyName
                + "）</p><p>被保人 " + customers.name(policy.customerId) + "</p><p>保费 " + policy.premium + "元，生效 "
                + policy.effectiveDate + "</p></body></html>";
    }

}
