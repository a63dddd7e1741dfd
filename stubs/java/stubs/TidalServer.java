package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.Reader;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the Tidal API (https://api.tidalhifi.com/v1/), its device-code sign-in
 * (https://auth.tidal.com/v1/oauth2/ and the verification page on https://login.tidal.com), its
 * cover host (http://images.osl.wimpmusic.com) and a stream host (http://audio.tidal.com).
 * Answers from stubs/data/tidal.json (or -Dstubs.tidal.data). A device code stays pending until
 * a user of the data signs in on its verification page; the token then opens a session, and API
 * calls must carry the client token, that bearer and the session's id and country. A track with
 * "allowStreaming": false gets no stream URL.
 */
public final class TidalServer {

    static final String CLIENT_ID = "YOUR_CLIENT_ID";
    static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
    static final String GRANT_TYPE = "urn:ietf:params:oauth:grant-type:device_code";
    private static final String API = "/v1/";

    private final JsonObject data;
    private final Random random = new Random();
    /** deviceCode -> userCode, and userCode -> the signed-in user (absent while pending). */
    private final Map<String, String> deviceCodes = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> approved = new ConcurrentHashMap<>();
    /** access token -> session (sessionId, userId, countryCode). */
    private final Map<String, JsonObject> sessions = new ConcurrentHashMap<>();

    private TidalServer(JsonObject data) {
        this.data = data;
    }

    public static void register() throws IOException {
        JsonObject data;
        try (Reader in = Files.newBufferedReader(Paths.get(StubServers.dataFile("stubs.tidal.data", "tidal.json")),
                StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(in).getAsJsonObject();
        }
        final TidalServer server = new TidalServer(data);
        StubServers.route(443, "auth.tidal.com", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.auth(exchange);
            }
        });
        StubServers.route(443, "login.tidal.com", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.link(exchange);
            }
        });
        StubServers.route(443, "api.tidalhifi.com", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.api(exchange);
            }
        });
        StubServers.route(80, "images.osl.wimpmusic.com", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                KukeServer.sendBytes(exchange, "image/png", KukeServer.png(exchange.getRequestURI().hashCode()));
            }
        });
        StubServers.route(80, "audio.tidal.com", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                if (path.matches("/audio/\\d+\\.mp3")
                        && server.findTrack(path.substring("/audio/".length(), path.length() - ".mp3".length())) != null) {
                    KukeServer.sendBytes(exchange, "audio/mpeg", KukeServer.silentMp3());
                } else {
                    StubServers.send(exchange, 404, "text/plain", "not found");
                }
            }
        });
    }

    // ---- auth.tidal.com/v1/oauth2/ ----

    private void auth(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> p = StubServers.params(exchange);
        if (!"POST".equals(exchange.getRequestMethod()) || !CLIENT_ID.equals(p.get("client_id"))) {
            oauthError(exchange, 401, "invalid_client");
        } else if (path.equals("/v1/oauth2/device_authorization")) {
            String deviceCode = UUID.randomUUID().toString();
            String userCode = "";
            for (int i = 0; i < 5; i++) {
                userCode += (char) ('A' + random.nextInt(26));
            }
            deviceCodes.put(deviceCode, userCode);
            JsonObject body = new JsonObject();
            body.addProperty("deviceCode", deviceCode);
            body.addProperty("userCode", userCode);
            body.addProperty("verificationUri", "login.tidal.com/link");
            body.addProperty("verificationUriComplete", "login.tidal.com/link/" + userCode);
            // The reply promises a 300-second lifetime and a 2-second poll interval, but nothing
            // here enforces either. A device code stays usable until it is redeemed, and polling
            // is never throttled. RFC 8628 instead has the token endpoint answer expired_token
            // once the code has lapsed, and slow_down when the client polls too fast.
            body.addProperty("expiresIn", 300);
            body.addProperty("interval", 2);
            StubServers.send(exchange, 200, "application/json", body.toString());
        } else if (path.equals("/v1/oauth2/token")) {
            token(exchange, p);
        } else {
            StubServers.send(exchange, 404, "text/plain", "not found");
        }
    }

    private void token(HttpExchange exchange, Map<String, String> p) throws IOException {
        if (!CLIENT_SECRET.equals(p.get("client_secret"))) {
            oauthError(exchange, 401, "invalid_client");
            return;
        }
        // Only the device-code grant is accepted, so the refresh_token issued below can never be
        // exchanged. Under OAuth 2.0, a server that issues refresh tokens accepts the
        // refresh_token grant.
        if (!GRANT_TYPE.equals(p.get("grant_type"))) {
            oauthError(exchange, 400, "unsupported_grant_type");
            return;
        }
        String userCode = p.get("device_code") == null ? null : deviceCodes.get(p.get("device_code"));
        if (userCode == null) {
            oauthError(exchange, 400, "invalid_grant");
            return;
        }
        JsonObject user = approved.remove(userCode);
        if (user == null) {
            oauthError(exchange, 400, "authorization_pending");
            return;
        }
        deviceCodes.remove(p.get("device_code"));
        String accessToken = UUID.randomUUID().toString().replace("-", "");
        sessions.put(accessToken, newSession(user));
        JsonObject body = new JsonObject();
        body.addProperty("access_token", accessToken);
        body.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        body.addProperty("token_type", "Bearer");
        body.addProperty("expires_in", 604800);
        StubServers.send(exchange, 200, "application/json", body.toString());
    }

    private static JsonObject newSession(JsonObject user) {
        JsonObject session = new JsonObject();
        session.addProperty("sessionId", UUID.randomUUID().toString());
        session.add("userId", user.get("userId"));
        session.add("countryCode", user.get("countryCode"));
        return session;
    }

    private static void oauthError(HttpExchange exchange, int status, String error) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        body.addProperty("error", error);
        StubServers.send(exchange, status, "application/json", body.toString());
    }

    // ---- login.tidal.com: the verification page ----

    private void link(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/success")) {
            StubServers.send(exchange, 200, "text/html", "<html><body><p>Device linked.</p></body></html>");
            return;
        }
        String userCode = path.startsWith("/link/") ? path.substring("/link/".length()) : null;
        if (userCode == null || !deviceCodes.containsValue(userCode)) {
            StubServers.send(exchange, 404, "text/html", "<html><body><p>Unknown code.</p></body></html>");
            return;
        }
        String message = "";
        if ("POST".equals(exchange.getRequestMethod())) {
            Map<String, String> p = StubServers.params(exchange);
            JsonObject user = findUser(p.get("username"), p.get("password"));
            if (user != null) {
                approved.put(userCode, user);
                exchange.getResponseHeaders().set("Location",
                        "https://login.tidal.com/success?userCode=" + URLEncoder.encode(userCode, "UTF-8"));
                exchange.sendResponseHeaders(302, -1);
                exchange.close();
                return;
            }
            message = "<p class=\"error\">Wrong username or password.</p>";
        }
        StubServers.send(exchange, 200, "text/html", "<html><body><h1>Link your device</h1><p>Code "
                + userCode + "</p>" + message + "<form method=\"post\" action=\"/link/" + userCode + "\">"
                + "<input name=\"username\"><input name=\"password\" type=\"password\">"
                + "<button type=\"submit\">Sign in</button></form></body></html>");
    }

    private JsonObject findUser(String username, String password) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("username").getAsString().equals(username)
                    && user.get("password").getAsString().equals(password)) {
                return user;
            }
        }
        return null;
    }

    // ---- api.tidalhifi.com/v1/ ----

    private void api(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> p = StubServers.params(exchange);
        if (!path.startsWith(API) || !CLIENT_ID.equals(p.get("token"))) {
            apiError(exchange, 401, 4005, "Invalid token");
            return;
        }
        path = path.substring(API.length());
        if (path.equals("login/username")) {
            JsonObject user = findUser(p.get("username"), p.get("password"));
            if (user == null) {
                apiError(exchange, 401, 3001, "Invalid username or password");
            } else {
                JsonObject session = newSession(user);
                sessions.put("session:" + session.get("sessionId").getAsString(), session);
                StubServers.send(exchange, 200, "application/json", session.toString());
            }
            return;
        }
        JsonObject session = session(exchange, p);
        if (session == null) {
            apiError(exchange, 401, 11002, "Session is not valid");
        } else if (path.equals("sessions")) {
            StubServers.send(exchange, 200, "application/json", session.toString());
        } else if (!session.get("sessionId").getAsString().equals(p.get("sessionId"))
                || !session.get("countryCode").getAsString().equals(p.get("countryCode"))) {
            apiError(exchange, 401, 11003, "Session id and country code required");
        } else if (path.equals("genres")) {
            StubServers.send(exchange, 200, "application/json", data.getAsJsonArray("genres").toString());
        } else if (path.matches("genres/[^/]+/albums")) {
            String genre = path.split("/")[1];
            if (!hasGenre(genre)) {
                apiError(exchange, 404, 2001, "Genre not found");
                return;
            }
            JsonArray albums = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("albums")) {
                if (e.getAsJsonObject().get("genre").getAsString().equals(genre)) {
                    albums.add(album(e.getAsJsonObject()));
                }
            }
            page(exchange, p, albums);
        } else if (path.matches("albums/\\d+/tracks")) {
            JsonObject album = findAlbum(path.split("/")[1]);
            if (album == null) {
                apiError(exchange, 404, 2001, "Album not found");
                return;
            }
            JsonArray tracks = new JsonArray();
            for (JsonElement t : album.getAsJsonArray("tracks")) {
                tracks.add(track(album, t.getAsJsonObject()));
            }
            page(exchange, p, tracks);
        } else if (path.matches("tracks/\\d+/streamUrl")) {
            String trackId = path.split("/")[1];
            JsonObject track = findTrack(trackId);
            if (track == null) {
                apiError(exchange, 404, 2001, "Track not found");
                return;
            }
            if (track.has("allowStreaming") && !track.get("allowStreaming").getAsBoolean()) {
                apiError(exchange, 401, 4005, "Asset is not ready for playback");
                return;
            }
            JsonObject body = new JsonObject();
            body.addProperty("url", "http://audio.tidal.com/audio/" + trackId + ".mp3");
            body.addProperty("trackId", Long.parseLong(trackId));
            body.addProperty("soundQuality", p.get("soundQuality"));
            StubServers.send(exchange, 200, "application/json", body.toString());
        } else {
            apiError(exchange, 404, 2001, "Not found");
        }
    }

    /** The session of the request's bearer token, or of a sessionId from the username sign-in. */
    private JsonObject session(HttpExchange exchange, Map<String, String> p) {
        String authorization = exchange.getRequestHeaders().getFirst("authorization");
        if (authorization != null && authorization.startsWith("Bearer ")
                && sessions.containsKey(authorization.substring(7).trim())) {
            return sessions.get(authorization.substring(7).trim());
        }
        return sessions.get("session:" + p.get("sessionId"));
    }

    private boolean hasGenre(String path) {
        for (JsonElement e : data.getAsJsonArray("genres")) {
            if (e.getAsJsonObject().get("path").getAsString().equals(path)) {
                return true;
            }
        }
        return false;
    }

    private JsonObject findAlbum(String id) {
        for (JsonElement e : data.getAsJsonArray("albums")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject findTrack(String id) {
        for (JsonElement e : data.getAsJsonArray("albums")) {
            for (JsonElement t : e.getAsJsonObject().getAsJsonArray("tracks")) {
                if (t.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return t.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static JsonObject album(JsonObject album) {
        JsonObject out = album.deepCopy();
        out.remove("tracks");
        out.remove("genre");
        out.addProperty("cover", out.get("id").getAsString());
        return out;
    }

    private static JsonObject track(JsonObject album, JsonObject track) {
        JsonObject out = track.deepCopy();
        if (!out.has("artist")) {
            out.add("artist", album.get("artist"));
        }
        return out;
    }

    /** Items offset .. offset+limit; past the end the items are empty. */
    private static void page(HttpExchange exchange, Map<String, String> p, JsonArray all) throws IOException {
        int offset;
        int limit;
        try {
            offset = Integer.parseInt(p.get("offset"));
            limit = Integer.parseInt(p.get("limit"));
        } catch (NumberFormatException e) {
            apiError(exchange, 400, 1002, "offset and limit required");
            return;
        }
        if (offset < 0 || limit < 1) {
            apiError(exchange, 400, 1002, "offset and limit out of range");
            return;
        }
        JsonArray items = new JsonArray();
        for (int i = offset; i < Math.min(all.size(), offset + limit); i++) {
            items.add(all.get(i));
        }
        JsonObject body = new JsonObject();
        body.addProperty("limit", limit);
        body.addProperty("offset", offset);
        body.addProperty("totalNumberOfItems", all.size());
        body.add("items", items);
        StubServers.send(exchange, 200, "application/json", body.toString());
    }

    private static void apiError(HttpExchange exchange, int status, int subStatus, String message) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("status", status);
        body.addProperty("subStatus", subStatus);
        body.addProperty("userMessage", message);
        StubServers.send(exchange, status, "application/json", body.toString());
    }
}
