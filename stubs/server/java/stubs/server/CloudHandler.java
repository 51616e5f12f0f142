/*
 * STAND-IN for the app's sign-in (cloud) server. A plain sign-in service: a login with a user name
 * and a password gets a session token for that user; a logout answers status 0. Nothing is stored.
 */
package stubs.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

final class CloudHandler implements HttpHandler {

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        JsonObject request = null;
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith("cloudInterface=")) {
                    String json = URLDecoder.decode(pair.substring("cloudInterface=".length()), StandardCharsets.UTF_8);
                    request = JsonParser.parseString(json).getAsJsonObject();
                }
            }
        }
        JsonObject result = new JsonObject();
        if (request != null && request.has("loginReq")) {
            JsonObject login = request.getAsJsonObject("loginReq");
            // The password is never read: the id and the token come from the user name's hash
            // alone, so any password signs in and one name always gets the same token.
            String user = login.has("user") ? login.get("user").getAsString() : "";
            JsonObject userDto = new JsonObject();
            userDto.addProperty("id", Math.abs(user.hashCode()));
            userDto.addProperty("userToken", "session-" + Integer.toHexString(user.hashCode()));
            userDto.addProperty("validType", "TRUE");
            JsonObject loginResp = new JsonObject();
            loginResp.add("userDto", userDto);
            result.add("loginResp", loginResp);
        } else if (request != null && request.has("logoutReq")) {
            JsonObject logoutResp = new JsonObject();
            logoutResp.addProperty("status", 0);
            result.add("logoutResp", logoutResp);
        }
        StubServer.send(exchange, request == null ? 400 : 200, "application/json; charset=utf-8",
                result.toString().getBytes(StandardCharsets.UTF_8));
    }
}
