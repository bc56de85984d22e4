package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in (not the real business API server): answers XGFetch's fetch and uploadImage from what
 * was posted. A JSON POST to any path is kept in that path's list and answered with the list
 * (resultData {count, items}); a multipart upload's "file" part is kept and answered with its name,
 * size and URL. Every call needs a live bearer token of the AccountServer, else "-5".
 */
public class BusinessServer extends LocalServer {
    private final AccountServer accounts;
    private final Map<String, List<JsonObject>> posted = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public BusinessServer(AccountServer accounts) {
        this.accounts = accounts;
    }

    public byte[] file(String name) {
        return files.get(name);
    }

    @Override
    synchronized JsonObject answer(HttpExchange exchange, String path, byte[] body) {
        if (!accounts.isLive(bearer(exchange))) {
            return envelope("-5", "token已失效", null);
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            return upload(type.substring(type.indexOf("boundary=") + 9), body);
        }
        JsonObject item = json(body);
        if (item == null) {
            return envelope("1001", "body must be a JSON object", null);
        }
        List<JsonObject> items = posted.computeIfAbsent(path, k -> new ArrayList<>());
        items.add(item);
        JsonObject data = new JsonObject();
        data.addProperty("count", items.size());
        JsonArray array = new JsonArray();
        for (JsonObject each : items) array.add(each);
        data.add("items", array);
        return envelope("0", "", data);
    }

    /** Reads the part named "file" of a multipart/form-data body. */
    private JsonObject upload(String boundary, byte[] body) {
        // ISO-8859-1 maps each byte to one char, so the file's bytes come back unchanged.
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split("--" + boundary)) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0 || !part.substring(0, headerEnd).contains("name=\"file\"")) continue;
            String headers = part.substring(0, headerEnd);
            int nameAt = headers.indexOf("filename=\"") + 10;
            String name = headers.substring(nameAt, headers.indexOf('"', nameAt));
            byte[] content = part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            files.put(name, content);
            JsonObject data = new JsonObject();
            data.addProperty("name", name);
            data.addProperty("size", content.length);
            data.addProperty("url", url() + "files/" + name);
            return envelope("0", "", data);
        }
        return envelope("1001", "no file part", null);
    }
}
