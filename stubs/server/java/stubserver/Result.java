/*
 * Part of the backend stand-in (see StubServer): the app's answer shape, {data, error:{message}}.
 */
package stubserver;

import java.util.HashMap;
import java.util.Map;

class Result {

    static Map<String, Object> data(Object data) {
        Map<String, Object> result = new HashMap<>();
        result.put("data", data);
        return result;
    }

    static Map<String, Object> error(String message) {
        Map<String, Object> result = new HashMap<>();
        result.put("error", Map.of("message", message));
        return result;
    }

    /** data {isSuccess}, with the error message when it failed and one is given. */
    static Map<String, Object> success(boolean success, String failure) {
        Map<String, Object> result = data(Map.of("isSuccess", success));
        if (!success && failure != null) {
            result.put("error", Map.of("message", failure));
        }
        return result;
    }
}
