// Stand-in for the app's API server (http://api.musicservice.example/, not reachable here): a small
// HTTP server on 127.0.0.1 that serves the rules data file, records the reports posted to it,
// searches a catalog data file, and serves the pages under data/www and the media files they name.
// In served pages, rules and catalog "{{base}}" stands for this server's address.
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ApiServer {
    private final HttpServer server;
    private final File dataDir;
    private final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

    private ApiServer(File dataDir) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server over dataDir (rules.json, catalog.json, www/) on a free port. */
    public static ApiServer start(File dataDir) throws IOException {
        return new ApiServer(dataDir);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** The reports received, each "path body". */
    public List<String> reports() {
        return new ArrayList<>(reports);
    }

    public void stop() {
        server.stop(0);
    }

    /** The bytes of a served media file: its name repeated to 32 KiB. */
    public static byte[] mediaBytes(String name) {
        byte[] seed = name.getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[32 * 1024];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = seed[i % seed.length];
        }
        return bytes;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8);
        try {
            if (path.equals("musics/rules")) {
                send(exchange, 200, "application/json", text(new File(dataDir, "rules.json")));
            } else if (path.equals("videos/upload_whitelist_info") || path.equals("media/upload_search_url")) {
                reports.add(path + " " + body);
                send(exchange, 200, "application/json", "{\"status\":1}");
            } else if (path.equals("musics/search_music_keyword")) {
                String query = exchange.getRequestURI().getRawQuery();
                send(exchange, 200, "application/json", search(form(body.isEmpty() && query != null ? query : body)));
            } else if (path.startsWith("files/")) {
                String name = path.substring("files/".length());
                sendBytes(exchange, 200, name.endsWith(".mp3") ? "audio/mpeg" : "video/mp4", mediaBytes(name));
            } else if (path.startsWith("www/") && !path.contains("..") && new File(dataDir, path).isFile()) {
                send(exchange, 200, "text/html; charset=utf-8", text(new File(dataDir, path)));
            } else {
                send(exchange, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e));
        }
    }

    /** The catalog entries of the given type whose title or singer holds the keyword. */
    private String search(Map<String, String> params) throws Exception {
        String keyword = params.getOrDefault("keyword", "").trim().toLowerCase(Locale.ROOT);
        String type = params.getOrDefault("type", "music");
        JSONArray catalog = new JSONArray(text(new File(dataDir, "catalog.json")));
        JSONArray found = new JSONArray();
        for (int i = 0; i < catalog.length() && !keyword.isEmpty(); i++) {
            JSONObject entry = catalog.getJSONObject(i);
            String words = (entry.optString("title") + " " + entry.optString("singer")).toLowerCase(Locale.ROOT);
            if (type.equals(entry.optString("type")) && words.contains(keyword)) {
                entry.put("play_url", entry.optString("file"));
                entry.put("download_url", entry.optString("file"));
                found.put(entry);
            }
        }
        return new JSONObject().put("data", found).toString();
    }

    private String text(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("{{base}}", baseUrl());
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> params = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, String text) throws IOException {
        sendBytes(exchange, status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
