/*
 * Part of the backend stand-in (see StubServer): each agent's recruiting album (增员相册) entries,
 * listed, saved new or edited, deleted; and uploaded images, stored and served back by URL.
 */
package stubserver;

import com.google.gson.reflect.TypeToken;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

class AlbumService {
    static class Entry {
        long attachmentId;
        long agentId;
        String title;
        String date;
        String description;
        /** The stored image's key; the app gets its URL as imgAddress. */
        String imgKey;
    }

    /** An entry as the app sends and reads it. */
    static class Card {
        long attachmentId;
        String title;
        String date;
        String description;
        String imgAddress;
    }

    private final StubServer server;
    private final List<Entry> entries;
    private final Map<String, byte[]> images = new HashMap<>();
    private long nextId;

    AlbumService(StubServer server) {
        this.server = server;
        entries = StubServer.GSON.fromJson(server.seed.get("albums"), new TypeToken<List<Entry>>() {}.getType());
        server.seed.getAsJsonObject("albumImages").entrySet()
                .forEach(e -> images.put(e.getKey(), Base64.getDecoder().decode(e.getValue().getAsString())));
        nextId = entries.stream().mapToLong(e -> e.attachmentId).max().orElse(0) + 1;
        server.route("POST", "/album/upload", this::upload);
        server.route("GET", "/album/image", this::image);
        server.route("GET", "/album/list", this::list);
        server.route("POST", "/album/save", this::save);
        server.route("POST", "/album/delete", this::delete);
    }

    /** Stores the multipart "file" under bucket/path; answers {downLoadUrl}. */
    private synchronized Object upload(Request request) {
        server.agent(request);
        String type = request.header("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + "boundary=".length());
        String raw = new String(request.bytes, StandardCharsets.ISO_8859_1);
        for (String part : raw.split(Pattern.quote(boundary))) {
            int head = part.indexOf("\r\n\r\n");
            if (head > 0 && part.substring(0, head).contains("name=\"file\"")) {
                String headers = part.substring(0, head);
                int name = headers.indexOf("filename=\"");
                String fileName = name < 0 ? "file" : headers.substring(name + 10, headers.indexOf('"', name + 10));
                String key = request.query("bucket") + "/" + request.query("path") + images.size() + "-" + fileName;
                images.put(key, part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
                return Result.data(Map.of("downLoadUrl", url(request, key)));
            }
        }
        throw new Request.Failure(400, "no file");
    }

    /** A stored image's bytes; public, as the image views fetch it without a token. */
    private synchronized Object image(Request request) {
        byte[] image = images.get(request.query("key"));
        if (image == null) {
            throw new Request.Failure(404, "no such image");
        }
        return image;
    }

    /** The agent's entries, newest date first. */
    private synchronized Object list(Request request) {
        long agentId = server.agent(request).userId;
        return Result.data(entries.stream()
                .filter(e -> e.agentId == agentId)
                .sorted(Comparator.comparing((Entry e) -> e.date).reversed().thenComparing(e -> -e.attachmentId))
                .map(e -> {
                    Card card = new Card();
                    card.attachmentId = e.attachmentId;
                    card.title = e.title;
                    card.date = e.date;
                    card.description = e.description;
                    card.imgAddress = e.imgKey == null ? null : url(request, e.imgKey);
                    return card;
                })
                .collect(Collectors.toList()));
    }

    /** attachmentId 0 adds an entry, another one edits the agent's entry; answers {attachmentId}. */
    private synchronized Object save(Request request) {
        long agentId = server.agent(request).userId;
        Card card = request.json(Card.class);
        Entry entry;
        if (card.attachmentId == 0) {
            entry = new Entry();
            entry.attachmentId = nextId++;
            entry.agentId = agentId;
            entries.add(entry);
        } else {
            entry = find(agentId, card.attachmentId);
            if (entry == null) {
                return Result.error("增员相册不存在");
            }
        }
        entry.title = card.title;
        entry.date = card.date;
        entry.description = card.description;
        int key = card.imgAddress == null ? -1 : card.imgAddress.indexOf("key=");
        entry.imgKey = key < 0 ? null : URLDecoder.decode(card.imgAddress.substring(key + 4), StandardCharsets.UTF_8);
        return Result.data(Map.of("attachmentId", entry.attachmentId));
    }

    private synchronized Object delete(Request request) {
        Entry entry = find(server.agent(request).userId, Long.parseLong(request.form("attachmentId")));
        if (entry == null) {
            return Result.error("增员相册不存在");
        }
        entries.remove(entry);
        return Result.data(true);
    }

    private Entry find(long agentId, long attachmentId) {
        return entries.stream().filter(e -> e.agentId == agentId && e.attachmentId == attachmentId).findFirst().orElse(null);
    }

    /** Where this server serves the image, as the caller reached it. */
    private static String url(Request request, String key) {
        return "http://" + request.header("Host") + "/album/image?key=" + URLEncoder.encode(key, StandardCharsets.UTF_8);
    }
}
