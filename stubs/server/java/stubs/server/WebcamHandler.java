/*
 * STAND-IN for the webcam image server the webcam widgets load their pictures from
 * (CamPicServlet?user=...&wcsid=<camera id>). Serves the current picture of the named camera from
 * stubs/server/data/webcams/<camera id>.jpg; an unknown camera is 404, a request without one 400.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

final class WebcamHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String camId = null;
        String query = exchange.getRequestURI().getQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            if (pair.startsWith("wcsid=")) {
                camId = pair.substring("wcsid=".length());
            }
        }
        if (camId == null || camId.isEmpty() || !camId.matches("[A-Za-z0-9_-]+")) {
            StubServer.send(exchange, 400, "text/plain", "wcsid missing".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Path picture = StubServer.data("webcams/" + camId + ".jpg");
        if (!Files.isRegularFile(picture)) {
            StubServer.send(exchange, 404, "text/plain", ("no webcam " + camId).getBytes(StandardCharsets.UTF_8));
            return;
        }
        StubServer.send(exchange, 200, "image/jpeg", Files.readAllBytes(picture));
    }
}
