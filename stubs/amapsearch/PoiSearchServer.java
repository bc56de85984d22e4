/*
 * Stand-in for AMap's web search service (restapi.amap.com), which can't be reached from here; not
 * the vendor's code. A plain JDK HTTP server on localhost that the served search SDK reaches as its
 * HTTP proxy: pointAt() sets the SDK's own protocol setting to HTTP and has the JVM's proxy selector
 * route HTTP to hosts other than loopback through this server. It answers the keyword search
 * (/v3/place/text) and the around search (/v3/place/around) from a POI data file (a JSON array of
 * POIs in the service's answer form: name, address, location "lng,lat", typecode, pname, cityname,
 * adname, adcode, ...):
 * keywords match name or address, types match the typecode's start, a limited city matches
 * cityname, citycode or adcode, the around search keeps POIs within the radius, nearest first, with
 * their distance. A request with a key other than the app's answers the service's INVALID_USER_KEY;
 * other paths (map tiles, the SDKs' other services) answer 404.
 */
package amapsearch;

import com.amap.api.services.core.ServiceSettings;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoiSearchServer {

    private final HttpServer server;
    private final JSONArray pois;
    private final String key;
    private ProxySelector previous;

    public PoiSearchServer(File poiFile, String key) throws IOException, JSONException {
        pois = new JSONArray(new String(Files.readAllBytes(poiFile.toPath()), StandardCharsets.UTF_8));
        this.key = key;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
    }

    /**
     * Sends the SDK's searches here: the JVM's proxy selector routes HTTP to hosts other than
     * loopback through this server. No proxy setting (http.proxyHost) is made, as a phone's would be.
     */
    public void pointAt() {
        ServiceSettings.getInstance().setProtocol(ServiceSettings.HTTP);
        previous = ProxySelector.getDefault();
        final List<Proxy> here = Collections.singletonList(new Proxy(Proxy.Type.HTTP, server.getAddress()));
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                boolean local = uri.getHost() == null || uri.getHost().equals("localhost") || uri.getHost().startsWith("127.");
                return uri.getScheme().equals("http") && !local ? here : previous.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    public void stop() {
        ProxySelector.setDefault(previous);
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> params = form(query == null ? body : query + "&" + body);
        String path = exchange.getRequestURI().getPath();
        JSONObject result = new JSONObject();
        int status = 200;
        try {
            if (!path.equals("/v3/place/text") && !path.equals("/v3/place/around")) {
                status = 404; // map tiles and the SDK's other services are not stood in for
            } else if (!key.equals(params.get("key"))) {
                result.put("status", "0").put("info", "INVALID_USER_KEY").put("infocode", "10001");
            } else {
                search(params, path.endsWith("around"), result);
            }
        } catch (JSONException | RuntimeException e) {
            status = 500;
        }
        byte[] out = result.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private void search(Map<String, String> params, boolean around, JSONObject result) throws JSONException {
        String keywords = params.getOrDefault("keywords", "").trim().toLowerCase();
        String types = params.getOrDefault("types", "");
        String city = params.getOrDefault("city", "");
        boolean cityLimit = "true".equals(params.get("citylimit")) && !city.isEmpty();
        double[] center = around ? point(params.get("location")) : null;
        double radius = around ? Double.parseDouble(params.getOrDefault("radius", "3000")) : 0;
        List<JSONObject> found = new ArrayList<>();
        for (int i = 0; i < pois.length(); i++) {
            JSONObject poi = new JSONObject(pois.getJSONObject(i).toString());
            if (!keywords.isEmpty() && !(poi.optString("name") + " " + poi.optString("address")).toLowerCase().contains(keywords)) {
                continue;
            }
            if (!types.isEmpty() && !typeMatches(poi.optString("typecode"), types)) {
                continue;
            }
            if (cityLimit && !(city.equals(poi.optString("cityname")) || city.equals(poi.optString("citycode"))
                    || city.equals(poi.optString("adcode")))) {
                continue;
            }
            if (around) {
                long distance = Math.round(distance(center, point(poi.getString("location"))));
                if (distance > radius) {
                    continue;
                }
                poi.put("distance", String.valueOf(distance));
            }
            found.add(poi);
        }
        if (around) {
            found.sort((a, b) -> Integer.compare(a.optInt("distance"), b.optInt("distance")));
        }
        int offset = Integer.parseInt(params.getOrDefault("offset", "20"));
        int page = Math.max(1, Integer.parseInt(params.getOrDefault("page", "1")));
        JSONArray answer = new JSONArray();
        for (int i = (page - 1) * offset; i < Math.min(found.size(), page * offset); i++) {
            answer.put(found.get(i));
        }
        result.put("status", "1").put("info", "OK").put("infocode", "10000")
                .put("count", String.valueOf(found.size())).put("pois", answer)
                .put("suggestion", new JSONObject().put("keywords", new JSONArray()).put("cities", new JSONArray()));
    }

    private static boolean typeMatches(String typecode, String types) {
        for (String type : types.split("\\|")) {
            if (typecode.startsWith(type)) {
                return true;
            }
        }
        return false;
    }

    private static double[] point(String location) {
        String[] parts = location.split(",");
        return new double[]{Double.parseDouble(parts[0]), Double.parseDouble(parts[1])};
    }

    /** Metres between two lng,lat points on a sphere of the earth's mean radius. */
    private static double distance(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[1]), lat2 = Math.toRadians(b[1]);
        double h = Math.pow(Math.sin((lat2 - lat1) / 2), 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(Math.toRadians(b[0] - a[0]) / 2), 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

}
