package localserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Comparator;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in (not the real business API server): answers XGFetch's fetch and uploadImage from what
 * was posted. A JSON POST to any path is kept in that path's list and answered with the list
 * (resultData {count, items}); a multipart upload's "file" part is kept and answered with its name,
 * size and URL. Every call needs a live bearer token of the AccountServer, else "-5". The product
 * catalogue (search, spusInShop) is open to all: products from the data file localserver/products.json
 * (on the classpath), filtered by keyWord (in the name), categoryId, shopType and shopId, sorted by
 * sortType (TIME, PRICE, SALES) and sortOrder (ASC, DESC), one page (pageNo from 1, pageSize).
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
        if (path.equals("search") || path.equals("spusInShop")) {
            return products(json(body));
        }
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

    private JsonObject products(JsonObject query) {
        JsonArray all;
        try (Reader in = new InputStreamReader(BusinessServer.class.getResourceAsStream("/localserver/products.json"), StandardCharsets.UTF_8)) {
            all = gson.fromJson(in, JsonArray.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement each : all) {
            JsonObject product = each.getAsJsonObject();
            String keyWord = text(query, "keyWord");
            if ((keyWord == null || product.get("name").getAsString().contains(keyWord))
                    && matches(query, product, "categoryId") && matches(query, product, "shopType") && matches(query, product, "shopId")) {
                found.add(product);
            }
        }
        String sortType = text(query, "sortType");
        String field = "PRICE".equals(sortType) ? "price" : "SALES".equals(sortType) ? "sales" : "time";
        Comparator<JsonObject> order = Comparator.comparingLong(p -> p.get(field).getAsLong());
        found.sort("DESC".equals(text(query, "sortOrder")) ? order.reversed() : order);
        int pageNo = query.get("pageNo").getAsInt();
        int pageSize = query.get("pageSize").getAsInt();
        JsonArray page = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i >= 0 && i < Math.min(found.size(), pageNo * pageSize); i++) {
            JsonObject item = new JsonObject();
            for (String key : new String[]{"name", "price", "headImage", "spuId", "shopId"}) item.add(key, found.get(i).get(key));
            page.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("pageNo", pageNo);
        data.addProperty("pageSize", pageSize);
        data.addProperty("totalSize", found.size());
        data.add("list", page);
        return envelope("0", "", data);
    }

    private static String text(JsonObject query, String key) {
        JsonElement value = query.get(key);
        return value == null || value.isJsonNull() || value.getAsString().isEmpty() ? null : value.getAsString();
    }

    /** An absent filter matches every product. */
    private static boolean matches(JsonObject query, JsonObject product, String key) {
        String wanted = text(query, key);
        return wanted == null || wanted.equals(product.get(key).getAsString());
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
