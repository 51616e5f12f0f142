/*
 * STAND-IN for the TRM content server the SDK (com.siemens.sdk.flow) talks to: the content package
 * (campaigns, categories, banners, onboarding) per API key and language, the user's filters and
 * feedback, events, loyalty campaigns and vouchers, feeds as JSON, and the upload endpoints
 * (tracking, FCM token, positions). Content comes from stubs/server/data/trm.json: campaign
 * contents are filtered by the requested language, validity and event dates are computed from the
 * request time, and each user's feedback, subscriptions and loyalty points are kept in memory.
 */
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

final class TrmHandler implements HttpHandler {

    /** The path prefixes of the TRM services (LibConst's service roots). */
    static final List<String> PATHS = List.of("/flow-ws/", "/con-ws/", "/evt-ws/", "/geof-ws/", "/fnb-ws/", "/cap-ws/", "/slo-ws/", "/trm/");

    private static final long DAY = 24L * 60 * 60 * 1000;

    private final Map<String, JsonArray> feedback = new HashMap<>();
    private final Map<String, JsonObject> ratings = new HashMap<>();
    private final Map<String, Map<Integer, Double>> points = new HashMap<>();
    private final Map<String, String> fcmTokens = new HashMap<>();

    static final class Failure extends Exception {
        final int status;

        Failure(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    /** Serves all TRM service roots with this one handler, so they share its state. */
    void register(Map<String, HttpHandler> handlers) {
        PATHS.forEach(prefix -> handlers.put(prefix, this));
    }

    private static JsonObject data() throws IOException {
        return JsonParser.parseString(Files.readString(StubServer.data("trm.json"))).getAsJsonObject();
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        String body = StubServer.body(exchange);
        try {
            JsonObject data = data();
            String[] p = path.split("/");
            // The apiKey is compared only when one is given, in the path for /trm/ requests or in
            // the query otherwise; a request without one passes unchecked.
            String key = path.startsWith("/trm/") ? p[4] : q.get("apiKey");
            if (key != null && !key.equals(data.get("apiKey").getAsString())) {
                throw new Failure(401, "unknown apiKey " + key);
            }
            JsonElement out = route(data, p, path.startsWith("/trm/") ? p[3] : p[p.length - 1], q, body);
            StubServer.send(exchange, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Failure f) {
            StubServer.send(exchange, f.status, "text/plain; charset=utf-8", f.getMessage().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonElement route(JsonObject data, String[] p, String name, Map<String, String> q, String body) throws Failure, IOException {
        String user = q.getOrDefault("user", "");
        switch (name) {
            case "package":
                return contentPackage(data, p.length > 5 ? p[5] : "");
            case "my":
                JsonObject filters = new JsonObject();
                filters.addProperty("result", data.get("myFilters").getAsString());
                return filters;
            case "getMyFeedbackEvents":
                return feedback.getOrDefault(user, new JsonArray());
            case "setFeedbackEvent":
                JsonObject fe = JsonParser.parseString(body).getAsJsonObject();
                feedback.computeIfAbsent(user, u -> new JsonArray()).add(fe);
                return ok();
            case "setRatingEvent":
                JsonObject re = JsonParser.parseString(body).getAsJsonObject();
                ratings.put(user + ":" + re.get("infotainmentRef").getAsInt(), re);
                return ok();
            case "getEvents":
                return events(data);
            case "getJsonRss":
                return feed(q.get("rss"));
            case "getMyCampaignInfos":
                return campaignInfos(data, user);
            case "subscribeToLoyaltyCampaign":
                return subscribe(data, user, q.get("cid"));
            case "getMyLoyaltyVoucherTypes":
                return data.getAsJsonObject("loyalty").get("voucherTypes");
            case "setLoyaltyEvents":
                for (JsonElement e : JsonParser.parseString(body).getAsJsonArray()) {
                    JsonObject ev = e.getAsJsonObject();
                    String ref = ev.get("eventTypeParams").getAsString().replace("campaignInfoRef==", "");
                    Map<Integer, Double> account = points.computeIfAbsent(ev.get("userId").getAsString(), u -> new HashMap<>());
                    account.merge(Integer.parseInt(ref), -ev.get("eventValue").getAsDouble(), Double::sum);
                }
                return ok();
            case "beacons":
            case "getAppFeatures":
            case "getAppFeatureInstances":
                return data.get(name);
            case "getGeofences":
            case "getGeofences2":
            case "getStoreList":
            case "getDishList":
            case "getCarParks":
            case "getMyPropertySegment":
                // These lookups answer an empty list whatever the data file or query holds, so
                // from this stub the app sees no geofences, stores, dishes, car parks or property
                // segments.
                return new JsonArray();
            case "updateDeviceFcm":
                // The FCM token is kept per user token in memory only.
                fcmTokens.put(q.getOrDefault("userToken", ""), q.get("fcmToken"));
                return ok();
            case "setTrackEvents":
            case "setActivity":
            case "setMyTracks":
            case "getTid":
                // Tracking, activity and track uploads, and getTid, answer OK without reading the
                // body or query; nothing of them is kept.
                return ok();
            default:
                throw new Failure(404, "no endpoint " + name);
        }
    }

    private static JsonObject ok() {
        JsonObject ok = new JsonObject();
        ok.addProperty("result", "OK");
        return ok;
    }

    /** The content package for one language: campaigns keep only their content in that language. */
    private static JsonObject contentPackage(JsonObject data, String lang) throws Failure {
        JsonArray languages = data.getAsJsonArray("languages");
        if (!languages.contains(new JsonPrimitive(lang))) {
            throw new Failure(404, "no content in language " + lang);
        }
        long now = System.currentTimeMillis();
        JsonArray campaigns = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("campaign")) {
            JsonObject c = e.getAsJsonObject().deepCopy();
            JsonArray content = new JsonArray();
            for (JsonElement i : c.getAsJsonArray("campaignContent")) {
                if (lang.equals(i.getAsJsonObject().get("language").getAsString())) {
                    content.add(i);
                }
            }
            if (content.isEmpty()) {
                continue;
            }
            c.add("campaignContent", content);
            c.addProperty("validFrom", now + c.remove("startsInDays").getAsLong() * DAY);
            c.addProperty("validTill", now + c.remove("endsInDays").getAsLong() * DAY);
            campaigns.add(c);
        }
        JsonObject pkg = new JsonObject();
        pkg.add("campaign", campaigns);
        for (String section : new String[] {"infotainmentType", "infotainmentTypeIcon", "onboarding", "banner", "geofence", "property", "habitConfig"}) {
            pkg.add(section, data.get(section));
        }
        pkg.add("languages", languages);
        return pkg;
    }

    /** Events with their days placed relative to today (dayOffset) and times of day ("HH:mm"). */
    private static JsonArray events(JsonObject data) {
        SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        long today = System.currentTimeMillis() / DAY * DAY;
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("events")) {
            JsonObject ev = e.getAsJsonObject().deepCopy();
            JsonArray days = ev.getAsJsonArray("eventDays");
            long first = Long.MAX_VALUE;
            long last = Long.MIN_VALUE;
            for (JsonElement d : days) {
                JsonObject day = d.getAsJsonObject();
                long start = today + day.remove("dayOffset").getAsLong() * DAY;
                day.addProperty("day", iso.format(new Date(start)));
                for (JsonElement a : day.getAsJsonArray("agendaItems")) {
                    JsonObject item = a.getAsJsonObject();
                    long begin = start + minutes(item.remove("begin").getAsString());
                    long end = start + minutes(item.remove("end").getAsString());
                    item.addProperty("beginTime", iso.format(new Date(begin)));
                    item.addProperty("endTime", iso.format(new Date(end)));
                    first = Math.min(first, begin);
                    last = Math.max(last, end);
                }
            }
            ev.addProperty("fromDate", iso.format(new Date(first)));
            ev.addProperty("tillDate", iso.format(new Date(last)));
            out.add(ev);
        }
        return out;
    }

    private static long minutes(String hhmm) {
        String[] t = hhmm.split(":");
        return (Integer.parseInt(t[0]) * 60L + Integer.parseInt(t[1])) * 60 * 1000;
    }

    /** A feed of this server (/rss/...) converted to {"rss": {"channel": {..., "item": [...]}}}. */
    private static JsonObject feed(String url) throws Failure, IOException {
        URI uri = URI.create(url == null ? "" : url);
        if (uri.getPath() == null || !uri.getPath().startsWith("/rss/") || uri.getPath().contains("..")) {
            throw new Failure(404, "feed not reachable: " + url);
        }
        Path file = StubServer.data(uri.getPath().substring(1));
        if (!Files.isRegularFile(file)) {
            throw new Failure(404, "no feed " + url);
        }
        String base = uri.getScheme() + "://" + uri.getAuthority();
        String xml = Files.readString(file).replace("{base}", base);
        try {
            Element channel = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)))
                    .getElementsByTagName("channel").item(0);
            JsonObject ch = new JsonObject();
            ch.addProperty("title", text(channel, "title"));
            ch.addProperty("link", text(channel, "link"));
            JsonArray items = new JsonArray();
            NodeList nodes = channel.getElementsByTagName("item");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element it = (Element) nodes.item(i);
                JsonObject item = new JsonObject();
                item.addProperty("id", i + 1);
                item.addProperty("title", text(it, "title"));
                item.addProperty("link", text(it, "link"));
                item.addProperty("description", text(it, "description"));
                Node enclosure = it.getElementsByTagName("enclosure").item(0);
                if (enclosure != null) {
                    JsonObject enc = new JsonObject();
                    enc.addProperty("url", ((Element) enclosure).getAttribute("url"));
                    enc.addProperty("type", ((Element) enclosure).getAttribute("type"));
                    item.add("enclosure", enc);
                }
                items.add(item);
            }
            ch.add("item", items);
            JsonObject rss = new JsonObject();
            rss.add("channel", ch);
            JsonObject out = new JsonObject();
            out.add("rss", rss);
            return out;
        } catch (Exception e) {
            throw new Failure(502, "feed unreadable: " + e.getMessage());
        }
    }

    private static String text(Element parent, String tag) {
        Node n = parent.getElementsByTagName(tag).item(0);
        return n == null ? "" : n.getTextContent().trim();
    }

    /**
     * The loyalty campaign infos as one user sees them: status 1 once subscribed (campaigns with
     * subscriptionType 0 need no subscription), 2 while open to subscribe, and the account holding
     * that user's points.
     */
    private JsonArray campaignInfos(JsonObject data, String user) {
        Map<Integer, Double> account = points.getOrDefault(user, Map.of());
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonObject("loyalty").getAsJsonArray("campaignInfos")) {
            JsonObject info = e.getAsJsonObject().deepCopy();
            int id = info.get("id").getAsInt();
            boolean open = info.getAsJsonObject("loyaltyCampaignRef").get("subscriptionType").getAsInt() == 0;
            info.addProperty("status", open || account.containsKey(id) ? 1 : 2);
            JsonObject acc = info.getAsJsonObject("loyaltyAccount");
            acc.addProperty("accountValue", acc.get("accountValue").getAsDouble() + account.getOrDefault(id, 0.0));
            out.add(info);
        }
        return out;
    }

    private JsonObject subscribe(JsonObject data, String user, String cid) throws Failure {
        for (JsonElement e : data.getAsJsonObject("loyalty").getAsJsonArray("campaignInfos")) {
            JsonObject info = e.getAsJsonObject();
            if (info.getAsJsonObject("loyaltyCampaignRef").get("id").getAsString().equals(cid)) {
                points.computeIfAbsent(user, u -> new HashMap<>()).putIfAbsent(info.get("id").getAsInt(), 0.0);
                return ok();
            }
        }
        throw new Failure(404, "no loyalty campaign " + cid);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null) {
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) {
                    q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }
}
