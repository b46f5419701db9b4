/*
 * Part of the backend stand-in (see StubServer): the calls web pages make through the app's
 * JavaScript bridge: an ID card picture "recognised" (it reads nothing from the picture; it answers
 * with the side asked for and the upload's name and size), a policy's signing link marked shared,
 * and the signing page itself.
 */
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

class WebBridgeService {
    private final StubServer server;
    private final Set<Integer> sharedPolicies = new HashSet<>();

    WebBridgeService(StubServer server) {
        this.server = server;
        server.route("POST", "/proposal/idcard", this::idCard);
        server.route("POST", "/policy/shareSigning", this::shareSigning);
        server.route("GET", "/policy/sign", this::signPage);
    }

    /** Multipart "file" at query side front/back; answers {side, fileName, fileSize}. */
    private Object idCard(Request request) {
        server.agent(request);
        String side = request.query("side");
        if (!"front".equals(side) && !"back".equals(side)) {
            return Result.error("请选择身份证正面或反面");
        }
        String type = request.header("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        String raw = new String(request.bytes, StandardCharsets.ISO_8859_1);
        for (String part : raw.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            String headers = head > 0 ? part.substring(0, head) : "";
            int name = headers.indexOf("filename=\"");
            if (headers.contains("name=\"file\"") && name >= 0) {
                String fileName = headers.substring(name + 10, headers.indexOf('"', name + 10));
                int size = part.length() - head - 4 - 2;
                if (size <= 0) {
                    return Result.error("图片为空");
                }
                return Result.data(Map.of("side", side, "fileName", fileName, "fileSize", size));
            }
        }
        throw new Request.Failure(400, "no file");
    }

    private synchronized Object shareSigning(Request request) {
        server.agent(request);
        int policyId;
        try {
            policyId = Integer.parseInt(request.form("policyId"));
        } catch (NumberFormatException e) {
            return Result.error("保单不存在");
        }
        sharedPolicies.add(policyId);
        return Result.success(true, null);
    }

    /** The page a signing link opens: the policy and whether its link was shared. */
    private synchronized Object signPage(Request request) {
        String policyId = request.query("policyId");
        boolean shared = policyId != null && policyId.matches("\\d+") && sharedPolicies.contains(Integer.parseInt(policyId));
        return "<html><body><h1>保单签约</h1><p>保单 " + policyId + "</p><p>" + (shared ? "已分享" : "未分享")
                + "</p></body></html>";
    }

    synchronized boolean shared(int policyId) {
        return sharedPolicies.contains(policyId);
    }
}
