/*
 * Simulates the streamer inside the app's JVM: start() builds the two Cling devices, whose
 * services call the action methods here, and listen() opens the HTTP side. The renderer keeps its
 * transport state under the object's lock, and tick() advances that state from the wall clock
 * before each read. No sound is produced, and a track change happens only when some call looks at
 * the state.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.fourthline.cling.model.action.ActionException;
import org.fourthline.cling.model.meta.DeviceDetails;
import org.fourthline.cling.model.meta.RemoteDevice;
import org.fourthline.cling.model.meta.RemoteDeviceIdentity;
import org.fourthline.cling.model.meta.Service;
import org.fourthline.cling.model.types.DeviceType;
import org.fourthline.cling.model.types.UDAServiceType;
import org.fourthline.cling.model.types.UDN;
import org.fourthline.cling.transport.LocalNetwork;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Clock;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the AUNE S5 streamer. It lives in the app's JVM: start() announces its two UPnP
 * root devices on the Cling stand-in's in-process network (descriptor host 127.0.0.1) and opens
 * its HTTP side on 127.0.0.1:8200.
 * - MediaServer "AUNE S5 存取设备": a ContentDirectory over the library of S5Library.
 * - MediaRenderer "AUNE S5": AVTransport, RenderingControl and ConnectionManager over a real
 *   transport state. It plays the uploaded playlist: SetAVTransportURI on the playlist URL picks
 *   the entry by its index parameter, a wall clock runs while it plays and moves it to the next
 *   entry at a track's end (stopping after the last).
 * - HTTP: POST /uploadFile.action (multipart, type=playlist, file=playlist.m3u8),
 *   GET /playlist/playlist.m3u8, a status page at /, album art at /AlbumArt/.
 */
public final class S5Device {

    public static final String HOST = "127.0.0.1";
    public static final int PORT = 8200;
    public static final String BASE_URL = "http://" + HOST + ":" + PORT;
    public static final String PLAYLIST_URL = BASE_URL + "/playlist/playlist.m3u8";

    /** The HTTP server, kept JVM-wide so that a second Robolectric sandbox can take over the port. */
    private static final String SERVER_PROPERTY = "stubs.s5.httpServer";
    private static final Pattern SEARCH_CLASS = Pattern.compile("upnp:class derivedfrom \"([^\"]+)\"");

    private static S5Device instance;

    private final S5Library library;
    private final Clock clock = Clock.systemUTC();
    private final RemoteDevice server;
    private final RemoteDevice renderer;

    // renderer state, guarded by this
    private final List<S5Library.Entry> playlist = new ArrayList<>();
    private String playlistText;
    private String currentUri = "";
    private int index = -1;
    private String state = "NO_MEDIA_PRESENT";
    private HttpServer http;
    private long positionMs;
    private long playingSince;
    private int volume = 30;

    /**
     * Starts the device once per sandbox and returns it; later calls return the same device,
     * listening again if another sandbox took its port.
     */
    public static synchronized S5Device start() {
        if (instance == null) {
            S5Device device = new S5Device(new S5Library(StubServers.dataFile("stubs.s5.tracks", "s5-tracks.tsv")));
            device.listen();
            LocalNetwork.announce(device.server);
            LocalNetwork.announce(device.renderer);
            instance = device;
        } else if (System.getProperties().get(SERVER_PROPERTY) != instance.http) {
            // another sandbox took the port over: this one's device answers again
            instance.listen();
        }
        return instance;
    }

    /** Switches the renderer off and on again: no playlist, stopped, volume back to 30. */
    public synchronized void powerCycle() {
        playlist.clear();
        playlistText = null;
        currentUri = "";
        index = -1;
        state = "NO_MEDIA_PRESENT";
        positionMs = 0;
        volume = 30;
    }

    private S5Device(S5Library library) {
        this.library = library;
        try {
            server = new RemoteDevice(
                    new RemoteDeviceIdentity(new UDN("4d696e69-444c-164e-9d41-b827eb5a0001"), new URL(BASE_URL + "/rootDesc.xml")),
                    new DeviceType("schemas-upnp-org", "MediaServer", 1),
                    new DeviceDetails("AUNE S5 存取设备", "Aune", "Windows Media Connect compatible (MiniDLNA)", "1"),
                    new Service(new UDAServiceType("ContentDirectory"), this::contentDirectory));
            renderer = new RemoteDevice(
                    new RemoteDeviceIdentity(new UDN("4d696e69-444c-164e-9d41-b827eb5a0002"), new URL(BASE_URL + "/renderer.xml")),
                    new DeviceType("schemas-upnp-org", "MediaRenderer", 1),
                    new DeviceDetails("AUNE S5", "Aune", "S5", "1"),
                    new Service(new UDAServiceType("AVTransport"), this::avTransport),
                    new Service(new UDAServiceType("RenderingControl"), this::renderingControl),
                    new Service(new UDAServiceType("ConnectionManager"), this::connectionManager));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- ContentDirectory ----

    private Map<String, Object> contentDirectory(String action, Map<String, Object> in) throws ActionException {
        String id;
        List<S5Library.Node> found;
        if ("Browse".equals(action)) {
            id = (String) in.get("ObjectID");
            S5Library.Node node = node(id);
            found = "BrowseMetadata".equals(in.get("BrowseFlag"))
                    ? Collections.singletonList(node) : new ArrayList<>(node.children);
        } else if ("Search".equals(action)) {
            id = (String) in.get("ContainerID");
            // Only the first upnp:class derivedfrom clause of SearchCriteria is honoured and every
            // other condition is ignored, while the UPnP ContentDirectory search grammar combines
            // any property tests with and/or.
            Matcher m = SEARCH_CLASS.matcher(String.valueOf(in.get("SearchCriteria")));
            found = new ArrayList<>();
            library.collect(node(id), m.find() ? m.group(1) : "object", found);
        } else {
            throw new ActionException(401, "Invalid Action");
        }
        String sort = String.valueOf(in.get("SortCriteria"));
        // Sorting happens only when the criteria end in dc:title, and then by title alone, with a
        // leading minus reversing it; UPnP allows a comma-separated list of several sort keys.
        if (sort.endsWith("dc:title")) {
            found.sort((a, b) -> a.title.compareTo(b.title));
            if (sort.startsWith("-")) {
                Collections.reverse(found);
            }
        }
        int start = Integer.parseInt((String) in.get("StartingIndex"));
        long count = Long.parseLong((String) in.get("RequestedCount"));
        int end = (int) Math.min(found.size(), count == 0 ? found.size() : start + count);
        List<S5Library.Node> page = start < end ? found.subList(start, end) : Collections.<S5Library.Node>emptyList();
        Map<String, Object> out = new LinkedHashMap<>();
        out.put("Result", library.didl(page));
        out.put("NumberReturned", String.valueOf(page.size()));
        out.put("TotalMatches", String.valueOf(found.size()));
        out.put("UpdateID", "1");
        return out;
    }

    private S5Library.Node node(String id) throws ActionException {
        S5Library.Node node = library.find(id);
        if (node == null) {
            throw new ActionException(701, "No such object: " + id);
        }
        return node;
    }

    // ---- AVTransport ----

    private synchronized Map<String, Object> avTransport(String action, Map<String, Object> in) throws ActionException {
        tick();
        Map<String, Object> out = new LinkedHashMap<>();
        switch (action) {
            case "SetAVTransportURI": {
                String uri = (String) in.get("CurrentURI");
                int at = indexParameter(uri);
                if (!uri.split("\\?")[0].endsWith("/playlist/playlist.m3u8") || at < 0 || at >= playlist.size()) {
                    throw new ActionException(716, "Resource not found: " + uri);
                }
                currentUri = uri;
                index = at;
                positionMs = 0;
                state = "STOPPED";
                break;
            }
            case "Play":
                if (current() == null) {
                    throw new ActionException(701, "Transition not available");
                }
                if (!"PLAYING".equals(state)) {
                    state = "PLAYING";
                    playingSince = clock.millis();
                }
                break;
            case "Pause":
                if ("PLAYING".equals(state)) {
                    state = "PAUSED_PLAYBACK";
                } else if (!"PAUSED_PLAYBACK".equals(state)) {
                    throw new ActionException(701, "Transition not available");
                }
                break;
            case "Stop":
                if (!"NO_MEDIA_PRESENT".equals(state)) {
                    state = "STOPPED";
                }
                positionMs = 0;
                break;
            case "Seek": {
                if (!"REL_TIME".equals(in.get("Unit"))) {
                    throw new ActionException(710, "Seek mode not supported");
                }
                int target = seconds((String) in.get("Target"));
                S5Library.Entry entry = current();
                if (entry == null || target < 0 || target > entry.seconds) {
                    throw new ActionException(711, "Illegal seek target");
                }
                positionMs = target * 1000L;
                playingSince = clock.millis();
                break;
            }
            case "GetPositionInfo": {
                S5Library.Entry entry = current();
                out.put("Track", String.valueOf(entry == null ? 0 : index + 1));
                out.put("TrackDuration", time(entry == null ? 0 : entry.seconds));
                out.put("TrackMetaData", entry == null ? "" : metaData(entry));
                out.put("TrackURI", entry == null ? "" : entry.url);
                out.put("RelTime", time(positionMs / 1000));
                out.put("AbsTime", time(positionMs / 1000));
                out.put("CurrentTransportState", state);
                break;
            }
            case "GetTransportInfo":
                out.put("CurrentTransportState", state);
                out.put("CurrentTransportStatus", "OK");
                out.put("CurrentSpeed", "1");
                break;
            case "GetMediaInfo":
                out.put("NrTracks", String.valueOf(playlist.size()));
                out.put("CurrentURI", currentUri);
                out.put("CurrentURIMetaData", "");
                break;
            default:
                throw new ActionException(401, "Invalid Action");
        }
        return out;
    }

    /** Runs the clock: while playing, the position moves on, and past a track's end the next one plays. */
    private void tick() {
        if (!"PLAYING".equals(state)) {
            return;
        }
        long now = clock.millis();
        positionMs += now - playingSince;
        playingSince = now;
        S5Library.Entry entry;
        while ((entry = current()) != null && entry.seconds > 0 && positionMs >= entry.seconds * 1000L) {
            positionMs -= entry.seconds * 1000L;
            if (index + 1 < playlist.size()) {
                index++;
            } else {
                state = "STOPPED";
                positionMs = 0;
                break;
            }
        }
    }

    private S5Library.Entry current() {
        return index >= 0 && index < playlist.size() ? playlist.get(index) : null;
    }

    private String metaData(S5Library.Entry entry) {
        int[] format = library.format(entry.url);
        return "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\""
                + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" xmlns:upnp=\"urn:schemas-upnp-org:metadata-1-0/upnp/\">"
                + "<item id=\"" + index + "\" parentID=\"-1\" restricted=\"1\">"
                + "<dc:title>" + S5Library.xml(entry.title) + "</dc:title>"
                + "<upnp:artist>" + S5Library.xml(entry.artist) + "</upnp:artist>"
                + "<upnp:sampleRate>" + format[0] + "</upnp:sampleRate>"
                + "<upnp:bitsPerSample>" + format[1] + "</upnp:bitsPerSample>"
                + "<upnp:channels>" + format[2] + "</upnp:channels>"
                + "<upnp:playlist>" + S5Library.xml(PLAYLIST_URL + "?index=" + index) + "</upnp:playlist>"
                + "<upnp:class>object.item.audioItem.musicTrack</upnp:class>"
                + "<res duration=\"" + time(entry.seconds) + ".000\" protocolInfo=\"http-get:*:audio/flac:*\">"
                + S5Library.xml(entry.url) + "</res>"
                + "</item></DIDL-Lite>";
    }

    // ---- RenderingControl and ConnectionManager ----

    private synchronized Map<String, Object> renderingControl(String action, Map<String, Object> in) throws ActionException {
        Map<String, Object> out = new LinkedHashMap<>();
        if ("GetVolume".equals(action)) {
            out.put("CurrentVolume", String.valueOf(volume));
        } else if ("SetVolume".equals(action)) {
            int desired = Integer.parseInt((String) in.get("DesiredVolume"));
            if (desired < 0 || desired > 100) {
                throw new ActionException(601, "Argument Value Out of Range");
            }
            volume = desired;
        } else {
            throw new ActionException(401, "Invalid Action");
        }
        return out;
    }

    private Map<String, Object> connectionManager(String action, Map<String, Object> in) throws ActionException {
        Map<String, Object> out = new LinkedHashMap<>();
        if ("GetProtocolInfo".equals(action)) {
            out.put("Source", "");
            out.put("Sink", "http-get:*:audio/flac:*,http-get:*:audio/mpeg:*,http-get:*:audio/wav:*,http-get:*:audio/x-dsd:*");
        } else if ("GetCurrentConnectionInfo".equals(action)) {
            if (!"0".equals(in.get("ConnectionID"))) {
                throw new ActionException(706, "Invalid connection reference");
            }
            out.put("RcsID", "0");
            out.put("AVTransportID", "0");
            out.put("ProtocolInfo", "");
            out.put("Direction", "Input");
            out.put("Status", "OK");
        } else {
            throw new ActionException(401, "Invalid Action");
        }
        return out;
    }

    // ---- HTTP side ----

    private void listen() {
        try {
            Object old = System.getProperties().get(SERVER_PROPERTY);
            if (old instanceof HttpServer) {
                ((HttpServer) old).stop(0);
            }
            http = HttpServer.create(new InetSocketAddress(HOST, PORT), 50);
            http.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    try {
                        serve(exchange);
                    } catch (RuntimeException e) {
                        e.printStackTrace();
                        StubServers.send(exchange, 500, "text/plain", String.valueOf(e));
                    }
                }
            });
            http.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread thread = new Thread(r, "s5-http");
                thread.setDaemon(true);
                return thread;
            }));
            http.start();
            System.getProperties().put(SERVER_PROPERTY, http);
        } catch (IOException e) {
            throw new IllegalStateException("S5 stand-in cannot listen on " + HOST + ":" + PORT, e);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        if ("POST".equals(method) && "/uploadFile.action".equals(path)) {
            upload(exchange);
        } else if ("GET".equals(method) && "/playlist/playlist.m3u8".equals(path)) {
            String text;
            synchronized (this) {
                text = playlistText;
            }
            if (text == null) {
                StubServers.send(exchange, 404, "text/plain", "no playlist uploaded");
            } else {
                StubServers.send(exchange, 200, "audio/x-mpegurl", text);
            }
        } else if ("GET".equals(method) && path.startsWith("/AlbumArt/")) {
            byte[] png = S5Library.coverPng(path);
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, png.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(png);
            }
        } else if ("GET".equals(method) && "/".equals(path)) {
            StubServers.send(exchange, 200, "text/html", statusPage());
        } else {
            StubServers.send(exchange, 404, "text/plain", "not found: " + path);
        }
    }

    /** multipart/form-data with the field type=playlist and the file part "file". */
    private void upload(HttpExchange exchange) throws IOException {
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        int b = contentType.indexOf("boundary=");
        if (!contentType.startsWith("multipart/form-data") || b < 0) {
            StubServers.send(exchange, 400, "application/json", "{\"code\":1,\"msg\":\"multipart/form-data expected\"}");
            return;
        }
        String boundary = "--" + contentType.substring(b + "boundary=".length()).replace("\"", "");
        String type = null;
        String file = null;
        for (String part : StubServers.body(exchange).split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String headers = part.substring(0, split);
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) {
                value = value.substring(0, value.length() - 2);
            }
            if (headers.contains("name=\"type\"")) {
                type = value;
            } else if (headers.contains("name=\"file\"")) {
                file = value;
            }
        }
        List<S5Library.Entry> entries = file == null ? null : S5Library.parseM3u8(file);
        if (!"playlist".equals(type) || entries == null) {
            StubServers.send(exchange, 400, "application/json", "{\"code\":1,\"msg\":\"type=playlist and an m3u8 file expected\"}");
            return;
        }
        synchronized (this) {
            tick();
            playlistText = file;
            playlist.clear();
            playlist.addAll(entries);
        }
        StubServers.send(exchange, 200, "application/json", "{\"code\":0,\"msg\":\"success\"}");
    }

    private synchronized String statusPage() {
        tick();
        StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>AUNE S5</title></head><body>");
        sb.append("<h1>AUNE S5</h1><p>State: ").append(state).append("<br>Volume: ").append(volume);
        S5Library.Entry entry = current();
        if (entry != null) {
            sb.append("<br>Now playing: ").append(index + 1).append(". ").append(S5Library.xml(entry.artist))
                    .append(" - ").append(S5Library.xml(entry.title)).append(" (").append(time(positionMs / 1000))
                    .append(" / ").append(time(entry.seconds)).append(")");
        }
        sb.append("</p><ol start=\"0\">");
        for (S5Library.Entry e : playlist) {
            sb.append("<li>").append(S5Library.xml(e.artist)).append(" - ").append(S5Library.xml(e.title)).append("</li>");
        }
        return sb.append("</ol><p>Library: ").append(library.trackCount()).append(" tracks</p></body></html>").toString();
    }

    // ---- what tests look at ----

    public synchronized String getTransportState() {
        tick();
        return state;
    }

    public synchronized int getIndex() {
        tick();
        return index;
    }

    public synchronized long getPositionSeconds() {
        tick();
        return positionMs / 1000;
    }

    public synchronized String getCurrentTitle() {
        tick();
        S5Library.Entry entry = current();
        return entry == null ? null : entry.title;
    }

    public synchronized int getPlaylistSize() {
        return playlist.size();
    }

    public synchronized int getVolume() {
        return volume;
    }

    public RemoteDevice getServer() {
        return server;
    }

    public RemoteDevice getRenderer() {
        return renderer;
    }

    // ---- helpers ----

    /** The last index parameter of a URL, or -1. */
    private static int indexParameter(String uri) {
        int at = -1;
        int q = uri.indexOf('?');
        if (q >= 0) {
            for (String pair : uri.substring(q + 1).split("&")) {
                if (pair.startsWith("index=")) {
                    try {
                        at = Integer.parseInt(pair.substring("index=".length()));
                    } catch (NumberFormatException e) {
                        at = -1;
                    }
                }
            }
        }
        return at;
    }

    /** H:MM:SS, as the app reads it. */
    static String time(long seconds) {
        return String.format("%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }

    /** H:MM:SS[.mmm] to seconds, or -1. */
    private static int seconds(String time) {
        Matcher m = Pattern.compile("(\\d+):(\\d{1,2}):(\\d{1,2})(\\.\\d+)?").matcher(String.valueOf(time));
        if (!m.matches()) {
            return -1;
        }
        return Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60 + Integer.parseInt(m.group(3));
    }
}
