/*
 * STAND-IN for the web servers of the app's info pages (FAQ, support, privacy, imprint, on time).
 * Serves the pages under stubs/server/data/web; "{lang}" in a page becomes the request's "lang"
 * query parameter (the app's language), "de" without one.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

final class WebHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/web/".length());
        Path file = StubServer.data("web/" + name);
        if (name.isEmpty() || name.contains("..") || !Files.isRegularFile(file)) {
            StubServer.send(exchange, 404, "text/html; charset=utf-8", ("<html><body>No page " + name + "</body></html>").getBytes(StandardCharsets.UTF_8));
            return;
        }
        String lang = "de";
        String query = exchange.getRequestURI().getQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("lang=")) {
                    lang = pair.substring(5);
                }
            }
        }
        byte[] body = Files.readString(file).replace("{lang}", lang).getBytes(StandardCharsets.UTF_8);
        StubServer.send(exchange, 200, "text/html; charset=utf-8", body);
    }
}
