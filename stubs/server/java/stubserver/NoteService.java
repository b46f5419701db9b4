/*
 * Part of the backend stand-in (see StubServer): the agent's notes on a customer, each with its
 * voice tapes (the files stored in OSS), and the calls to a customer the app reports (each one
 * more phone talk in the agent's activity counts).
 */
package stubserver;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

class NoteService {
    static class Note {
        String noteId;
        String customerId;
        String description;
        String createTime;
        List<Tape> listCustomerNoteTape;
    }

    static class Tape {
        String uuid;
        String noteId;
        String filePath;
        String createTime;
        long tapeDuration;
    }

    static class PhoneEvent {
        long agent;
        String customerId;
        String phoneNo;
        long talkTime;
    }

    private final StubServer server;
    private final List<Note> notes = new ArrayList<>();
    private final List<PhoneEvent> phoneEvents = new ArrayList<>();
    private int lastId;

    NoteService(StubServer server, OssService oss) {
        this.server = server;
        notes.addAll(StubServer.GSON.fromJson(server.seed.get("customerNotes"), new TypeToken<List<Note>>() {}.getType()));
        // The seeded tapes' files, by object key.
        for (Map.Entry<String, JsonElement> file : server.seed.getAsJsonObject("customerNoteTapeFiles").entrySet()) {
            oss.store(OssService.BUCKET + "/" + file.getKey(), file.getValue().getAsString().getBytes(StandardCharsets.UTF_8));
        }
        server.route("GET", "/customer/note/list", this::list);
        server.route("GET", "/customer/note/detail", this::detail);
        server.route("POST", "/customer/note/create", this::create);
        server.route("POST", "/customer/note/update", this::update);
        server.route("POST", "/customer/note/delete", this::delete);
        server.route("POST", "/customer/phoneEvent/create", this::createPhoneEvent);
    }

    /** A customer's notes, latest first. */
    private synchronized Object list(Request request) {
        String customerId = request.query("customerId");
        if (!server.customerIds(server.agent(request).userId).contains(customerId)) {
            return Result.error("客户不存在");
        }
        return Result.data(notes.stream().filter(n -> n.customerId.equals(customerId))
                .sorted(Comparator.comparing((Note n) -> n.createTime).reversed()).collect(Collectors.toList()));
    }

    private synchronized Object detail(Request request) {
        return find(request, request.query("noteId")).<Object>map(Result::data).orElseGet(() -> Result.error("笔记不存在"));
    }

    /** Body: the note, its tapes' filePath where OSS serves them; answers it with its new id. */
    private synchronized Object create(Request request) {
        Note note = request.json(Note.class);
        if (!server.customerIds(server.agent(request).userId).contains(note.customerId)) {
            return Result.error("客户不存在");
        }
        note.noteId = "n-n" + (++lastId);
        note.createTime = now();
        return save(note, note);
    }

    /** Body: the note's id with its new text and tapes. */
    private synchronized Object update(Request request) {
        Note edit = request.json(Note.class);
        return find(request, edit.noteId).map(note -> save(note, edit)).orElseGet(() -> Result.error("笔记不存在"));
    }

    private Object save(Note note, Note edit) {
        List<Tape> tapes = edit.listCustomerNoteTape == null ? new ArrayList<>() : edit.listCustomerNoteTape;
        if ((edit.description == null || edit.description.isEmpty()) && tapes.isEmpty()) {
            return Result.error("笔记为空");
        }
        for (Tape tape : tapes) {
            if (tape.filePath == null || !tape.filePath.startsWith("http")) {
                return Result.error("录音未上传");
            }
            if (tape.uuid == null) {
                tape.uuid = "t-n" + (++lastId);
            }
            tape.noteId = note.noteId;
        }
        note.description = edit.description;
        note.listCustomerNoteTape = tapes;
        if (!notes.contains(note)) {
            notes.add(note);
        }
        server.customerActive(note.customerId);
        return Result.data(note);
    }

    /** Form noteId. */
    private synchronized Object delete(Request request) {
        Optional<Note> note = find(request, request.form("noteId"));
        note.ifPresent(notes::remove);
        return note.<Object>map(Result::data).orElseGet(() -> Result.error("笔记不存在"));
    }

    /** Query customerId; body: the number called and the talk's length. */
    private synchronized Object createPhoneEvent(Request request) {
        PhoneEvent event = request.json(PhoneEvent.class);
        event.agent = server.agent(request).userId;
        event.customerId = request.query("customerId");
        if (!server.customerIds(event.agent).contains(event.customerId)) {
            return Result.error("客户不存在");
        }
        phoneEvents.add(event);
        server.customerActive(event.customerId);
        return Result.success(true, null);
    }

    /** The agent's note with this id. */
    private Optional<Note> find(Request request, String noteId) {
        List<String> own = server.customerIds(server.agent(request).userId);
        return notes.stream().filter(n -> n.noteId.equals(noteId) && own.contains(n.customerId)).findFirst();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** How many calls the agent has reported. */
    synchronized int phoneTalks(long agentId) {
        return (int) phoneEvents.stream().filter(e -> e.agent == agentId).count();
    }

    /** The numbers called of the calls reported for a customer. */
    synchronized List<String> phoneCalls(String customerId) {
        return phoneEvents.stream().filter(e -> e.customerId.equals(customerId)).map(e -> e.phoneNo).collect(Collectors.toList());
    }
}
