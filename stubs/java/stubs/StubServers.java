package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in: starts the stand-ins of the app's outside servers in one process of its own (plain
 * java on the built classes, outside Robolectric). Hosts that share a port are told apart by the
 * Host header; stubs/hosts points their names at this machine. The TLS ports use the keystore
 * named by -Dstubs.keystore (made by the build with keytool).
 */
public final class StubServers {

    private static final Map<Integer, Map<String, HttpHandler>> ROUTES = new LinkedHashMap<>();

    private StubServers() {
    }

    /** Serves host on port; ports 443 and 8082 speak HTTPS. */
    public static synchronized void route(int port, String host, HttpHandler handler) {
        Map<String, HttpHandler> hosts = ROUTES.get(port);
        if (hosts == null) {
            hosts = new LinkedHashMap<>();
            ROUTES.put(port, hosts);
        }
        hosts.put(host, handler);
    }

    public static void main(String[] args) throws Exception {
        // Each stand-in registers its hosts here.
        AuneServer.register();
        KukeServer.register();
        TidalServer.register();
        LeanCloudServer.register();

        for (Map.Entry<Integer, Map<String, HttpHandler>> e : ROUTES.entrySet()) {
            listen(e.getKey(), e.getValue());
        }
        System.out.println("stub servers ready");
    }

    private static void listen(int port, final Map<String, HttpHandler> hosts) throws Exception {
        InetSocketAddress address = new InetSocketAddress("127.0.0.1", port);
        HttpServer server;
        if (port == 443 || port == 8082) {
            HttpsServer https = HttpsServer.create(address, 50);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
            server = https;
        } else {
            server = HttpServer.create(address, 50);
        }
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String host = exchange.getRequestHeaders().getFirst("Host");
                host = host == null ? "" : host.replaceFirst(":\\d+$", "");
                HttpHandler handler = hosts.get(host);
                if (handler == null && hosts.size() == 1) {
                    handler = hosts.values().iterator().next();
                }
                try {
                    if (handler == null) {
                        send(exchange, 404, "text/plain", "no such host: " + host);
                    } else {
                        handler.handle(exchange);
                    }
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(exchange, 500, "text/plain", String.valueOf(e));
                }
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    private static SSLContext sslContext() throws Exception {
        char[] password = System.getProperty("stubs.keystore.password", "changeit").toCharArray();
        KeyStore keyStore = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(System.getProperty("stubs.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    // ---- helpers for the stand-ins ----

    public static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** The query's and, for a form POST, the body's fields. */
    public static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(body(exchange), params);
        }
        return params;
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** A data file: the system property names a run's own file, else stubs/data/name. */
    public static String dataFile(String property, String name) {
        return System.getProperty(property, "stubs/data/" + name);
    }
}
