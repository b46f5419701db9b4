/*
 * Part of the backend stand-in (see StubServer): product data for the app's calculator. The JSON
 * call answers {"productVersion","resourceVersion","json"} with the product's {"productObj":[…]}
 * encrypted under the key text the app names, or {"validate":false} to a call that is not signed
 * by a logged-in agent; the product's files (terms, rules, chapters, commentary, thumbnail) are
 * served at the paths its nodes name. Data: stubs/server/data/product-data.json.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.InputStreamReader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class ProductDataService {
    /** The key text ProductDownloader2 decrypts the "json" member with. */
    static final String JSON_KEY = "<json-decryption-key>";

    private final StubServer server;

    ProductDataService(StubServer server) throws IOException {
        this.server = server;
        for (JsonElement element : data().getAsJsonArray("products")) {
            JsonObject product = element.getAsJsonObject();
            server.route("GET", "/dat/product/json/" + product.get("productId").getAsInt(), request -> productJson(request, product));
            for (Map.Entry<String, JsonElement> file : product.getAsJsonObject("files").entrySet()) {
                server.route("GET", file.getKey(), request -> file.getValue().getAsString());
            }
            for (Map.Entry<String, JsonElement> image : product.getAsJsonObject("images").entrySet()) {
                server.route("GET", image.getKey(), request -> Base64.getDecoder().decode(image.getValue().getAsString()));
            }
        }
    }

    /** stubs/server/data/product-data.json. */
    static JsonObject data() throws IOException {
        try (InputStreamReader reader = new InputStreamReader(
                ProductDataService.class.getResourceAsStream("/product-data.json"), StandardCharsets.UTF_8)) {
            return StubServer.GSON.fromJson(reader, JsonObject.class);
        }
    }

    private Object productJson(Request request, JsonObject product) {
        String token = request.header("token");
        String sign = md5(request.exchange.getRequestURI().getPath() + request.header("timestamp") + (token == null ? "" : token));
        try {
            server.agent(request);
        } catch (Request.Failure notLoggedIn) {
            return "{\"validate\":false}";
        }
        if (!sign.equals(request.header("sign"))) {
            return "{\"validate\":false}";
        }
        JsonObject payload = new JsonObject();
        payload.add("productObj", product.get("productObj"));
        JsonObject answer = new JsonObject();
        answer.addProperty("productVersion", String.valueOf(product.get("productVersion").getAsInt()));
        answer.addProperty("resourceVersion", String.valueOf(product.get("resourceVersion").getAsInt()));
        answer.addProperty("json", encrypt(StubServer.GSON.toJson(payload), JSON_KEY));
        return StubServer.GSON.toJson(answer);
    }

    /** AES with the MD5 of the key text, as Base64 (the cipher the app's CipherUtils.decrypt reverses). */
    static String encrypt(String text, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8)), "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
