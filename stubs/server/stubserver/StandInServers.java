/*
 * Stand-in for the tracking server and the map server, which cannot be had here: small HTTP
 * servers on this machine that answer the app's and the map library's requests from the data in
 * stubs/server/data, computing each answer from the request. Maps are not rendered: a tile is
 * one plain colour a map type.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/** Starts both servers on the loopback address, on the ports the app's settings name. */
public class StandInServers {
    public static final int TRACKING_PORT = 8090;
    public static final int MAP_PORT = 8080;
    /** The folder of the data files, relative to the project's root unless set. */
    static final String DATA_DIR = System.getProperty("stubs.data", "stubs/server/data");

    private static boolean started;

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Tracking server on http://127.0.0.1:" + TRACKING_PORT
                + "/, map server on http://127.0.0.1:" + MAP_PORT + "/. Ctrl-C stops them.");
        Thread.currentThread().join();
    }

    /**
     * Starts the servers once a JVM. A port that is taken is taken by these servers already
     * (another test sandbox of the same run, or the README command), so it is left to them.
     */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        serve(TRACKING_PORT, new TrackingServer());
        serve(MAP_PORT, new MapServer());
        started = true;
    }

    private static void serve(int port, Handler handler) throws IOException {
        try {
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", exchange -> {
                try {
                    handler.handle(exchange);
                } catch (Exception e) {
                    e.printStackTrace();
                    send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                } finally {
                    exchange.close();
                }
            });
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in-" + port);
                t.setDaemon(true);
                return t;
            }));
            server.start();
        } catch (BindException e) {
            System.out.println("Port " + port + " is in use: the stand-in already running there serves it.");
        }
    }

    interface Handler {
        void handle(HttpExchange exchange) throws Exception;
    }

    static String readData(String name) throws IOException {
        return new String(Files.readAllBytes(Paths.get(DATA_DIR, name)), StandardCharsets.UTF_8);
    }

    static String body(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        return buf.toString("UTF-8");
    }

    static Map<String, String> query(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        String q = exchange.getRequestURI().getRawQuery();
        if (q != null) {
            for (String pair : q.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    static void send(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        OutputStream out = exchange.getResponseBody();
        out.write(data);
        out.close();
    }
}
