/*
 * Part of the backend stand-in (see StubServer): feedback types and submitted feedback. Both
 * calls are signed with RxDataRequest's rest header over "/api" + the path.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

class CommonService {
    private final JsonArray feedbackTypes;
    final List<JsonObject> feedback = new ArrayList<>();

    CommonService(StubServer server) {
        feedbackTypes = server.seed.getAsJsonArray("feedbackTypes");
        server.route("GET", "/common/syscode", request -> {
            checkSign(request);
            return feedbackTypes;
        });
        server.route("POST", "/common/feedback", this::submitFeedback);
    }

    private synchronized Object submitFeedback(Request request) {
        checkSign(request);
        JsonObject body = request.json(JsonObject.class);
        Set<String> known = new HashSet<>();
        feedbackTypes.forEach(t -> known.add(t.getAsJsonObject().getAsJsonObject("id").get("key").getAsString()));
        JsonArray types = body.has("questionType") ? body.getAsJsonArray("questionType") : new JsonArray();
        boolean typesKnown = types.size() > 0;
        for (JsonElement type : types) {
            typesKnown &= known.contains(type.getAsString());
        }
        if (!typesKnown) {
            return Map.of("result", 0, "message", "问题类型无效");
        }
        if (Request.string(body, "description") == null || Request.string(body, "connectTel") == null) {
            return Map.of("result", 0, "message", "请填写问题描述和联系方式");
        }
        feedback.add(body);
        return Map.of("result", 1);
    }

    /** The sign is the MD5 of "/api" + path, the timestamp and the token header. */
    static void checkSign(Request request) {
        String token = request.header("token");
        String expected = md5("/api" + request.exchange.getRequestURI().getPath()
                + request.header("timestamp") + (token == null ? "" : token));
        if (!expected.equals(request.header("sign"))) {
            throw new Request.Failure(401, "签名无效");
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
