package com.calvivik.m.data.rxModel;

import com.calvivik.m.AppContext;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

public class RxDataRequest {

    /**
     * Headers that sign a REST call: the time and an MD5 of the path, the time and the user's
     * token (sent in the "token" header by ApiProvider). The path's "param1", "param2", ... stand
     * for the params in order.
     */
    public static Map<String, String> getRestHeader(String path, String... params) {
        for (int i = params.length; i > 0; i--) {
            path = path.replace("param" + i, params[i - 1]);
        }
        String timestamp = String.valueOf(System.currentTimeMillis());
        String token = AppContext.getUserInfo().getAccessToken();
        Map<String, String> headers = new HashMap<>();
        headers.put("timestamp", timestamp);
        headers.put("sign", md5(path + timestamp + (token == null ? "" : token)));
        return headers;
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
