// Stand-in for the app's backend (remote config and server list) and for the geo look-up
// services of the IP-info screen. One local HTTP server on 127.0.0.1 answers their paths from the
// JSON files in stubs/backend/data/. The app is pointed at it by the system property vpn.backend
// (see com.ixvoro.free.vpn.proxy.http.InterceptorUtil).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class BackendServer {
    /** The system property the app reads (value like http://127.0.0.1:PORT). */
    public static final String PROPERTY = "vpn.backend";
    /** Optional system property naming the folder of the data files. */
    public static final String DATA_PROPERTY = "vpn.backend.data";

    /** "METHOD /path" to the data file that answers it. */
    private static final Map<String, String> ROUTES = new HashMap<>();

    static {
        ROUTES.put("GET /v/aos_config.json", "aos_config.json");
        ROUTES.put("POST /a/rc", "aos_config.json");
        ROUTES.put("GET /v/aos_servers.json", "aos_servers.json");
        ROUTES.put("POST /a/s", "aos_servers.json");
        ROUTES.put("GET /json", "geo_ipinfo.json");
        ROUTES.put("POST /json", "geo_ipapi.json");
        ROUTES.put("GET /a/ll", "geo_ll.json");
    }

    private static HttpServer server;
    private static String baseUrl;
    /** Path to the HTTP status it answers with instead of its data. */
    private static final Map<String, Integer> failures = new ConcurrentHashMap<>();
    /** Path to a body that replaces its data file. */
    private static final Map<String, String> overrides = new ConcurrentHashMap<>();
    private static final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private BackendServer() {
    }

    /** Starts on a free port and returns the base URL. */
    public static String start() {
        return start(0);
    }

    /**
     * Starts on 127.0.0.1:port (0 = a free port), unless already running, and returns the base
     * URL, e.g. http://127.0.0.1:40123. It does not set the system property: see startAndUse.
     */
    public static synchronized String start(int port) {
        if (server != null) {
            return baseUrl;
        }
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            http.createContext("/", BackendServer::handle);
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }));
            http.start();
            server = http;
            baseUrl = "http://127.0.0.1:" + http.getAddress().getPort();
            return baseUrl;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start", e);
        }
    }

    /** Starts (port 0) and sets the vpn.backend property to it; returns the base URL. */
    public static synchronized String startAndUse() {
        String url = start(0);
        System.setProperty(PROPERTY, url);
        return url;
    }

    /** Stops the server, clears failures, overrides and the request log. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            baseUrl = null;
        }
        reset();
    }

    public static synchronized String baseUrl() {
        return baseUrl;
    }

    /** Makes every request to path (e.g. "/v/aos_config.json") answer HTTP 500. */
    public static void failPath(String path) {
        failPath(path, 500);
    }

    public static void failPath(String path, int status) {
        failures.put(path, status);
    }

    /** Answers path with body instead of its data file. */
    public static void setBody(String path, String body) {
        overrides.put(path, body);
    }

    /** Clears failures, overrides and the request log. */
    public static void reset() {
        failures.clear();
        overrides.clear();
        requests.clear();
    }

    /** The requests served so far, as "METHOD /path". */
    public static List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            in.readAllBytes();
        }
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        requests.add(method + " " + path);
        Integer failure = failures.get(path);
        if (failure != null) {
            send(exchange, failure, "{\"code\":" + failure + "}");
            return;
        }
        String file = ROUTES.get(method + " " + path);
        if (file == null) {
            send(exchange, 404, "{\"code\":404}");
            return;
        }
        String body = overrides.get(path);
        if (body == null) {
            body = readData(file);
        }
        if (body == null) {
            send(exchange, 500, "{\"code\":500,\"msg\":\"no data file " + file + "\"}");
            return;
        }
        send(exchange, 200, body);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Reads a data file from the class path, or from stubs/backend/data on the file system. */
    static String readData(String name) throws IOException {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/data/" + name)) {
            if (in != null) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        }
        for (File dir : dataDirs()) {
            File f = new File(dir, name);
            if (f.isFile()) {
                return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static List<File> dataDirs() {
        List<File> dirs = new ArrayList<>();
        String configured = System.getProperty(DATA_PROPERTY);
        if (configured != null && !configured.isEmpty()) {
            dirs.add(new File(configured));
        }
        File cwd = new File(System.getProperty("user.dir", ".")).getAbsoluteFile();
        for (File d = cwd; d != null; d = d.getParentFile()) {
            dirs.add(new File(d, "stubs/backend/data"));
        }
        try {
            File code = new File(BackendServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            for (File d = code; d != null; d = d.getParentFile()) {
                dirs.add(new File(d, "stubs/backend/data"));
            }
        } catch (URISyntaxException | RuntimeException e) {
            // no code source: the folders above are enough
        }
        return dirs;
    }
}
