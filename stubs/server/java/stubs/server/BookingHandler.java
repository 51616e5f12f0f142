/*
 * STAND-IN for the mobility booking server (offers, orders, usages and their operations, bookee
 * contexts, identity card checks). Prices and vehicles come from stubs/server/data/booking.json;
 * offers, orders and usage states are computed from the requests and kept in memory.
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
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class BookingHandler implements HttpHandler {

    private static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSXXX").withZone(ZoneId.systemDefault());

    static final class Failure extends Exception {
        final int status;

        Failure(int status, String code, String ref) {
            super(code + (ref == null ? "" : "/" + ref));
            this.status = status;
        }
    }

    static final class Order {
        String number;
        JsonObject offer;
        String vehicle;
        String status = "ORDER_VALID";
        long created;
        String state;
        long started;
        long ended;
        long pausedSince;
        long paused;
        final List<JsonObject> operations = new ArrayList<>();
    }

    private static final List<String> NAMED = List.of("identity-card-checks", "vehicle-flash", "mobility-provider-approval", "bookee", "bookingIds");

    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, JsonObject> contexts = new LinkedHashMap<>();
    private final JsonArray checks = new JsonArray();
    private int counter;

    static JsonObject data() throws IOException {
        return JsonParser.parseString(Files.readString(StubServer.data("booking.json"))).getAsJsonObject();
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String[] p = exchange.getRequestURI().getPath().replaceFirst("^/booking/v1/", "").split("/");
        String method = exchange.getRequestMethod();
        String body = StubServer.body(exchange);
        JsonObject in = body.isBlank() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        try {
            JsonElement out = route(method, p, in, exchange.getRequestURI().getQuery());
            if (out == null) {
                StubServer.send(exchange, 204, "application/json", new byte[0]);
            } else {
                StubServer.send(exchange, 200, "application/json", out.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Failure f) {
            String[] cr = f.getMessage().split("/");
            JsonObject error = new JsonObject();
            error.addProperty("errorCode", cr[0]);
            if (cr.length > 1) {
                error.addProperty("ref", cr[1]);
            }
            JsonArray errors = new JsonArray();
            errors.add(error);
            JsonObject dto = new JsonObject();
            dto.add("errors", errors);
            StubServer.send(exchange, f.status, "application/json", dto.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One request without HTTP, for the sales platform stand-in, which books through this server. */
    synchronized JsonElement call(String method, String path, JsonObject in, String query) throws Failure, IOException {
        return route(method, path.split("/"), in, query);
    }

    private JsonElement route(String method, String[] p, JsonObject in, String query) throws Failure, IOException {
        String key = method + " " + p[0] + (p.length > 1 ? "/" + (NAMED.contains(p[1]) ? p[1] : "#") : "");
        switch (key) {
            case "POST offer": return offer(in);
            case "POST order": return order(in);
            case "GET order": return list(query);
            case "GET order/#": return p.length == 3 ? status(find(p[1])) : orderDto(find(p[1]));
            case "POST order/#": find(p[1]).status = "ORDER_COMPLETED"; start(find(p[1])); return null;
            case "GET usage/#": return p.length == 2 ? usage(find(p[1])) : p.length == 3 ? operations(find(p[1])) : operation(find(p[1]), p[3]);
            case "POST usage/#": return execute(find(p[1]), in);
            case "POST usage/bookingIds": return usages(in);
            case "POST context/bookee": return context(in.getAsJsonObject("parameters"));
            case "POST bookee/vehicle-flash": vehicle(in.get("bookeeContext").getAsString()); return new JsonObject();
            case "POST customer/mobility-provider-approval": return new JsonObject();
            case "GET customer/identity-card-checks": return checks();
            case "POST customer/identity-card-checks": return check(p[2]);
            default: throw new Failure(404, "NOT_FOUND", String.join("/", p));
        }
    }

    private static JsonObject vehicle(String id) throws Failure, IOException {
        for (JsonElement v : data().getAsJsonArray("vehicles")) {
            if (v.getAsJsonObject().get("id").getAsString().equals(id)) {
                return v.getAsJsonObject();
            }
        }
        throw new Failure(400, "FAILED_TO_CALL_XBOOK", "BOOKEE_NOT_AVAILABLE");
    }

    private Order find(String number) throws Failure {
        Order o = orders.get(number);
        if (o == null) {
            throw new Failure(404, "ORDER_NOT_FOUND", number);
        }
        return o;
    }

    private static double km(JsonObject a, JsonObject b) {
        double dy = (a.get("lat").getAsDouble() - b.get("lat").getAsDouble()) * 111.2;
        double dx = (a.get("lng").getAsDouble() - b.get("lng").getAsDouble()) * 111.2 * Math.cos(Math.toRadians(a.get("lat").getAsDouble()));
        return Math.sqrt(dx * dx + dy * dy);
    }

    private JsonObject offer(JsonObject in) throws Failure, IOException {
        String provider = in.get("providerId").getAsString();
        JsonObject tariff = data().getAsJsonObject("providers").getAsJsonObject(provider);
        if (tariff == null) {
            throw new Failure(400, "FAILED_TO_CALL_XBOOK", "PROVIDER_UNKNOWN");
        }
        JsonObject req = in.getAsJsonObject("properties");
        JsonObject offer = new JsonObject();
        offer.addProperty("provider", provider);
        offer.addProperty("currency", tariff.get("currency").getAsString());
        offer.add("requestProperties", req);
        JsonObject props = new JsonObject();
        long price = tariff.get("startPrice").getAsLong();
        if ("tier".equals(provider)) {
            JsonObject v = vehicle(req.get("vehicleId").getAsString());
            for (Order o : orders.values()) {
                if (v.get("id").getAsString().equals(o.vehicle) && "IN_USE".equals(o.state)) {
                    throw new Failure(400, "FAILED_TO_CALL_XBOOK", "BOOKEE_NOT_AVAILABLE");
                }
            }
            offer.addProperty("vehicle", v.get("id").getAsString());
            props.add("licensePlate", v.get("licensePlate"));
            props.add("batteryLevel", v.get("batteryLevel"));
            props.addProperty("vehicleType", "scooter");
            props.add("rentalStartPrice", tariff.get("startPrice"));
            props.add("rentalRunningPricePerMinute", tariff.get("pricePerMinute"));
            props.add("rentalPausedPricePerMinute", tariff.get("pausedPricePerMinute"));
            props.add("currency", tariff.get("currency"));
        } else {
            JsonObject context = contexts.get(in.get("context").getAsString());
            if (context == null) {
                throw new Failure(400, "FAILED_TO_CALL_XBOOK", "LOCATION_NOT_ACCEPTABLE_FOR_BOOKEE");
            }
            if (context.has("end")) {
                price += Math.round(km(context.getAsJsonObject("start"), context.getAsJsonObject("end")) * tariff.get("pricePerKm").getAsLong());
            }
        }
        offer.add("offerProperties", props);
        offer.addProperty("price", price);
        offer.addProperty("estimatedPrice", !"tier".equals(provider));
        JsonObject service = offer.deepCopy();
        service.addProperty("id", "so-" + (++counter));
        service.addProperty("context", in.get("context").getAsString());
        service.addProperty("signedOffer", Base64.getEncoder().encodeToString(offer.toString().getBytes(StandardCharsets.UTF_8)));
        JsonArray services = new JsonArray();
        services.add(service);
        JsonObject o = new JsonObject();
        o.addProperty("id", "of-" + counter);
        o.addProperty("price", price);
        o.add("currency", tariff.get("currency"));
        o.add("serviceOffers", services);
        JsonArray offers = new JsonArray();
        offers.add(o);
        JsonObject res = new JsonObject();
        res.addProperty("id", "or-" + counter);
        res.addProperty("expires", ISO.format(Instant.now().plusSeconds(600)));
        res.add("offers", offers);
        return res;
    }

    private JsonObject order(JsonObject in) throws Failure {
        JsonArray items = in.getAsJsonArray("orderItems");
        if (items == null || items.size() != 1 || !items.get(0).getAsJsonObject().has("signedOffer")) {
            throw new Failure(400, "INVALID_ORDER", null);
        }
        Order o = new Order();
        try {
            o.offer = JsonParser.parseString(new String(Base64.getDecoder().decode(items.get(0).getAsJsonObject().get("signedOffer").getAsString()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Failure(400, "INVALID_SIGNED_OFFER", null);
        }
        o.number = String.valueOf(100000 + (++counter));
        o.vehicle = o.offer.has("vehicle") ? o.offer.get("vehicle").getAsString() : null;
        o.created = System.currentTimeMillis();
        orders.put(o.number, o);
        JsonObject res = new JsonObject();
        res.addProperty("orderNumber", o.number);
        return res;
    }

    private static void start(Order o) {
        if (o.state == null) {
            boolean tier = "tier".equals(o.offer.get("provider").getAsString());
            o.state = tier ? "IN_USE" : "NOT_USED";
            o.started = System.currentTimeMillis();
        }
    }

    private static JsonObject status(Order o) {
        JsonObject res = new JsonObject();
        res.addProperty("orderStatus", o.status);
        res.addProperty("orderPhase", o.state == null ? "ORDERED" : "BOOKED");
        JsonArray bookings = new JsonArray();
        bookings.add(o.number);
        res.add("bookings", bookings);
        return res;
    }

    /** The price so far: the start price, then each begun minute running or paused. */
    private static long price(Order o) throws IOException {
        JsonObject tariff = data().getAsJsonObject("providers").getAsJsonObject(o.offer.get("provider").getAsString());
        if (!tariff.has("pricePerMinute") || o.state == null || o.state.equals("USAGE_CANCELED")) {
            return o.offer.get("price").getAsLong();
        }
        long end = o.ended != 0 ? o.ended : System.currentTimeMillis();
        long paused = o.paused + (o.pausedSince != 0 ? end - o.pausedSince : 0);
        long running = (end - o.started - paused + 59999) / 60000;
        return tariff.get("startPrice").getAsLong() + running * tariff.get("pricePerMinute").getAsLong()
                + (paused + 59999) / 60000 * tariff.get("pausedPricePerMinute").getAsLong();
    }

    private JsonObject orderDto(Order o) throws IOException {
        JsonObject item = new JsonObject();
        item.add("offer", o.offer);
        JsonObject info = new JsonObject();
        info.addProperty("bookingId", o.number);
        info.addProperty("bookingTime", ISO.format(Instant.ofEpochMilli(o.created)));
        item.add("bookingInformation", info);
        JsonArray items = new JsonArray();
        items.add(item);
        JsonArray states = new JsonArray();
        states.add(o.status);
        JsonObject res = new JsonObject();
        res.addProperty("createdAt", ISO.format(Instant.ofEpochMilli(o.created)));
        res.addProperty("orderNumber", o.number);
        res.addProperty("orderProcessId", "p-" + o.number);
        res.add("states", states);
        res.add("customer", data().get("customer"));
        res.add("items", items);
        res.addProperty("totalPriceWithTax", price(o));
        return res;
    }

    private JsonObject list(String query) throws IOException {
        int page = 0;
        int size = 10;
        for (String kv : query == null ? new String[0] : query.split("&")) {
            String[] s = kv.split("=");
            if (s[0].equals("page")) {
                page = Integer.parseInt(s[1]);
            } else if (s[0].equals("pageSize")) {
                size = Integer.parseInt(s[1]);
            }
        }
        List<Order> done = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.status.equals("ORDER_COMPLETED")) {
                done.add(0, o);
            }
        }
        JsonArray items = new JsonArray();
        for (int i = page * size; i < Math.min(done.size(), (page + 1) * size); i++) {
            items.add(orderDto(done.get(i)));
        }
        JsonObject pageDto = new JsonObject();
        pageDto.addProperty("page", page);
        pageDto.addProperty("pageSize", size);
        pageDto.addProperty("totalCount", done.size());
        pageDto.addProperty("last", (page + 1) * size >= done.size());
        JsonObject res = new JsonObject();
        res.add("page", pageDto);
        res.add("items", items);
        return res;
    }

    private JsonObject usage(Order o) throws Failure, IOException {
        if (o.state == null) {
            throw new Failure(404, "USAGE_NOT_FOUND", o.number);
        }
        JsonObject props = new JsonObject();
        if (o.vehicle != null) {
            JsonObject v = vehicle(o.vehicle);
            JsonObject at = new JsonObject();
            at.add("lat", v.get("lat"));
            at.add("lng", v.get("lng"));
            props.add("batteryLevel", v.get("batteryLevel"));
            props.add("vehicleCode", v.get("code"));
            props.add("licensePlate", v.get("licensePlate"));
            props.addProperty("rentalId", "r-" + o.number);
            props.addProperty("startedAt", ISO.format(Instant.ofEpochMilli(o.started)));
            props.add("startLocation", at);
            if (o.ended != 0) {
                props.addProperty("endedAt", ISO.format(Instant.ofEpochMilli(o.ended)));
                props.add("endLocation", o.operations.isEmpty() || !o.operations.get(o.operations.size() - 1).has("location")
                        ? at : o.operations.get(o.operations.size() - 1).get("location"));
            }
        } else if (o.offer.get("provider").getAsString().startsWith("taxi")) {
            boolean cancelled = o.state.equals("USAGE_CANCELED");
            props.addProperty("taskStatus", cancelled ? "CANCELED" : "OFFERED");
            if (cancelled) {
                props.addProperty("taskVsStatus", "STORNIERT_DURCH_BESTELLER");
            }
        }
        JsonObject price = new JsonObject();
        price.addProperty("value", price(o));
        price.add("currency", o.offer.get("currency"));
        JsonObject descriptor = new JsonObject();
        descriptor.add("properties", props);
        descriptor.add("currentPrice", price);
        JsonObject res = new JsonObject();
        res.add("provider", o.offer.get("provider"));
        res.addProperty("orderId", o.number);
        res.addProperty("bookingId", o.number);
        res.addProperty("state", o.state);
        JsonArray ops = new JsonArray();
        for (JsonObject record : o.operations) {
            ops.add(operation(o, record.get("operationUid").getAsString()));
        }
        res.add("operations", ops);
        res.add("descriptor", descriptor);
        return res;
    }

    private static List<String> allowed(Order o) {
        switch (o.state == null ? "" : o.state) {
            case "IN_USE": return o.pausedSince != 0 ? List.of("RESUME_USAGE", "END_USAGE") : List.of("PAUSE_USAGE", "END_USAGE");
            case "NOT_USED": return List.of("CANCEL");
            default: return List.of();
        }
    }

    private static JsonObject operations(Order o) {
        JsonArray ops = new JsonArray();
        for (String op : allowed(o)) {
            JsonObject dto = new JsonObject();
            dto.addProperty("operation", op);
            ops.add(dto);
        }
        JsonObject res = new JsonObject();
        res.add("operations", ops);
        return res;
    }

    private JsonObject execute(Order o, JsonObject in) throws Failure, IOException {
        String op = in.get("operation").getAsString();
        if (!allowed(o).contains(op)) {
            throw new Failure(400, "OPERATION_NOT_ALLOWED", op);
        }
        long now = System.currentTimeMillis();
        switch (op) {
            case "PAUSE_USAGE": o.pausedSince = now; break;
            case "RESUME_USAGE": o.paused += now - o.pausedSince; o.pausedSince = 0; break;
            case "CANCEL": o.state = "USAGE_CANCELED"; o.ended = now; break;
            default:
                if (o.pausedSince != 0) {
                    o.paused += now - o.pausedSince;
                    o.pausedSince = 0;
                }
                o.ended = now;
                o.state = "USAGE_ENDED_AND_PRICE_AVAILABLE";
        }
        JsonObject record = new JsonObject();
        record.addProperty("operationUid", "op-" + (++counter));
        record.addProperty("operation", op);
        record.addProperty("operationState", "ACCEPTED");
        record.addProperty("createdAt", ISO.format(Instant.ofEpochMilli(now)));
        record.addProperty("acceptedAt", ISO.format(Instant.ofEpochMilli(now)));
        if (in.has("parameters") && in.get("parameters").isJsonObject()) {
            record.add("location", in.get("parameters"));
        }
        o.operations.add(record);
        JsonObject res = new JsonObject();
        res.add("operationId", record.get("operationUid"));
        return res;
    }

    private static JsonObject operation(Order o, String id) throws Failure {
        for (JsonObject record : o.operations) {
            if (record.get("operationUid").getAsString().equals(id)) {
                JsonObject copy = record.deepCopy();
                copy.remove("location");
                return copy;
            }
        }
        throw new Failure(404, "OPERATION_NOT_FOUND", id);
    }

    private JsonObject usages(JsonObject in) throws Failure, IOException {
        JsonArray items = new JsonArray();
        for (JsonElement id : in.getAsJsonArray("bookingIds")) {
            Order o = orders.get(id.getAsString());
            if (o != null && o.state != null) {
                items.add(usage(o));
            }
        }
        JsonObject res = new JsonObject();
        res.add("items", items);
        res.addProperty("totalItems", items.size());
        return res;
    }

    private JsonObject context(JsonObject parameters) throws Failure, IOException {
        String provider = parameters.get("providerId").getAsString();
        if (!data().getAsJsonObject("providers").has(provider) || !parameters.has("start")) {
            throw new Failure(400, "FAILED_TO_CALL_XBOOK", "LOCATION_NOT_ACCEPTABLE_FOR_BOOKEE");
        }
        String id = "ctx-" + (++counter);
        contexts.put(id, parameters);
        JsonObject res = new JsonObject();
        res.addProperty("providerId", provider);
        res.addProperty("context", id);
        return res;
    }

    private JsonObject checks() {
        JsonObject res = new JsonObject();
        res.add("items", checks);
        res.addProperty("totalCount", checks.size());
        return res;
    }

    /** A new identity card check: the identification itself happens outside, so it stays pending. */
    private JsonObject check(String mode) throws Failure {
        if (!mode.equals("drivers-license") && !mode.equals("identity-card")) {
            throw new Failure(400, "UNKNOWN_CHECK_MODE", mode);
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", "chk-" + (++counter));
        c.addProperty("checkDateTime", ISO.format(Instant.now()));
        c.addProperty("driversLicense", mode.equals("drivers-license"));
        c.addProperty("identityCard", mode.equals("identity-card"));
        c.addProperty("status", "PENDING");
        c.add("identityCardCheckMobilityProviders", new JsonArray());
        checks.add(c);
        return c;
    }
}
