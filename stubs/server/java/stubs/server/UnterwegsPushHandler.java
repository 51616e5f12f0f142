/*
 * STAND-IN for the shell's traffic-alert push server (services?service=pushvkmfilter). Keeps the
 * subscriptions (parse ids, first read from stubs/server/data/push-subscriptions.txt). A POST with
 * the form field "request" = {"cmd":"deleteID","parseId":...} removes one; GET lists them.
 */
package stubs.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class UnterwegsPushHandler implements HttpHandler {

    private final Set<String> subscriptions = new LinkedHashSet<>();

    UnterwegsPushHandler() {
        try {
            for (String line : Files.readAllLines(StubServer.data("push-subscriptions.txt"))) {
                if (!line.isBlank()) {
                    subscriptions.add(line.trim());
                }
            }
        } catch (IOException e) {
            // no subscriptions yet
        }
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getQuery();
        if (query == null || !query.contains("service=pushvkmfilter")) {
            StubServer.send(exchange, 404, "text/plain", "unknown service".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if ("GET".equals(exchange.getRequestMethod())) {
            StubServer.send(exchange, 200, "application/json", ("[" + quoted(subscriptions) + "]").getBytes(StandardCharsets.UTF_8));
            return;
        }
        String request = null;
        for (String pair : StubServer.body(exchange).split("&")) {
            if (pair.startsWith("request=")) {
                request = URLDecoder.decode(pair.substring("request=".length()), StandardCharsets.UTF_8);
            }
        }
        String cmd = field(request, "cmd");
        String parseId = field(request, "parseId");
        if (!"deleteID".equals(cmd) || parseId == null) {
            StubServer.send(exchange, 400, "application/json", "{\"status\":\"BAD_REQUEST\"}".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String status = subscriptions.remove(parseId) ? "OK" : "NOT_FOUND";
        StubServer.send(exchange, 200, "application/json", ("{\"status\":\"" + status + "\"}").getBytes(StandardCharsets.UTF_8));
    }

    private static String field(String json, String name) {
        if (json == null) {
            return null;
        }
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1) : null;
    }

    private static String quoted(Set<String> ids) {
        StringBuilder sb = new StringBuilder();
        for (String id : ids) {
            sb.append(sb.length() > 0 ? "," : "").append('"').append(id).append('"');
        }
        return sb.toString();
    }
}
