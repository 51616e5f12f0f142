/*
 * STAND-IN. The servers the app talks to (HCI, booking, sales platform, TRM, RSS/Atom feeds, webcam images,
 * the shell's push server) cannot be had here. This is one small HTTP server on loopback with
 * one handler per replaced service; each handler computes its answers from the request and a
 * small data file in stubs/server/data. The start example and the tests that need it start it.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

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
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {

    /** The port the app's configuration names for its servers on this machine. */
    public static final int PORT = Integer.getInteger("stub.port", 18080);

    /** The same handlers over TLS, for clients that only speak https (the TRM SDK on API 24+). */
    public static final int TLS_PORT = Integer.getInteger("stub.tls.port", 18443);

    private static final String TLS_STORE = "stub-tls.p12";
    private static final char[] TLS_PASSWORD = "stubstub".toCharArray();

    private static HttpServer server;
    private static HttpsServer tlsServer;

    private StubServer() {
    }

    /** The handlers, by path prefix. */
    static Map<String, HttpHandler> handlers() {
        Map<String, HttpHandler> h = new LinkedHashMap<>();
        h.put("/rss/", new FeedHandler());
        h.put("/booking/", new BookingHandler());
        h.put("/spf/", new SpfHandler());
        HciHandler hci = new HciHandler();
        h.put("/hci/", hci);
        h.put("/push/send", hci::sendPush);
        h.put("/web/", new WebHandler());
        h.put("/networkmaps/", new NetworkMapHandler());
        h.put("/webcamviewer/", new WebcamHandler());
        h.put("/ods2/services", new UnterwegsPushHandler());
        h.put("/cloud", new CloudHandler());
        new TrmHandler().register(h);
        h.put("/stub/ping", exchange -> send(exchange, 200, "text/plain", "stub".getBytes(StandardCharsets.UTF_8)));
        return h;
    }

    /** Starts the server once per JVM; if another stub server holds the port already, uses that one. */
    public static synchronized void ensureRunning() throws IOException {
        stubs.keystore.AndroidKeyStoreStandIn.install();
        if (server != null) {
            return;
        }
        trustStubCertificate();
        try {
            HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 50);
            handlers().forEach(s::createContext);
            s.start();
            server = s;
            HttpsServer t = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), TLS_PORT), 50);
            t.setHttpsConfigurator(new HttpsConfigurator(tlsContext()));
            handlers().forEach(t::createContext);
            t.start();
            tlsServer = t;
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
        if (tlsServer != null) {
            tlsServer.stop(0);
            tlsServer = null;
        }
    }

    /**
     * The clients of this JVM trust the stub's self-signed certificate for localhost. Set before
     * any TLS context is made, since the default trust managers are cached.
     */
    private static void trustStubCertificate() {
        if (System.getProperty("javax.net.ssl.trustStore") == null) {
            System.setProperty("javax.net.ssl.trustStore", data(TLS_STORE).toAbsolutePath().toString());
            System.setProperty("javax.net.ssl.trustStorePassword", new String(TLS_PASSWORD));
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        }
    }

    private static SSLContext tlsContext() throws IOException {
        try (InputStream in = Files.newInputStream(data(TLS_STORE))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, TLS_PASSWORD);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keys, TLS_PASSWORD);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(kmf.getKeyManagers(), null, null);
            // the JDK's TLS reads its named groups once, from the first provider of EC parameters: read them
            // now, before the app's host puts Conscrypt (no binary curves) first; made later, the context is Conscrypt's
            context.createSSLEngine();
            return context;
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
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
