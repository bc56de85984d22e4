/*
 * Stand-in for the hot-update server (XGUpdate), not the vendor's code: a plain JDK HTTP server on
 * localhost at an ephemeral port. It serves the files it is given (base bundle zip, new bundle zip,
 * bsdiff patch, APK) under /files/, answers POST rnversion with the release record it computed
 * from those files when it started (URLs, MD5s, the bundle file's MD5 inside the new zip), and
 * records the form of every POST (addUpdateResult among them). When a file can't be read, rnversion
 * answers HTTP 500. Point the app at it with configurationUpdateSDK({hostUrl: getHostUrl()}).
 * Run alone: java updateserver.UpdateServer base.zip bundle.zip bundle.patch app.apk appVersion
 * appMinVersion jsVersion
 */
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

public class UpdateServer {

    static final String BUNDLE_ENTRY = "bundle/index.android.bundle";

    private final HttpServer server;
    private final Map<String, File> files = new LinkedHashMap<>();
    private final List<String[]> received = Collections.synchronizedList(new ArrayList<String[]>());
    private final String release;

    public UpdateServer(File baseZip, File bundleZip, File patch, File apk,
                        String appVersion, String appMinVersion, String jsVersion) throws IOException {
        files.put("base.zip", baseZip);
        files.put("bundle.zip", bundleZip);
        files.put("bundle.patch", patch);
        files.put("app.apk", apk);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        release = releaseRecord(appVersion, appMinVersion, jsVersion);
        server.createContext("/files/", this::serveFile);
        server.createContext("/", this::post);
        server.start();
    }

    public String getHostUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Forms posted to path, each as its url-decoded fields. */
    public List<Map<String, String>> received(String path) {
        List<Map<String, String>> forms = new ArrayList<>();
        synchronized (received) {
            for (String[] r : received) {
                if (r[0].equals(path)) forms.add(parseForm(r[1]));
            }
        }
        return forms;
    }

    public void stop() {
        server.stop(0);
    }

    // The answer rnversion gives, or null when a file can't be read.
    private String releaseRecord(String appVersion, String appMinVersion, String jsVersion) {
        try {
            String filesUrl = getHostUrl() + "files/";
            JSONObject origin = new JSONObject()
                    .put("originBundleZipUrl", filesUrl + "base.zip")
                    .put("originBundleZipMd5", md5(Files.readAllBytes(files.get("base.zip").toPath())));
            JSONObject latest = new JSONObject()
                    .put("appMinVersion", appMinVersion)
                    .put("appVersion", appVersion)
                    .put("appUrl", filesUrl + "app.apk")
                    .put("apkMd5", md5(Files.readAllBytes(files.get("app.apk").toPath())))
                    .put("updateMsg", "version " + appVersion)
                    .put("jsExplain", "js " + jsVersion);
            JSONObject patch = new JSONObject()
                    .put("jsRelyAppMinVersion", appMinVersion)
                    .put("jsVersion", jsVersion)
                    .put("patchUrl", filesUrl + "bundle.patch")
                    .put("patchMd5", md5(Files.readAllBytes(files.get("bundle.patch").toPath())))
                    .put("bundleZipUrl", filesUrl + "bundle.zip")
                    .put("bundleZipMd5", md5(Files.readAllBytes(files.get("bundle.zip").toPath())))
                    .put("jsFileMd5", bundleFileMd5(files.get("bundle.zip")));
            return new JSONObject().put("resultCode", 0).put("success", true).put("resultDesc", "")
                    .put("resultData", new JSONObject().put("currentVersionOriginBundle", origin)
                            .put("latestVersionInfo", latest).put("patchDetail", patch)).toString();
        } catch (Exception e) {
            return null;
        }
    }

    private void post(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        received.add(new String[]{path, new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)});
        if (path.equals("rnversion")) {
            if (release == null) {
                answer(exchange, 500, "release files unreadable".getBytes(StandardCharsets.UTF_8));
            } else {
                answer(exchange, 200, release.getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.equals("addUpdateResult")) {
            answer(exchange, 200, "{\"resultCode\":0,\"success\":true,\"resultDesc\":\"\"}".getBytes(StandardCharsets.UTF_8));
        } else {
            answer(exchange, 404, new byte[0]);
        }
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        File file = files.get(exchange.getRequestURI().getPath().substring("/files/".length()));
        if (file == null || !file.isFile()) {
            answer(exchange, 404, new byte[0]);
        } else {
            answer(exchange, 200, Files.readAllBytes(file.toPath()));
        }
    }

    private static void answer(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException ignored) {
            }
        }
        return form;
    }

    private static String bundleFileMd5(File zip) throws IOException {
        try (ZipFile z = new ZipFile(zip)) {
            return md5(z.getInputStream(z.getEntry(BUNDLE_ENTRY)).readAllBytes());
        }
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        UpdateServer s = new UpdateServer(new File(args[0]), new File(args[1]), new File(args[2]), new File(args[3]),
                args[4], args[5], args[6]);
        System.out.println(s.getHostUrl());
    }
}
