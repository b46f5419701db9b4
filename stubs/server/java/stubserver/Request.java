/*
 * Part of the backend stand-in (see StubServer): one incoming call.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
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
    final String body;

    Request(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    <T> T json(Class<T> type) {
        T value = StubServer.GSON.fromJson(body, type);
        if (value == null) {
            throw new Failure(400, "empty body");
        }
        return value;
    }
}
