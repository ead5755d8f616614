// A stand-in for the survey API server, not the real one: it serves TalsanoApi's endpoints on 127.0.0.1.
// Run: java stubs/server/SurveyServer.java <port> <workspace-data-file>   (the data file is a JSON array of surveys)
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SurveyServer {
    private static final Pattern ROUTE = Pattern.compile(
            "/workspaces/([^/]+)/(config|installed|responses|seen|surveys/([^/]+)/seen|visitors/([^/]+))");
    private static final Pattern SEEN_BODY = Pattern.compile("\\s*\\{\\s*\"seen\"\\s*:\\s*(true|false)\\s*}\\s*");

    private final HttpServer http;
    private final Path dataFile;
    private final Set<String> installedKeys = ConcurrentHashMap.newKeySet();
    private final Map<String, List<String>> responses = new ConcurrentHashMap<>();
    private final Map<String, List<String>> seenEvents = new ConcurrentHashMap<>();
    private final Map<String, String> visitorUuids = new ConcurrentHashMap<>();

    private SurveyServer(HttpServer http, Path dataFile) {
        this.http = http;
        this.dataFile = dataFile;
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 2) {
            System.err.println("usage: java stubs/server/SurveyServer.java <port> <workspace-data-file>");
            System.exit(2);
        }
        SurveyServer server = start(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("Survey stand-in server on http://127.0.0.1:" + server.port() + " serving " + args[1]);
    }

    /** Port 0 picks a free port; see port(). */
    public static SurveyServer start(int port, Path dataFile) throws IOException {
        Files.readString(dataFile); // fail now, not on the first request, when the file is missing
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        SurveyServer server = new SurveyServer(http, dataFile);
        http.createContext("/", server::handle);
        http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Answer bodies received for a workspace key, oldest first. */
    public List<String> responses(String key) {
        return List.copyOf(responses.getOrDefault(key, List.of()));
    }

    /** Seen events received for a workspace key, as {"surveyId":"..","seen":bool}. */
    public List<String> seenEvents(String key) {
        return List.copyOf(seenEvents.getOrDefault(key, List.of()));
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            Matcher route = ROUTE.matcher(exchange.getRequestURI().getPath());
            if (!route.matches()) {
                send(exchange, 404, "{\"error\":\"not found\"}");
                return;
            }
            String key = route.group(1);
            boolean post = exchange.getRequestMethod().equals("POST");
            boolean get = exchange.getRequestMethod().equals("GET");
            String name = route.group(2);
            if (name.equals("config") && get) {
                String surveys = Files.readString(dataFile).trim();
                send(exchange, 200, "{\"surveys\":" + surveys + ",\"installing\":" + !installedKeys.contains(key) + "}");
            } else if (name.equals("installed") && post) {
                installedKeys.add(key);
                send(exchange, 200, "{}");
            } else if (name.equals("responses") && post) {
                if (!body.trim().startsWith("{")) {
                    send(exchange, 400, "{\"error\":\"expected a JSON object\"}");
                    return;
                }
                listOf(responses, key).add(body.trim());
                send(exchange, 200, "{}");
            } else if (route.group(3) != null && post) {
                Matcher seen = SEEN_BODY.matcher(body);
                if (!seen.matches()) {
                    send(exchange, 400, "{\"error\":\"expected {\\\"seen\\\":true|false}\"}");
                    return;
                }
                listOf(seenEvents, key).add("{\"surveyId\":" + quote(route.group(3)) + ",\"seen\":" + seen.group(1) + "}");
                send(exchange, 200, "{}");
            } else if (route.group(4) != null && get) {
                String uuid = visitorUuids.computeIfAbsent(key + "/" + route.group(4), k -> UUID.randomUUID().toString());
                send(exchange, 200, "{\"visitorResponse\":{\"uuid\":" + quote(uuid) + "}}");
            } else if ((name.equals("responses") || name.equals("seen")) && get) {
                List<String> items = name.equals("seen") ? seenEvents(key) : responses(key);
                send(exchange, 200, "[" + String.join(",", items) + "]");
            } else {
                send(exchange, 405, "{\"error\":\"method not allowed\"}");
            }
        } catch (IOException | RuntimeException e) {
            send(exchange, 500, "{\"error\":" + quote(String.valueOf(e)) + "}");
        } finally {
            exchange.close();
        }
    }

    private static List<String> listOf(Map<String, List<String>> lists, String key) {
        return lists.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>());
    }

    private static String quote(String text) {
        return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
    }
}
