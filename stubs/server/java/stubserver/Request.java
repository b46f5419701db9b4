/*
 * Part of the backend stand-in (see StubServer): one incoming call.
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

class Request {
    /** Ends a call with an HTTP error status. */
    static class Failure extends RuntimeException {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    final HttpExchange exchange;
    final byte[] bytes;
    final String body;

    Request(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        bytes = exchange.getRequestBody().readAllBytes();
        body = new String(bytes, StandardCharsets.UTF_8);
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    /** A field of a form-encoded body, or null. */
    String form(String name) {
        return field(body, name);
    }

    /** A query parameter, or null. */
    String query(String name) {
        String query = exchange.getRequestURI().getRawQuery();
        return query == null ? null : field(query, name);
    }

    /** A query parameter that must be a number. */
    int intQuery(String name) {
        try {
            return Integer.parseInt(query(name));
        } catch (NumberFormatException e) {
            throw new Failure(400, "bad " + name);
        }
    }

    private static String field(String encoded, String name) {
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    /** A non-empty string member, or null. */
    static String string(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return value == null || value.isJsonNull() || value.getAsString().isEmpty() ? null : value.getAsString();
    }

    <T> T json(Class<T> type) {
        T value = StubServer.GSON.fromJson(body, type);
        if (value == null) {
            throw new Failure(400, "empty body");
        }
        return value;
    }
}
