/*
 * STAND-IN. The servers the app talks to (HCI, booking, TRM, RSS/Atom feeds, webcam images,
 * the shell's push server) cannot be had here. This is one small HTTP server on loopback with
 * one handler per replaced service; each handler computes its answers from the request and a
 * small data file in stubs/server/data. The start example and the tests that need it start it.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

public final class StubServer {

    /** The port the app's configuration names for its servers on this machine. */
    public static final int PORT = Integer.getInteger("stub.port", 18080);

    private static HttpServer server;

    private StubServer() {
    }

    /** The handlers, by path prefix. */
    static Map<String, HttpHandler> handlers() {
        Map<String, HttpHandler> h = new LinkedHashMap<>();
        h.put("/rss/", new FeedHandler());
        h.put("/booking/", new BookingHandler());
        h.put("/hci/", new HciHandler());
        h.put("/web/", new WebHandler());
        h.put("/stub/ping", exchange -> send(exchange, 200, "text/plain", "stub".getBytes(StandardCharsets.UTF_8)));
        return h;
    }

    /** Starts the server once per JVM; if another stub server holds the port already, uses that one. */
    public static synchronized void ensureRunning() throws IOException {
        if (server != null) {
            return;
        }
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 50);
            handlers().forEach(s::createContext);
            s.start();
            server = s;
        } catch (java.net.BindException e) {
            HttpURLConnection c = (HttpURLConnection) new URL("http://localhost:" + PORT + "/stub/ping").openConnection();
            if (c.getResponseCode() != 200) {
                throw e;
            }
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** A data file from stubs/server/data. */
    public static Path data(String name) {
        Path p = Paths.get("stubs/server/data", name);
        if (!Files.exists(p)) {
            p = Paths.get(System.getProperty("stub.data", "stubs/server/data"), name);
        }
        return p;
    }

    public static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    public static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        ensureRunning();
        System.out.println("stub server on http://localhost:" + PORT);
    }
}
