/*
 * Stand-in for the game's server (not rebuilt): a small loopback HTTP server for what the app's
 * own Java code sends to its base URL.
 *   project/cmnsnds/...          the sound files, served from the folder that the caller names
 *   r?_r=advs_init               answers rc OK with the imps and clicks counted for the posted id
 *   r?_r=advs_post               keeps the posted imps and clicks for the id, answers rc SYNC
 *   r?_r=token_post_android      keeps the posted push token
 * Anything else is answered 404.
 */
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GameServer {

    private final HttpServer server;
    private final String basePath;
    private final File soundDir;
    private final Map<String, long[]> counts = new ConcurrentHashMap<>();
    private volatile String token;

    /** baseUrl: the app's base URL, whose port and path this server takes. */
    public GameServer(String baseUrl, File soundDir) throws IOException {
        URI base = URI.create(baseUrl);
        this.basePath = base.getPath();
        this.soundDir = soundDir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", base.getPort()), 0);
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last push token posted. */
    public String getToken() {
        return token;
    }

    /** The imps and clicks kept for an ad id, or null. */
    public long[] getCounts(String advId) {
        return counts.get(advId);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
        Map<String, String> form = parseForm(readBody(exchange.getRequestBody()));
        String soundPrefix = basePath + "project/cmnsnds/";
        if (path.startsWith(soundPrefix)) {
            File file = new File(soundDir, path.substring(soundPrefix.length()));
            if (file.isFile()) {
                reply(exchange, 200, Files.readAllBytes(file.toPath()));
            } else {
                reply(exchange, 404, new byte[0]);
            }
        } else if (path.equals(basePath + "r") && "advs_init".equals(query.get("_r"))) {
            long[] kept = counts.computeIfAbsent(form.get("id"), id -> new long[2]);
            replyCounts(exchange, "OK", kept);
        } else if (path.equals(basePath + "r") && "advs_post".equals(query.get("_r"))) {
            long[] posted = {Long.parseLong(form.get("imps")), Long.parseLong(form.get("clicks"))};
            counts.put(form.get("id"), posted);
            replyCounts(exchange, "SYNC", posted);
        } else if (path.equals(basePath + "r") && "token_post_android".equals(query.get("_r"))) {
            token = form.get("token");
            reply(exchange, 200, "OK".getBytes(StandardCharsets.UTF_8));
        } else {
            reply(exchange, 404, new byte[0]);
        }
    }

    private static void replyCounts(HttpExchange exchange, String rc, long[] kept) throws IOException {
        String json = "{\"rc\":\"" + rc + "\",\"imps\":" + kept[0] + ",\"clicks\":" + kept[1] + "}";
        reply(exchange, 200, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8.name());
    }

    private static Map<String, String> parseForm(String encoded) {
        Map<String, String> fields = new HashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                String name = (eq < 0 ? pair : pair.substring(0, eq));
                String value = (eq < 0 ? "" : pair.substring(eq + 1));
                fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8),
                        URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }
        return fields;
    }
}
