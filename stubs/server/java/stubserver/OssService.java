/*
 * Part of the backend stand-in (see StubServer): the OSS object store the app puts customer files
 * into (path style, /<bucket>/<key>): PUT keeps the bytes, GET serves them back.
 */
package stubserver;

import java.util.HashMap;
import java.util.Map;

class OssService {
    static final String BUCKET = "/calvivik-customer";

    private final Map<String, byte[]> objects = new HashMap<>();

    OssService(StubServer server) {
        server.route("PUT", BUCKET + "/*", this::put);
        server.route("GET", BUCKET + "/*", this::get);
    }

    private synchronized Object put(Request request) {
        objects.put(request.exchange.getRequestURI().getPath(), request.bytes);
        return new byte[0];
    }

    private synchronized Object get(Request request) {
        byte[] bytes = objects.get(request.exchange.getRequestURI().getPath());
        if (bytes == null) {
            throw new Request.Failure(404, "NoSuchKey");
        }
        return bytes;
    }

    /** Keeps the bytes under the path (/<bucket>/<key>), as a PUT does. */
    synchronized void store(String path, byte[] bytes) {
        objects.put(path, bytes);
    }

    /** The bytes stored under the path (/<bucket>/<key>), or null. */
    synchronized byte[] object(String path) {
        return objects.get(path);
    }
}
