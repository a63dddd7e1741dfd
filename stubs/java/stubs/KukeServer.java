/*
 * Answers the catalogue API and its media host from a local JSON file, through StubServers routes
 * on port 80. api() checks the code, the vcode and the user before it dispatches by path, and
 * every list goes through page(). media() serves generated covers and audio. Unlike the live
 * services, the catalogue is read once in register() and never changes while the JVM runs.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Stand-in for the Kuke catalogue API (http://data-api.kuke.com/v2/) and its audio and cover host
 * (http://music.kuku.com). Answers from the catalogue in stubs/data/kuke.json (or -Dstubs.kuke.data):
 * every call must carry the client code, a vcode made from it and the key, and a logged-in
 * uid/snid; errors come as HTTP 200 with code != 0 and msg. Lists page by pNo and pSize. A track
 * with "playable": false gets no play address.
 */
public final class KukeServer {

    static final String CODE = "YOUR_KUKE_CODE";
    static final String MD5_KEY = "YOUR_KUKE_MD5_KEY";
    private static final String API = "/v2/";
    private static final String MEDIA_HOST = "http://music.kuku.com";

    private final JsonObject data;

    private KukeServer(JsonObject data) {
        this.data = data;
    }

    public static void register() throws IOException {
        JsonObject data;
        try (Reader in = Files.newBufferedReader(Paths.get(StubServers.dataFile("stubs.kuke.data", "kuke.json")),
                StandardCharsets.UTF_8)) {
            data = new JsonParser().parse(in).getAsJsonObject();
        }
        final KukeServer server = new KukeServer(data);
        StubServers.route(80, "data-api.kuke.com", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.api(exchange);
            }
        });
        StubServers.route(80, "music.kuku.com", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                server.media(exchange);
            }
        });
    }

    // ---- data-api.kuke.com ----

    private void api(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.startsWith(API)) {
            StubServers.send(exchange, 404, "text/plain", "not found");
            return;
        }
        path = path.substring(API.length());
        Map<String, String> p = StubServers.params(exchange);
        if (!CODE.equals(p.get("code"))) {
            error(exchange, 1001, "无效的code");
            return;
        }
        String trackId = p.get("trackId");
        String signed = "track/play-address".equals(path) ? trackId + p.get("snid") + CODE + MD5_KEY : CODE + MD5_KEY;
        if (!vcodeMatches(p.get("vcode"), signed)) {
            error(exchange, 1002, "vcode校验失败");
            return;
        }
        // Only uid values 1 to 9 with an equal snid pass, here and at the media host; any other
        // account the live service would accept after login gets 1003 here.
        if (!validUser(p.get("uid"), p.get("snid"))) {
            error(exchange, 1003, "用户未登录");
            return;
        }
        switch (path) {
            case "catalogue/list":
                page(exchange, p, catalogues(null, null, null));
                return;
            case "catalogue/info":
                info(exchange, p.get("catalogueId"));
                return;
            case "track/play-address":
                JsonObject track = findTrack(trackId);
                if (track == null) {
                    error(exchange, 2002, "曲目不存在");
                } else if (track.has("playable") && !track.get("playable").getAsBoolean()) {
                    error(exchange, 2003, "无播放权限");
                } else {
                    ok(exchange, new Gson().toJsonTree(audioUrl(trackId, p.get("uid"), p.get("snid"), "mp3")));
                }
                return;
            case "track/list":
                page(exchange, p, allTracks());
                return;
            case "workcat/list":
                page(exchange, p, data.getAsJsonArray("workcats"));
                return;
            case "catlabel/list":
                page(exchange, p, data.getAsJsonArray("catlabels"));
                return;
            case "instrument/list":
                page(exchange, p, data.getAsJsonArray("instruments"));
                return;
            case "person/list":
                page(exchange, p, data.getAsJsonArray("persons"));
                return;
            case "workcat/cata-list":
                page(exchange, p, catalogues("workcats", p.get("workcatId"), null));
                return;
            case "catlabel/cata-list":
                page(exchange, p, catalogues("catlabelId", p.get("catlabelId"), null));
                return;
            case "instrument/cata-list":
                page(exchange, p, catalogues("instruments", p.get("instrumentId"), null));
                return;
            case "person/cata-list":
                page(exchange, p, catalogues("persons", p.get("personId"), p.get("personType")));
                return;
            default:
                error(exchange, 404, "接口不存在");
        }
    }

    /** vcode = lower-case md5(signed + ts) followed by ts, the 13-digit milliseconds. */
    static boolean vcodeMatches(String vcode, String signed) {
        if (vcode == null || vcode.length() != 32 + 13) {
            return false;
        }
        String ts = vcode.substring(32);
        return ts.matches("\\d{13}") && vcode.substring(0, 32).equals(md5(signed + ts));
    }

    /** The app's built-in accounts user1..user9 have uid = snid = their number. */
    static boolean validUser(String uid, String snid) {
        return uid != null && uid.matches("[1-9]") && uid.equals(snid);
    }

    private void info(HttpExchange exchange, String catalogueId) throws IOException {
        for (JsonElement e : data.getAsJsonArray("catalogues")) {
            JsonObject album = e.getAsJsonObject();
            if (album.get("catalogueId").getAsString().equals(catalogueId)) {
                JsonObject info = catalogue(album);
                List<JsonElement> tracks = new ArrayList<>();
                for (JsonElement t : album.getAsJsonArray("tracks")) {
                    tracks.add(track(album, t.getAsJsonObject()));
                }
                tracks.sort(Comparator.comparingInt((JsonElement t) -> number(t, "discNo"))
                        .thenComparingInt(t -> number(t, "trackNo")));
                JsonArray sorted = new JsonArray();
                tracks.forEach(sorted::add);
                info.add("tracks", sorted);
                ok(exchange, info);
                return;
            }
        }
        error(exchange, 2001, "专辑不存在");
    }

    private static int number(JsonElement track, String key) {
        return Integer.parseInt(track.getAsJsonObject().get(key).getAsString());
    }

    /** The albums whose field (an id, or a list of ids or persons) holds id; all when field is null. */
    private JsonArray catalogues(String field, String id, String personType) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("catalogues")) {
            JsonObject album = e.getAsJsonObject();
            if (field == null || links(album.get(field), id, personType)) {
                out.add(catalogue(album));
            }
        }
        return out;
    }

    private static boolean links(JsonElement value, String id, String personType) {
        if (value.isJsonPrimitive()) {
            return value.getAsString().equals(id);
        }
        for (JsonElement e : value.getAsJsonArray()) {
            if (e.isJsonObject()) {
                JsonObject person = e.getAsJsonObject();
                if (person.get("personId").getAsString().equals(id)
                        && person.get("personType").getAsString().equals(personType)) {
                    return true;
                }
            } else if (e.getAsString().equals(id)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject catalogue(JsonObject album) {
        JsonObject out = new JsonObject();
        for (String key : new String[]{"catalogueId", "catlabelId", "catalogueName", "catalogueCname",
                "discTotal", "releaseDate", "totalTime", "origin"}) {
            out.add(key, album.get(key));
        }
        String id = album.get("catalogueId").getAsString();
        out.addProperty("cover200", MEDIA_HOST + "/cover/" + id + "/200.png");
        out.addProperty("cover500", MEDIA_HOST + "/cover/" + id + "/500.png");
        return out;
    }

    private static JsonObject track(JsonObject album, JsonObject track) {
        JsonObject out = track.deepCopy();
        out.add("catalogueId", album.get("catalogueId"));
        out.add("catlabelId", album.get("catlabelId"));
        return out;
    }

    private JsonArray allTracks() {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("catalogues")) {
            for (JsonElement t : e.getAsJsonObject().getAsJsonArray("tracks")) {
                out.add(track(e.getAsJsonObject(), t.getAsJsonObject()));
            }
        }
        return out;
    }

    private JsonObject findTrack(String trackId) {
        for (JsonElement t : allTracks()) {
            if (t.getAsJsonObject().get("trackId").getAsString().equals(trackId)) {
                return t.getAsJsonObject();
            }
        }
        return null;
    }

    /** Page pNo (1-based) of pSize items; past the end the list is empty. */
    private static void page(HttpExchange exchange, Map<String, String> p, JsonArray all) throws IOException {
        int pNo;
        int pSize;
        try {
            pNo = Integer.parseInt(p.get("pNo"));
            pSize = Integer.parseInt(p.get("pSize"));
        } catch (NumberFormatException e) {
            error(exchange, 1004, "分页参数错误");
            return;
        }
        if (pNo < 1 || pSize < 1) {
            error(exchange, 1004, "分页参数错误");
            return;
        }
        JsonArray items = new JsonArray();
        for (int i = (pNo - 1) * pSize; i < Math.min(all.size(), pNo * pSize); i++) {
            items.add(all.get(i));
        }
        JsonObject list = new JsonObject();
        list.add("data", items);
        ok(exchange, list);
    }

    private static void ok(HttpExchange exchange, JsonElement payload) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("code", 0);
        body.addProperty("msg", "success");
        body.add("data", payload);
        StubServers.send(exchange, 200, "application/json", body.toString());
    }

    private static void error(HttpExchange exchange, int code, String msg) throws IOException {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        StubServers.send(exchange, 200, "application/json", body.toString());
    }

    // ---- music.kuku.com ----

    private static String audioUrl(String trackId, String uid, String snid, String type) {
        return MEDIA_HOST + "/music/" + trackId + "?uid=" + uid + "&snid=" + snid + "&type=" + type;
    }

    private void media(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/cover/")) {
            // Every cover URL gets a 16x16 single-colour PNG derived from the path's hash,
            // whatever size the path names, where the real host serves the album's artwork.
            sendBytes(exchange, "image/png", png(path.hashCode()));
            return;
        }
        if (!path.startsWith("/music/") || findTrack(path.substring("/music/".length())) == null) {
            StubServers.send(exchange, 404, "text/plain", "not found");
            return;
        }
        Map<String, String> p = StubServers.params(exchange);
        if (!validUser(p.get("uid"), p.get("snid"))) {
            StubServers.send(exchange, 403, "text/plain", "forbidden");
        } else if ("mp3".equals(p.get("type"))) {
            // Every track, whatever its id, plays as the same silent MP3 of about a second, and a
            // flac request gets a stream with no samples, where the real host streams the
            // recording itself.
            sendBytes(exchange, "audio/mpeg", silentMp3());
        } else if ("flac".equals(p.get("type"))) {
            sendBytes(exchange, "audio/flac", emptyFlac());
        } else {
            StubServers.send(exchange, 400, "text/plain", "unknown type");
        }
    }

    // ---- media shared with the Tidal stand-in ----

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void sendBytes(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A 16x16 PNG of one colour picked by seed. */
    static byte[] png(int seed) throws IOException {
        BufferedImage image = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
        int rgb = 0x404040 | (seed & 0xBFBFBF);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** About a second of silence: MPEG-1 Layer III frames, 128 kbit/s, 44.1 kHz, all-zero data. */
    static byte[] silentMp3() {
        byte[] frame = new byte[417];
        frame[0] = (byte) 0xFF;
        frame[1] = (byte) 0xFB;
        frame[2] = (byte) 0x90;
        frame[3] = (byte) 0x64;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < 38; i++) {
            out.write(frame, 0, frame.length);
        }
        return out.toByteArray();
    }

    /** A FLAC stream of no samples: the marker and a STREAMINFO block (44.1 kHz, stereo, 16 bit). */
    static byte[] emptyFlac() {
        byte[] flac = new byte[4 + 4 + 34];
        System.arraycopy("fLaC".getBytes(StandardCharsets.US_ASCII), 0, flac, 0, 4);
        flac[4] = (byte) 0x80; // last block, type STREAMINFO
        flac[7] = 34;
        flac[8] = 0x10; // min block size 4096
        flac[10] = 0x10; // max block size 4096
        // sample rate 44100 (20 bits), channels - 1 = 1 (3 bits), bits - 1 = 15 (5 bits)
        flac[18] = 0x0A;
        flac[19] = (byte) 0xC4;
        flac[20] = 0x42;
        flac[21] = (byte) 0xF0;
        return flac;
    }
}
