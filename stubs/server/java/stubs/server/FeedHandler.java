/*
 * STAND-IN for the news feed servers (channel list, RSS and Atom feeds). Serves the files under
 * stubs/server/data/rss for GET and POST; "{base}" in a file becomes the server's own address as
 * the request names it, so the channel list points at the feeds here.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

final class FeedHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/rss/".length());
        Path file = StubServer.data("rss/" + name);
        if (name.isEmpty() || name.contains("..") || !Files.isRegularFile(file)) {
            StubServer.send(exchange, 404, "text/plain", ("no feed " + name).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        String body = Files.readString(file).replace("{base}", base);
        String type = name.endsWith(".json") ? "application/json" : name.endsWith(".atom") ? "application/atom+xml" : "application/rss+xml";
        StubServer.send(exchange, 200, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }
}
