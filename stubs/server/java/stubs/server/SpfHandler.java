/*
 * STAND-IN for the sales platform (config SALES_PLATFORM_URL, app.core.EntitlementApi): the
 * customer's entitlements, their orders, and usages with their operations. Each customer (bearer
 * token, else device id) books through an own BookingHandler: the offers listed under
 * "salesPlatform" in stubs/server/data/booking.json are priced, ordered and started there at the
 * customer's first call (a taxi, bike or e-car waits, NOT_USED; a taxi until it is cancelled); usage states and prices
 * then follow the operations posted (END_USAGE ends a ride, ...).
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class SpfHandler implements HttpHandler {

    /**
     * Each customer's bookings live only in this map, for as long as the handler object exists;
     * nothing is written to disk, so a new stub server starts every customer afresh.
     */
    private final Map<String, BookingHandler> customers = new HashMap<>();

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceFirst("^/spf/api/b2c/m/v1/", "");
        String method = exchange.getRequestMethod();
        String body = StubServer.body(exchange);
        JsonObject in = body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        String[] p = path.split("/");
        try {
            String customer = exchange.getRequestHeaders().getFirst("Authorization");
            if (customer == null) {
                customer = exchange.getRequestHeaders().getFirst("x-spf-device-id");
            }
            if (customer == null) {
                throw new BookingHandler.Failure(401, "UNAUTHORIZED", null);
            }
            // Any Authorization or device id value is accepted as a customer and no token is
            // verified here; an unseen value is at once given a new BookingHandler with the data
            // file's offers already booked and started, so a new customer never starts with an
            // empty order list.
            BookingHandler booking = customers.get(customer);
            if (booking == null) {
                booking = seed();
                customers.put(customer, booking);
            }
            JsonElement out;
            if (method.equals("POST") && path.equals("entitlement")) {
                out = entitlements(booking);
                String tag = "\"" + Integer.toHexString(out.toString().hashCode()) + "\"";
                exchange.getResponseHeaders().set("ETag", tag);
                if (tag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
                    StubServer.send(exchange, 304, "application/json", new byte[0]);
                    return;
                }
            } else if (method.equals("GET") && p.length == 3 && p[0].equals("entitlement") && p[2].equals("order")) {
                out = order(booking.call("GET", "order/" + p[1], in, null).getAsJsonObject());
            } else if (p[0].equals("usage") && p.length > 1 && (p.length == 2 || p[2].equals("operation"))) {
                out = booking.call(method, path, in, null);
            } else {
                throw new BookingHandler.Failure(404, "NOT_FOUND", path);
            }
            StubServer.send(exchange, 200, "application/json", out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (BookingHandler.Failure f) {
            String[] cr = f.getMessage().split("/", 2);
            JsonObject error = new JsonObject();
            String text = cr[0].charAt(0) + cr[0].substring(1).toLowerCase(Locale.ROOT).replace('_', ' ');
            error.addProperty("code", cr[0]);
            error.addProperty("detail", cr.length > 1 ? text + ": " + cr[1] : text);
            JsonArray errors = new JsonArray();
            errors.add(error);
            JsonObject dto = new JsonObject();
            dto.add("errors", errors);
            StubServer.send(exchange, f.status, "application/json", dto.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Books the data file's offers once: offer, order with the signed offer, complete (starts the usage). */
    private static BookingHandler seed() throws BookingHandler.Failure, IOException {
        BookingHandler booking = new BookingHandler();
        for (JsonElement request : BookingHandler.data().getAsJsonArray("salesPlatform")) {
            JsonObject r = request.getAsJsonObject();
            if (!r.has("context")) {
                // a ride with a route (taxi) or from a place (bike, e-car): its booking context is made from it first
                JsonObject parameters = r.getAsJsonObject(r.has("place") ? "place" : "properties").deepCopy();
                parameters.add("providerId", r.get("providerId"));
                JsonObject context = new JsonObject();
                context.add("parameters", parameters);
                r.add("context", booking.call("POST", "context/bookee", context, null).getAsJsonObject().get("context"));
            }
            JsonObject offer = booking.call("POST", "offer", r, null).getAsJsonObject()
                    .getAsJsonArray("offers").get(0).getAsJsonObject().getAsJsonArray("serviceOffers").get(0).getAsJsonObject();
            JsonObject item = new JsonObject();
            item.add("signedOffer", offer.get("signedOffer"));
            JsonArray items = new JsonArray();
            items.add(item);
            JsonObject order = new JsonObject();
            order.add("orderItems", items);
            String number = booking.call("POST", "order", order, null).getAsJsonObject().get("orderNumber").getAsString();
            booking.call("POST", "order/" + number, new JsonObject(), null);
        }
        return booking;
    }

    private static String name(String provider) throws IOException {
        JsonObject tariff = BookingHandler.data().getAsJsonObject("providers").getAsJsonObject(provider);
        return tariff.has("name") ? tariff.get("name").getAsString() : provider;
    }

    /** The completed orders as entitlements; an ended usage has expired, a cancelled one is cancelled. */
    private static JsonObject entitlements(BookingHandler booking) throws BookingHandler.Failure, IOException {
        JsonArray list = new JsonArray();
        for (JsonElement e : booking.call("GET", "order", null, "pageSize=100").getAsJsonObject().getAsJsonArray("items")) {
            JsonObject o = e.getAsJsonObject();
            String number = o.get("orderNumber").getAsString();
            JsonObject offer = o.getAsJsonArray("items").get(0).getAsJsonObject().getAsJsonObject("offer");
            String provider = offer.get("provider").getAsString();
            String state = booking.call("GET", "usage/" + number, null, null).getAsJsonObject().get("state").getAsString();
            JsonObject m = new JsonObject();
            m.addProperty("id", number);
            m.addProperty("bookingId", number);
            JsonObject props = offer.getAsJsonObject("offerProperties");
            m.addProperty("name", name(provider) + (props.has("licensePlate") ? " " + props.get("licensePlate").getAsString() : ""));
            m.addProperty("price", String.format(Locale.ROOT, "%.2f %s", o.get("totalPriceWithTax").getAsLong() / 100.0, offer.get("currency").getAsString()));
            m.addProperty("status", state.equals("USAGE_CANCELED") ? "CANCELLED" : state.startsWith("USAGE_ENDED") ? "EXPIRED" : "VALID");
            m.add("timeBought", o.get("createdAt"));
            m.add("timeValidStart", o.get("createdAt"));
            m.addProperty("url", "msp://open?entitlement=" + number + "&provider=" + provider);
            list.add(m);
        }
        JsonObject res = new JsonObject();
        res.add("metaData", list);
        return res;
    }

    /** The booking server's order in the sales platform's form (its offer carries id, flow, name, product). */
    private static JsonObject order(JsonObject o) throws IOException {
        JsonObject item = o.getAsJsonArray("items").get(0).getAsJsonObject();
        JsonObject offer = item.getAsJsonObject("offer");
        String provider = offer.get("provider").getAsString();
        JsonObject spf = new JsonObject();
        spf.addProperty("id", "so-" + o.get("orderNumber").getAsString());
        spf.addProperty("context", "spf");
        spf.addProperty("flow", "BOOKING");
        spf.addProperty("name", name(provider));
        spf.addProperty("product", provider);
        spf.addProperty("provider", provider);
        for (String key : List.of("price", "estimatedPrice", "currency", "offerProperties", "requestProperties")) {
            spf.add(key, offer.get(key));
        }
        item.add("offer", spf);
        return o;
    }
}
