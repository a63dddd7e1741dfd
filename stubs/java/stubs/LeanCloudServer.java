/*
 * Serves the modeltree rows, re-read from the data file on every GET, and feedback threads kept in
 * this handler's map, which are lost when the JVM ends.
 */
package stubs;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the LeanCloud service (REST 1.1) at leancloud.example:8082. It serves the rows of
 * the "modeltree" class from stubs/data/modeltree.json (-Dstubs.modeltree names a run's own file)
 * and keeps the feedback threads in memory:
 * POST feedback {contact} makes a thread, PUT feedback/&lt;id&gt; {contact} updates it,
 * GET|POST feedback/&lt;id&gt;/threads lists or adds its comments ({type: "user"|"dev", content};
 * a developer's reply is a POST with type "dev"), and GET feedback lists every thread.
 */
public final class LeanCloudServer implements HttpHandler {

    private static final Gson GSON = new Gson();

    private final Map<String, Map<String, Object>> threads = new LinkedHashMap<>();

    public static void register() {
        StubServers.route(8082, "leancloud.example", new LeanCloudServer());
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String[] path = exchange.getRequestURI().getPath().replaceFirst("^/1\\.1/", "").split("/");
        Map<String, Object> answer = new LinkedHashMap<>();
        if (path.length == 2 && path[0].equals("classes") && path[1].equals("modeltree") && method.equals("GET")) {
            byte[] rows = Files.readAllBytes(Paths.get(StubServers.dataFile("stubs.modeltree", "modeltree.json")));
            answer.put("results", GSON.fromJson(new String(rows, StandardCharsets.UTF_8), List.class));
        } else if (path.length == 1 && path[0].equals("feedback") && method.equals("GET")) {
            answer.put("results", new ArrayList<>(threads.values()));
        } else if (path.length == 1 && path[0].equals("feedback") && method.equals("POST")) {
            Map<String, Object> thread = new LinkedHashMap<>();
            String id = "fb" + (threads.size() + 1);
            thread.put("objectId", id);
            thread.put("contact", read(exchange).get("contact"));
            thread.put("comments", new ArrayList<Map<String, Object>>());
            threads.put(id, thread);
            answer.put("objectId", id);
        } else if (path.length >= 2 && path[0].equals("feedback") && threads.containsKey(path[1])) {
            Map<String, Object> thread = threads.get(path[1]);
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> comments = (List<Map<String, Object>>) thread.get("comments");
            if (path.length == 2 && method.equals("PUT")) {
                thread.put("contact", read(exchange).get("contact"));
            } else if (path.length == 3 && path[2].equals("threads") && method.equals("GET")) {
                answer.put("results", comments);
            } else if (path.length == 3 && path[2].equals("threads") && method.equals("POST")) {
                Map<String, Object> body = read(exchange);
                Map<String, Object> comment = new LinkedHashMap<>();
                comment.put("type", "dev".equals(body.get("type")) ? "dev" : "user");
                comment.put("content", body.get("content"));
                comment.put("createdAt", System.currentTimeMillis());
                comments.add(comment);
                answer.put("createdAt", comment.get("createdAt"));
            } else {
                StubServers.send(exchange, 404, "application/json", "{\"error\":\"no such call\"}");
                return;
            }
        } else {
            StubServers.send(exchange, 404, "application/json", "{\"error\":\"not found\"}");
            return;
        }
        StubServers.send(exchange, 200, "application/json", GSON.toJson(answer));
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> read(HttpExchange exchange) throws IOException {
        Map<String, Object> body = GSON.fromJson(StubServers.body(exchange), Map.class);
        return body == null ? new LinkedHashMap<String, Object>() : body;
    }
}
