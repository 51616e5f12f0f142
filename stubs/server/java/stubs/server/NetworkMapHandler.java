/*
 * STAND-IN for the network map server: the plan list (index.json: plans with their tile archives,
 * and groups) and the archives themselves, from stubs/server/data/networkmaps. A plan listed
 * without its archive (night.zip) answers 404, as a server with a missing file does.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

final class NetworkMapHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/networkmaps/".length());
        Path file = StubServer.data("networkmaps/" + name);
        if (name.isEmpty() || name.contains("..") || !Files.isRegularFile(file)) {
            StubServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        StubServer.send(exchange, 200, name.endsWith(".json") ? "application/json" : "application/zip", Files.readAllBytes(file));
    }
}
