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
 * The SCM calls read the data file localserver/scm.json: openedAreaList (its areas in order),
 * shopListInArea (the shops of the area in the areaCode header) and skuInfo (a product's SKUs) are
 * open; addCart (adds skuNumber of a SKU when its quantity covers what the cart then holds: 1306
 * unknown SKU, 1305 sold out, 1304 not enough) and countInCart keep one cart per signed-in account.
 */
public class BusinessServer extends LocalServer {
    private final AccountServer accounts;
    private final Map<String, List<JsonObject>> posted = new ConcurrentHashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Map<String, Map<String, Integer>> carts = new ConcurrentHashMap<>();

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
        JsonObject scm = path.matches("openedAreaList|shopListInArea|skuInfo|addCart|countInCart") ? read("scm.json", JsonObject.class) : null;
        if (path.equals("openedAreaList") || path.equals("shopListInArea")) {
            JsonArray list = new JsonArray();
            for (JsonElement area : scm.getAsJsonArray("areas")) {
                JsonObject each = area.getAsJsonObject();
                if (path.equals("openedAreaList")) {
                    JsonObject item = new JsonObject();
                    item.add("areaName", each.get("areaName"));
                    item.add("areaCode", each.get("areaCode"));
                    list.add(item);
                } else if (each.get("areaCode").getAsString().equals(exchange.getRequestHeaders().getFirst("areaCode"))) {
                    list = each.getAsJsonArray("shops");
                }
            }
            JsonObject data = new JsonObject();
            data.add(path.equals("openedAreaList") ? "areaList" : "shopList", list);
            return envelope("0", "", data);
        }
        if (path.equals("skuInfo")) {
            JsonObject query = json(body);
            String spuId = text(query, "spuId");
            JsonObject data = new JsonObject();
            data.add("shopId", query.get("shopId"));
            data.addProperty("spuId", spuId);
            for (JsonElement product : read("products.json", JsonArray.class)) {
                if (product.getAsJsonObject().get("spuId").getAsString().equals(spuId)) data.add("spuName", product.getAsJsonObject().get("name"));
            }
            JsonArray skus = scm.getAsJsonObject("skus").has(spuId) ? scm.getAsJsonObject("skus").getAsJsonArray(spuId) : new JsonArray();
            data.add("specList", new JsonArray());
            data.add("skuList", skus);
            return envelope("0", "", data);
        }
        if (!accounts.isLive(bearer(exchange))) {
            return envelope("-5", "token已失效", null);
        }
        if (path.equals("addCart") || path.equals("countInCart")) {
            Map<String, Integer> cart = carts.computeIfAbsent(accounts.username(bearer(exchange)), k -> new ConcurrentHashMap<>());
            if (path.equals("addCart")) {
                JsonObject add = json(body);
                String skuId = text(add, "skuId");
                JsonObject sku = null;
                for (Map.Entry<String, JsonElement> spu : scm.getAsJsonObject("skus").entrySet()) {
                    for (JsonElement each : spu.getValue().getAsJsonArray()) {
                        if (each.getAsJsonObject().get("skuId").getAsString().equals(skuId)) sku = each.getAsJsonObject();
                    }
                }
                if (sku == null) return envelope("1306", "商品不存在", null);
                int quantity = sku.get("quantity").getAsInt();
                int wanted = cart.getOrDefault(skuId, 0) + add.get("skuNumber").getAsInt();
                if (quantity == 0) return envelope("1305", "商品已售罄", null);
                if (wanted > quantity) return envelope("1304", "库存不足", null);
                cart.put(skuId, wanted);
                return envelope("0", "", null);
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", cart.values().stream().mapToInt(Integer::intValue).sum());
            return envelope("0", "", data);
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

    private <T> T read(String name, Class<T> type) {
        try (Reader in = new InputStreamReader(BusinessServer.class.getResourceAsStream("/localserver/" + name), StandardCharsets.UTF_8)) {
            return gson.fromJson(in, type);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private JsonObject products(JsonObject query) {
        JsonArray all = read("products.json", JsonArray.class);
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
