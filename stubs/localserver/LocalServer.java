package localserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in (not the real servers): base of the local servers the app talks to in runs and tests,
 * a plain JDK HttpServer on 127.0.0.1 at a free port, answering every call with the
 * {resultCode, resultDesc, resultData} envelope.
 */
abstract class LocalServer implements HttpHandler {
    final Gson gson = new Gson();
    private HttpServer server;

    public synchronized String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
        return url();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        JsonObject reply;
        try {
            byte[] body = exchange.getRequestBody().readAllBytes();
            reply = answer(exchange, exchange.getRequestURI().getPath().substring(1), body);
        } catch (RuntimeException e) {
            reply = envelope("500", String.valueOf(e), null);
        }
        byte[] bytes = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    abstract JsonObject answer(HttpExchange exchange, String path, byte[] body);

    JsonObject json(byte[] body) {
        return gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
    }

    static JsonObject envelope(String code, String desc, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("resultCode", code);
        reply.addProperty("resultDesc", desc);
        reply.add("resultData", data);
        return reply;
    }

    static String bearer(HttpExchange exchange) {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        return auth != null && auth.startsWith("bearer ") ? auth.substring(7) : "";
    }
}
