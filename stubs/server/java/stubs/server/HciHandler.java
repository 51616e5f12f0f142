/*
 * STAND-IN for the HCI timetable server. Answers the HCI JSON requests the app sends (LocMatch,
 * LocSearch, LocGeoPos, LocDetails, StationBoard, TripSearch with earlier/later contexts and walks from and to places, JourneyDetails,
 * JourneyMatch, JourneyGeoPos, HimSearch, ServerInfo, TariffSearch and the Subscr* methods), each computed from the request and
 * the timetable in stubs/server/data/hci-timetable.json. Subscriptions live in memory.
 * The push side (POST /push/send): what the server does when a monitored subscription changes. It
 * adds the message to the subscription's history (eventL in SubscrDetails) and answers the data it
 * would push to the device; no push service is reached from here, so the caller delivers it.
 */
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class HciHandler implements HttpHandler {

    static final class ServiceError extends Exception {
        final String code;

        ServiceError(String code, String text) {
            super(text);
            this.code = code;
        }
    }

    record Stop(String id, String name, int x, int y) {
    }

    record Line(int index, String name, int cls, String cat, String operator, List<String> stops, int[] minutes, List<String> platforms,
                int first, int last, int every) {
    }

    /** One run of a line in one direction; stops are in travel order. */
    record Trip(Line line, int dir, int start, String date) {
        int size() {
            return line.stops.size();
        }

        String stop(int pos) {
            return line.stops.get(dir == 0 ? pos : size() - 1 - pos);
        }

        String platform(int pos) {
            return line.platforms.get(dir == 0 ? pos : size() - 1 - pos);
        }

        int time(int pos) {
            int[] m = line.minutes;
            return start + (dir == 0 ? m[pos] : m[m.length - 1] - m[m.length - 1 - pos]);
        }

        int pos(String stopId) {
            for (int i = 0; i < size(); i++) {
                if (stop(i).equals(stopId)) {
                    return i;
                }
            }
            return -1;
        }

        /** The same run with its times counted from the given number of days later. */
        Trip plus(int days) {
            return new Trip(line, dir, start - 1440 * days, LocalDate.parse(date, DATE).plusDays(days).format(DATE));
        }

        /** The same run counted from its own day (a run of the day before or after the asked one starts before 0 or from 1440 on). */
        Trip own() {
            return plus(Math.floorDiv(start, 1440));
        }

        String jid() {
            Trip own = own();
            return "J|" + line.index + "|" + dir + "|" + own.start + "|" + own.date;
        }
    }

    record Leg(Trip trip, int from, int to) {
    }

    /** The walk between a place a request names by its coordinate and the stop found for it: straight-line metres and minutes. */
    record Walk(JsonObject loc, int dist, int min) {
    }

    record Conn(List<Leg> legs) {
        int dep() {
            Leg l = legs.get(0);
            return l.trip.time(l.from);
        }

        int arr() {
            Leg l = legs.get(legs.size() - 1);
            return l.trip.time(l.to);
        }
    }

    /** Collects the locations, products and operators an answer refers to by index. */
    final class Common {
        final Map<String, Integer> locX = new LinkedHashMap<>();
        final Map<Integer, Integer> prodX = new LinkedHashMap<>();
        final Map<String, Integer> opX = new LinkedHashMap<>();
        final JsonArray locL = new JsonArray();
        final JsonArray prodL = new JsonArray();
        final JsonArray opL = new JsonArray();

        int loc(String stopId) {
            return locX.computeIfAbsent(stopId, id -> {
                locL.add(location(stops.get(id), null));
                return locL.size() - 1;
            });
        }

        /** A place of the request (address, point of interest, coordinate), once per coordinate. */
        int place(JsonObject loc) {
            JsonObject crd = loc.getAsJsonObject("crd");
            return locX.computeIfAbsent(crd.get("x") + "," + crd.get("y"), key -> {
                JsonObject l = new JsonObject();
                l.addProperty("type", str(loc, "type"));
                l.addProperty("name", str(loc, "name"));
                l.add("crd", crd);
                locL.add(l);
                return locL.size() - 1;
            });
        }

        int prod(Line line) {
            return prodX.computeIfAbsent(line.index, i -> {
                int op = opX.computeIfAbsent(line.operator, name -> {
                    JsonObject o = new JsonObject();
                    o.addProperty("name", name);
                    opL.add(o);
                    return opL.size() - 1;
                });
                JsonObject p = new JsonObject();
                p.addProperty("name", line.name);
                p.addProperty("nameS", line.name);
                p.addProperty("number", line.name);
                p.addProperty("pid", "L" + line.index);
                p.addProperty("cls", line.cls);
                p.addProperty("oprX", op);
                JsonObject ctx = new JsonObject();
                ctx.addProperty("name", line.name);
                ctx.addProperty("line", line.name);
                ctx.addProperty("num", line.name);
                ctx.addProperty("catOut", line.cat);
                p.add("prodCtx", ctx);
                prodL.add(p);
                return prodL.size() - 1;
            });
        }

        JsonObject json() {
            JsonObject c = new JsonObject();
            c.add("locL", locL);
            c.add("prodL", prodL);
            c.add("opL", opL);
            return c;
        }
    }

    private static final DateTimeFormatter DATE = DateTimeFormatter.BASIC_ISO_DATE;

    private final Map<String, Stop> stops = new LinkedHashMap<>();
    private final List<Line> lines = new ArrayList<>();
    private final JsonArray messages;
    private final JsonArray events;
    private final JsonArray eventGroups;
    private final String aid;
    private final Map<String, JsonObject> users = new HashMap<>();
    /** The walks of the connections found, named in their reconstruction keys by their place in this list. */
    private final List<List<Walk>> walks = new ArrayList<>();
    private final Map<String, Map<Integer, JsonObject>> subscriptions = new HashMap<>();
    private int nextSubscrId = 1;

    HciHandler() {
        JsonObject data;
        try {
            data = JsonParser.parseString(Files.readString(StubServer.data("hci-timetable.json"))).getAsJsonObject();
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
        aid = data.get("aid").getAsString();
        for (JsonElement e : data.getAsJsonArray("stops")) {
            JsonObject s = e.getAsJsonObject();
            stops.put(s.get("id").getAsString(), new Stop(s.get("id").getAsString(), s.get("name").getAsString(),
                    (int) Math.round(s.get("lon").getAsDouble() * 1e6), (int) Math.round(s.get("lat").getAsDouble() * 1e6)));
        }
        Gson gson = new Gson();
        for (JsonElement e : data.getAsJsonArray("lines")) {
            JsonObject l = e.getAsJsonObject();
            lines.add(new Line(lines.size(), l.get("name").getAsString(), l.get("cls").getAsInt(), l.get("cat").getAsString(), l.get("operator").getAsString(),
                    List.of(gson.fromJson(l.get("stops"), String[].class)), gson.fromJson(l.get("minutes"), int[].class),
                    List.of(gson.fromJson(l.get("platforms"), String[].class)), clock(l.get("first").getAsString()),
                    clock(l.get("last").getAsString()), l.get("every").getAsInt()));
        }
        messages = data.getAsJsonArray("messages");
        events = data.has("events") ? data.getAsJsonArray("events") : new JsonArray();
        eventGroups = data.has("eventGroups") ? data.getAsJsonArray("eventGroups") : new JsonArray();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String raw = "GET".equals(exchange.getRequestMethod()) ? exchange.getRequestURI().getRawQuery() : StubServer.body(exchange);
        JsonObject result = new JsonObject();
        result.addProperty("err", "OK");
        int brace = raw == null ? -1 : raw.indexOf('{');
        JsonObject request = null;
        try {
            request = JsonParser.parseString(raw.substring(brace)).getAsJsonObject();
        } catch (Exception e) {
            result.addProperty("err", "PARSE");
            result.addProperty("errTxt", "request is no HCI JSON");
        }
        if (request != null) {
            copy(request, result, "ver");
            copy(request, result, "lang");
            copy(request, result, "id");
            JsonObject auth = obj(request, "auth");
            if (auth == null || !aid.equals(str(auth, "aid"))) {
                result.addProperty("err", "AUTH");
                result.addProperty("errTxt", "unknown aid");
            } else {
                JsonArray svcResL = new JsonArray();
                JsonArray frames = request.has("svcReqL") ? request.getAsJsonArray("svcReqL") : new JsonArray();
                for (JsonElement f : frames) {
                    svcResL.add(answer(f.getAsJsonObject()));
                }
                result.add("svcResL", svcResL);
            }
        }
        StubServer.send(exchange, 200, "application/json; charset=utf-8", result.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JsonObject answer(JsonObject frame) {
        JsonObject out = new JsonObject();
        String meth = str(frame, "meth");
        out.addProperty("meth", meth);
        copy(frame, out, "id");
        JsonObject req = obj(frame, "req");
        if (req == null) {
            req = new JsonObject();
        }
        try {
            JsonObject res = switch (String.valueOf(meth)) {
                case "LocMatch" -> locMatch(req);
                case "LocSearch" -> locSearch(req);
                case "LocGeoPos" -> locGeoPos(req);
                case "LocDetails" -> locDetails(req);
                case "EventLocGeoPos" -> eventLocGeoPos(req);
                case "StationBoard" -> stationBoard(req);
                case "TripSearch" -> tripSearch(req);
                case "Reconstruction" -> reconstruction(req);
                case "JourneyDetails" -> journeyDetails(req);
                case "JourneyMatch" -> journeyMatch(req);
                case "JourneyGeoPos" -> journeyGeoPos(req);
                case "HimSearch" -> himSearch(req);
                case "ServerInfo" -> serverInfo();
                case "TariffSearch" -> tariffSearch(req);
                default -> {
                    if (meth != null && meth.startsWith("Subscr")) {
                        yield subscription(meth, req);
                    }
                    throw new ServiceError("METHOD", "method not offered: " + meth);
                }
            };
            out.addProperty("err", "OK");
            out.add("res", res);
        } catch (ServiceError e) {
            out.addProperty("err", e.code);
            out.addProperty("errTxt", e.getMessage());
        } catch (RuntimeException e) {
            out.addProperty("err", "PARAMETER");
            out.addProperty("errTxt", String.valueOf(e.getMessage()));
        }
        return out;
    }

    // ---- locations

    private JsonObject locMatch(JsonObject req) throws ServiceError {
        JsonObject input = obj(req, "input");
        String query = input == null ? null : str(input, "query");
        if (query == null && input != null && obj(input, "loc") != null) {
            query = str(obj(input, "loc"), "name");
            // a location to refine comes back by its lid only
            if (query == null) {
                query = stopOf(obj(input, "loc")).id;
            }
        }
        Common common = new Common();
        JsonObject match = new JsonObject();
        match.add("locL", namedLocations(query, input == null ? null : integer(input, "maxLoc")));
        if (input != null) {
            copy(input, match, "field");
        }
        JsonObject res = new JsonObject();
        res.add("common", common.json());
        res.add("match", match);
        return res;
    }

    private JsonObject locSearch(JsonObject req) {
        JsonObject res = new JsonObject();
        res.add("common", new Common().json());
        res.add("locL", namedLocations(str(req, "query"), integer(req, "maxLoc")));
        // Only the query text and maxLoc are read, and the common block is always empty because
        // each location is written out in full.
        return res;
    }

    private JsonArray namedLocations(String query, Integer max) {
        JsonArray locL = new JsonArray();
        String q = query == null ? "" : query.replace("?", "").trim().toLowerCase(Locale.ROOT);
        List<Stop> found = new ArrayList<>();
        for (Stop s : stops.values()) {
            String name = s.name.toLowerCase(Locale.ROOT);
            if (!q.isEmpty() && (name.contains(q) || s.id.equals(q))) {
                found.add(s);
            }
        }
        found.sort(Comparator.comparing((Stop s) -> !s.name.toLowerCase(Locale.ROOT).startsWith(q)).thenComparing(Stop::name));
        for (Stop s : found.subList(0, Math.min(found.size(), max == null || max <= 0 ? 20 : max))) {
            locL.add(location(s, null));
        }
        return locL;
    }

    /** The events of the timetable on the requested day (yyyyMMdd): those whose weekdays (1 = Monday) include it. */
    private JsonObject eventLocGeoPos(JsonObject req) throws ServiceError {
        String date = str(req, "date");
        LocalDate day;
        try {
            day = LocalDate.parse(String.valueOf(date), DATE);
        } catch (java.time.format.DateTimeParseException e) {
            throw new ServiceError("PARAMETER", "date needed");
        }
        Common common = new Common();
        JsonArray evtLocL = new JsonArray();
        JsonArray evtL = new JsonArray();
        for (JsonElement e : events) {
            JsonObject event = e.getAsJsonObject();
            if (event.get("weekdays").getAsString().indexOf((char) ('0' + day.getDayOfWeek().getValue())) < 0) {
                continue;
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("eventX", evtLocL.size());
            entry.addProperty("locX", common.loc(event.get("stop").getAsString()));
            entry.addProperty("date", date);
            entry.addProperty("time", event.get("time").getAsString());
            evtLocL.add(entry);
            JsonObject evt = new JsonObject();
            copy(event, evt, "name");
            copy(event, evt, "desc");
            copy(event, evt, "groupId");
            evtL.add(evt);
        }
        JsonObject res = new JsonObject();
        JsonObject commonJson = common.json();
        commonJson.add("evtL", evtL);
        res.add("common", commonJson);
        res.add("evtLocL", evtLocL);
        return res;
    }

    private JsonObject locGeoPos(JsonObject req) throws ServiceError {
        JsonObject ring = obj(req, "ring");
        JsonObject rect = obj(req, "rect");
        int cx, cy;
        int maxDist = Integer.MAX_VALUE;
        if (ring != null && obj(ring, "cCrd") != null) {
            cx = integer(obj(ring, "cCrd"), "x");
            cy = integer(obj(ring, "cCrd"), "y");
            Integer m = integer(ring, "maxDist");
            maxDist = m == null ? 1000 : m;
        } else if (rect != null && obj(rect, "llCrd") != null && obj(rect, "urCrd") != null) {
            cx = (integer(obj(rect, "llCrd"), "x") + integer(obj(rect, "urCrd"), "x")) / 2;
            cy = (integer(obj(rect, "llCrd"), "y") + integer(obj(rect, "urCrd"), "y")) / 2;
        } else {
            throw new ServiceError("PARAMETER", "ring or rect needed");
        }
        List<Stop> near = new ArrayList<>();
        for (Stop s : stops.values()) {
            boolean inside = rect == null || ring != null
                    || (s.x >= integer(obj(rect, "llCrd"), "x") && s.x <= integer(obj(rect, "urCrd"), "x")
                    && s.y >= integer(obj(rect, "llCrd"), "y") && s.y <= integer(obj(rect, "urCrd"), "y"));
            if (inside && distance(s, cx, cy) <= maxDist) {
                near.add(s);
            }
        }
        near.sort(Comparator.comparingInt(s -> distance(s, cx, cy)));
        Integer max = integer(req, "maxLoc");
        JsonArray locL = new JsonArray();
        for (Stop s : near.subList(0, Math.min(near.size(), max == null || max <= 0 ? 50 : max))) {
            locL.add(location(s, distance(s, cx, cy)));
        }
        JsonObject res = new JsonObject();
        res.add("common", new Common().json());
        res.add("locL", locL);
        return res;
    }

    /** The requested stops, each with the lines that serve it (pRefL into common.prodL); other locations as sent. */
    private JsonObject locDetails(JsonObject req) throws ServiceError {
        Common common = new Common();
        JsonArray locL = new JsonArray();
        for (JsonElement e : req.has("locL") ? req.getAsJsonArray("locL") : new JsonArray()) {
            if (!"S".equals(str(e.getAsJsonObject(), "type"))) {
                locL.add(e);
                continue;
            }
            Stop stop = stopOf(e.getAsJsonObject());
            JsonObject l = location(stop, null);
            JsonArray pRefL = new JsonArray();
            for (Line line : lines) {
                if (line.stops.contains(stop.id)) {
                    pRefL.add(common.prod(line));
                }
            }
            l.add("pRefL", pRefL);
            locL.add(l);
        }
        JsonObject res = new JsonObject();
        res.add("common", common.json());
        res.add("locL", locL);
        return res;
    }

    private JsonObject location(Stop s, Integer dist) {
        JsonObject l = new JsonObject();
        l.addProperty("lid", "A=1@O=" + s.name + "@X=" + s.x + "@Y=" + s.y + "@L=" + s.id + "@");
        l.addProperty("type", "S");
        l.addProperty("name", s.name);
        l.addProperty("extId", s.id);
        // a stop of the timetable: found, nothing to refine
        l.addProperty("state", "F");
        JsonObject crd = new JsonObject();
        crd.addProperty("x", s.x);
        crd.addProperty("y", s.y);
        l.add("crd", crd);
        int pCls = 0;
        for (Line line : lines) {
            if (line.stops.contains(s.id)) {
                pCls |= line.cls;
            }
        }
        l.addProperty("pCls", pCls);
        if (dist != null) {
            l.addProperty("dist", dist);
        }
        return l;
    }

    /** Finds the stop a request location names: by extId, by the L= part of its lid, by name, or the nearest to its coordinate. */
    private Stop stopOf(JsonObject loc) throws ServiceError {
        if (loc != null) {
            String extId = str(loc, "extId");
            if (extId != null && stops.containsKey(extId)) {
                return stops.get(extId);
            }
            String lid = str(loc, "lid");
            if (lid != null) {
                int i = lid.indexOf("L=");
                String id = i >= 0 ? lid.substring(i + 2).split("@")[0] : lid;
                if (stops.containsKey(id)) {
                    return stops.get(id);
                }
            }
            String name = str(loc, "name");
            for (Stop s : stops.values()) {
                if (s.name.equalsIgnoreCase(name)) {
                    return s;
                }
            }
            JsonObject crd = obj(loc, "crd");
            if (crd != null && integer(crd, "x") != null && integer(crd, "y") != null) {
                Stop best = null;
                for (Stop s : stops.values()) {
                    if (best == null || distance(s, integer(crd, "x"), integer(crd, "y")) < distance(best, integer(crd, "x"), integer(crd, "y"))) {
                        best = s;
                    }
                }
                if (distance(best, integer(crd, "x"), integer(crd, "y")) <= 1500) {
                    return best;
                }
            }
        }
        throw new ServiceError("LOCATION", "location unknown");
    }

    // ---- departures, journeys

    /** The runs of the day before, the day and the day after, timed from the day's start: answers go on past midnight. */
    private List<Trip> trips(String date) {
        List<Trip> all = new ArrayList<>();
        for (Line line : lines) {
            for (int dir = 0; dir < 2; dir++) {
                for (int day = -1; day <= 1; day++) {
                    for (int t = line.first; t <= line.last; t += line.every) {
                        all.add(new Trip(line, dir, t + 1440 * day, date));
                    }
                }
            }
        }
        return all;
    }

    private JsonObject stationBoard(JsonObject req) throws ServiceError {
        // a scanned QR code of a stop comes with the app's stand-in location "QR-Code": the code names the stop
        Stop stop = stopOf(req.has("qrCode") ? qrCodeStop(str(req, "qrCode")) : obj(req, "stbLoc"));
        String date = date(str(req, "date"));
        int from = time(str(req, "time"));
        boolean arrivals = String.valueOf(str(req, "type")).startsWith("ARR");
        Integer dur = integer(req, "dur");
        Integer maxJny = integer(req, "maxJny");
        // The direction: departures that reach its stop later, arrivals that come from it
        Stop dir = obj(req, "dirLoc") != null ? stopOf(obj(req, "dirLoc")) : null;
        List<Object[]> events = new ArrayList<>();
        for (Trip trip : trips(date)) {
            int pos = trip.pos(stop.id);
            if (pos < 0 || (arrivals ? pos == 0 : pos == trip.size() - 1) || !passes(trip.line, req.getAsJsonArray("jnyFltrL"))
                    || dir != null && (arrivals ? trip.pos(dir.id) < 0 || trip.pos(dir.id) >= pos : trip.pos(dir.id) <= pos)) {
                continue;
            }
            int t = trip.time(pos);
            if (t >= from && (dur == null || dur <= 0 || t <= from + dur)) {
                events.add(new Object[]{trip, pos, t});
            }
        }
        events.sort(Comparator.comparingInt(e -> (Integer) e[2]));
        int limit = maxJny != null && maxJny > 0 ? maxJny : (dur != null && dur > 0 ? 200 : 20);
        Common common = new Common();
        JsonArray jnyL = new JsonArray();
        for (Object[] e : events.subList(0, Math.min(limit, events.size()))) {
            Trip trip = ((Trip) e[0]).own();
            JsonObject jny = journey(trip, common, false);
            if (arrivals) {
                // an arrival comes from the trip's first stop
                jny.addProperty("dirTxt", stops.get(trip.stop(0)).name);
            }
            jny.add("stbStop", journeyStop(trip, (Integer) e[1], common, !arrivals, arrivals));
            jnyL.add(jny);
        }
        JsonObject res = new JsonObject();
        res.addProperty("type", arrivals ? "ARR" : "DEP");
        res.add("jnyL", jnyL);
        res.add("common", common.json());
        return res;
    }

    /** The stop a stop's QR code names: a link with stop=<id, lid or name>, or the stop's id, lid or name itself. */
    private static JsonObject qrCodeStop(String code) {
        int i = code.indexOf("stop=");
        String stop = java.net.URLDecoder.decode(i < 0 ? code : code.substring(i + 5).split("&")[0], StandardCharsets.UTF_8);
        JsonObject loc = new JsonObject();
        loc.addProperty("extId", stop);
        loc.addProperty("lid", stop);
        loc.addProperty("name", stop);
        return loc;
    }

    /** The journey filters the app sends: PROD with a product bit mask, LINE with line names; EXC drops, INC and BIT keep. */
    private boolean passes(Line line, JsonArray filters) {
        if (filters == null) {
            return true;
        }
        for (JsonElement f : filters) {
            JsonObject o = f.getAsJsonObject();
            String type = str(o, "type");
            String value = str(o, "value");
            if (value == null) {
                continue;
            }
            boolean hit;
            if ("PROD".equals(type)) {
                // BIT: one character per product class, lowest bit first ("0011" is classes 4 and 8).
                int mask = "BIT".equals(str(o, "mode"))
                        ? Integer.parseInt(new StringBuilder(value.trim()).reverse().toString(), 2) : Integer.parseInt(value.trim());
                hit = (mask & line.cls) != 0;
            } else if ("LINE".equals(type)) {
                hit = List.of(value.split(",")).contains(line.name);
            } else {
                continue;
            }
            if ("EXC".equals(str(o, "mode")) == hit) {
                return false;
            }
        }
        return true;
    }

    private JsonObject journey(Trip trip, Common common, boolean withStops) {
        JsonObject jny = new JsonObject();
        jny.addProperty("jid", trip.jid());
        jny.addProperty("date", trip.date);
        jny.addProperty("prodX", common.prod(trip.line));
        jny.addProperty("dirTxt", stops.get(trip.stop(trip.size() - 1)).name);
        // Every journey is marked reachable and carries subscription state "U", whatever the trip
        // or the request.
        jny.addProperty("isRchbl", true);
        jny.addProperty("subscr", "U");
        if (withStops) {
            JsonArray stopL = new JsonArray();
            for (int i = 0; i < trip.size(); i++) {
                stopL.add(journeyStop(trip, i, common, i < trip.size() - 1, i > 0));
            }
            jny.add("stopL", stopL);
        }
        return jny;
    }

    private JsonObject journeyStop(Trip trip, int pos, Common common, boolean dep, boolean arr) {
        JsonObject s = new JsonObject();
        s.addProperty("locX", common.loc(trip.stop(pos)));
        s.addProperty("idx", pos);
        String platform = trip.platform(pos);
        if (arr) {
            // Only planned times are written (aTimeS, dTimeS). No real-time time is ever set, so
            // no journey shows a delay.
            s.addProperty("aTimeS", fmt(trip.time(pos)));
            if (!platform.isEmpty()) {
                s.add("aPltfS", platform(platform));
            }
        }
        if (dep) {
            s.addProperty("dTimeS", fmt(trip.time(pos)));
            if (!platform.isEmpty()) {
                s.add("dPltfS", platform(platform));
            }
        }
        return s;
    }

    private static JsonObject platform(String text) {
        JsonObject p = new JsonObject();
        p.addProperty("type", "PL");
        p.addProperty("txt", text);
        return p;
    }

    private Trip tripOf(String jid) throws ServiceError {
        String[] p = jid == null ? new String[0] : jid.split("\\|");
        try {
            Trip trip = new Trip(lines.get(Integer.parseInt(p[1])), Integer.parseInt(p[2]), Integer.parseInt(p[3]), p[4]);
            Line l = trip.line;
            if (!"J".equals(p[0]) || trip.dir > 1 || trip.start < l.first || trip.start > l.last || (trip.start - l.first) % l.every != 0) {
                throw new IllegalArgumentException();
            }
            return trip;
        } catch (RuntimeException e) {
            throw new ServiceError("PARAMETER", "unknown journey " + jid);
        }
    }

    private JsonObject journeyDetails(JsonObject req) throws ServiceError {
        Trip trip = tripOf(str(req, "jid"));
        Common common = new Common();
        JsonObject jny = journey(trip, common, true);
        // A journey running at the request's time (today; now, when it names none) gets its position, as in JourneyGeoPos; the trip's times count from its own day
        int now = time(str(req, "time")) + 1440 * (int) ChronoUnit.DAYS.between(LocalDate.parse(trip.date, DATE), LocalDate.parse(date(null), DATE));
        if (trip.time(0) <= now && now <= trip.time(trip.size() - 1)) {
            jny.add("pos", position(trip, now));
        }
        JsonObject res = new JsonObject();
        res.add("journey", jny);
        res.add("common", common.json());
        return res;
    }

    private JsonObject journeyMatch(JsonObject req) throws ServiceError {
        String input = str(req, "input");
        if (input == null || input.isBlank()) {
            throw new ServiceError("PARAMETER", "no train name");
        }
        String date = date(str(req, "date"));
        int from = time(str(req, "time"));
        Common common = new Common();
        JsonArray jnyL = new JsonArray();
        for (Trip trip : trips(date)) {
            if (trip.line.name.equalsIgnoreCase(input.trim()) && trip.time(0) >= from && jnyL.size() < 20) {
                jnyL.add(journey(trip.own(), common, true));
            }
        }
        JsonObject res = new JsonObject();
        res.add("jnyL", jnyL);
        res.add("common", common.json());
        return res;
    }

    /** The vehicles running at the request time whose position is inside the requested rectangle. */
    private JsonObject journeyGeoPos(JsonObject req) throws ServiceError {
        JsonObject rect = req.getAsJsonObject("rect");
        if (rect == null) {
            throw new ServiceError("PARAMETER", "no rectangle");
        }
        JsonObject ll = rect.getAsJsonObject("llCrd"), ur = rect.getAsJsonObject("urCrd");
        String date = date(str(req, "date"));
        int now = time(str(req, "time"));
        // now to the second when the request names no time, so that the vehicles move on between refreshes
        double at = str(req, "time") == null ? LocalTime.now().toSecondOfDay() / 60.0 : now;
        Integer max = integer(req, "maxJny");
        Common common = new Common();
        JsonArray jnyL = new JsonArray();
        for (Trip trip : trips(date)) {
            if (trip.time(0) > now || trip.time(trip.size() - 1) < now || (max != null && jnyL.size() >= max)) {
                continue;
            }
            JsonObject pos = position(trip, at);
            if (pos.get("x").getAsInt() >= ll.get("x").getAsInt() && pos.get("x").getAsInt() <= ur.get("x").getAsInt()
                    && pos.get("y").getAsInt() >= ll.get("y").getAsInt() && pos.get("y").getAsInt() <= ur.get("y").getAsInt()) {
                JsonObject jny = journey(trip.own(), common, true);
                jny.add("pos", pos);
                jnyL.add(jny);
            }
        }
        JsonObject res = new JsonObject();
        res.add("jnyL", jnyL);
        res.add("common", common.json());
        return res;
    }

    /** Where the trip is at the minute: on the way between the two stops around it, in proportion to the time. */
    private JsonObject position(Trip trip, double minute) {
        int i = 0;
        while (i < trip.size() - 2 && trip.time(i + 1) < minute) {
            i++;
        }
        Stop a = stops.get(trip.stop(i)), b = stops.get(trip.stop(i + 1));
        // The vehicle moves in a straight line between the two stops' coordinates, not along a
        // track: halfway in time between stops at x 1000000 and x 1002000 gives x 1001000.
        double f = Math.min(1, Math.max(0, (minute - trip.time(i)) / (double) Math.max(1, trip.time(i + 1) - trip.time(i))));
        JsonObject crd = new JsonObject();
        crd.addProperty("x", (int) Math.round(a.x() + f * (b.x() - a.x())));
        crd.addProperty("y", (int) Math.round(a.y() + f * (b.y() - a.y())));
        return crd;
    }

    // ---- trip search

    private JsonObject tripSearch(JsonObject req) throws ServiceError {
        Stop from = stopOf(first(req, "depLocL"));
        Stop to = stopOf(first(req, "arrLocL"));
        if (from.equals(to)) {
            throw new ServiceError("LOCATIONS_TOO_CLOSE", "start and destination are the same stop");
        }
        Walk walkFrom = walk(first(req, "depLocL"), from), walkTo = walk(first(req, "arrLocL"), to);
        String date = date(str(req, "outDate"));
        boolean forward = !Boolean.FALSE.equals(bool(req, "outFrwd"));
        // The first ride leaves after the walk to its stop, the last ride arrives before the walk from its stop
        int time = time(str(req, "outTime")) + (forward ? (walkFrom == null ? 0 : walkFrom.min) : -(walkTo == null ? 0 : walkTo.min));
        boolean departBefore = false;
        String ctx = str(req, "ctxScr");
        if (ctx != null) {
            String[] p = ctx.split("\\|");
            if (p.length != 3) {
                throw new ServiceError("CONTEXT", "bad scroll context");
            }
            forward = "F".equals(p[0]);
            departBefore = !forward;
            date = p[1];
            time = Integer.parseInt(p[2]);
        }
        Integer num = integer(req, forward ? "numF" : "numB");
        int n = num != null && num > 0 ? num : 4;
        List<Conn> all = connections(from.id, to.id, date, req.getAsJsonArray("jnyFltrL"), integer(req, "maxChg"));
        List<Conn> picked = new ArrayList<>();
        if (forward) {
            for (Conn c : all) {
                if (c.dep() >= time && picked.size() < n) {
                    picked.add(c);
                }
            }
        } else {
            for (Conn c : all) {
                if (departBefore ? c.dep() < time : c.arr() <= time) {
                    picked.add(c);
                }
            }
            picked = new ArrayList<>(picked.subList(Math.max(0, picked.size() - n), picked.size()));
        }
        if (picked.isEmpty()) {
            throw new ServiceError("H890", "no connections found");
        }
        Common common = new Common();
        JsonArray outConL = new JsonArray();
        for (Conn c : picked) {
            outConL.add(connection(c, common, outConL.size(), date, walkFrom, walkTo));
        }
        JsonObject res = new JsonObject();
        res.add("outConL", outConL);
        // the timetable period the connections' service days (sDays) count from
        res.addProperty("fpB", periodBegin().format(DATE));
        res.addProperty("fpE", periodEnd().format(DATE));
        res.addProperty("outCtxScrB", scrollContext("B", date, picked.get(0).dep()));
        res.addProperty("outCtxScrF", scrollContext("F", date, picked.get(picked.size() - 1).dep() + 1));
        res.add("common", common.json());
        return res;
    }

    /** A scroll context: the direction, then the day and the minute of that day the next page counts from. */
    private static String scrollContext(String dir, String date, int minute) {
        return dir + "|" + LocalDate.parse(date, DATE).plusDays(Math.floorDiv(minute, 1440)).format(DATE) + "|" + Math.floorMod(minute, 1440);
    }

    /** Direct trips and trips with one change (2 minutes at least), earliest arrival per first trip, dominated ones dropped. */
    private List<Conn> connections(String from, String to, String date, JsonArray filters, Integer maxChg) {
        List<Trip> trips = new ArrayList<>();
        for (Trip t : trips(date)) {
            if (passes(t.line, filters)) {
                trips.add(t);
            }
        }
        List<Conn> found = new ArrayList<>();
        for (Trip t1 : trips) {
            int a = t1.pos(from);
            if (a < 0 || a == t1.size() - 1) {
                continue;
            }
            int b = t1.pos(to);
            if (b > a) {
                found.add(new Conn(List.of(new Leg(t1, a, b))));
                continue;
            }
            if (maxChg != null && maxChg < 1) {
                continue;
            }
            Conn best = null;
            for (int x = a + 1; x < t1.size(); x++) {
                for (Trip t2 : trips) {
                    if (t2.line == t1.line) {
                        continue;
                    }
                    int px = t2.pos(t1.stop(x));
                    int pb = t2.pos(to);
                    if (px >= 0 && pb > px && t2.time(px) >= t1.time(x) + 2) {
                        Conn c = new Conn(List.of(new Leg(t1, a, x), new Leg(t2, px, pb)));
                        if (best == null || c.arr() < best.arr()) {
                            best = c;
                        }
                    }
                }
            }
            if (best != null) {
                found.add(best);
            }
        }
        List<Conn> kept = new ArrayList<>();
        for (Conn c : found) {
            boolean dominated = false;
            for (Conn o : found) {
                if (o != c && o.dep() >= c.dep() && o.arr() <= c.arr()
                        && (o.dep() > c.dep() || o.arr() < c.arr() || o.legs.size() < c.legs.size())) {
                    dominated = true;
                    break;
                }
            }
            if (!dominated) {
                kept.add(c);
            }
        }
        kept.sort(Comparator.comparingInt(Conn::dep).thenComparingInt(Conn::arr));
        return kept;
    }

    /** A walk between a request location that is a place with a coordinate (not a stop) and its stop, at 75 m a minute (4.5 km/h); null for a stop. */
    private static Walk walk(JsonObject loc, Stop stop) {
        JsonObject crd = loc == null || "S".equals(str(loc, "type")) ? null : obj(loc, "crd");
        int dist = crd == null || integer(crd, "x") == null || integer(crd, "y") == null ? 0 : distance(stop, integer(crd, "x"), integer(crd, "y"));
        return dist == 0 ? null : new Walk(loc, dist, (dist + 74) / 75);
    }

    /** A walk section between two locations of common, leaving at the minute: one straight way to the target. */
    private static JsonObject walkSection(int fromX, int toX, String target, int minute, Walk walk) {
        JsonObject dep = new JsonObject();
        dep.addProperty("locX", fromX);
        dep.addProperty("dTimeS", fmt(minute));
        JsonObject arr = new JsonObject();
        arr.addProperty("locX", toX);
        arr.addProperty("aTimeS", fmt(minute + walk.min));
        JsonObject gis = new JsonObject();
        gis.addProperty("dist", walk.dist);
        gis.addProperty("durS", fmt(walk.min));
        JsonObject seg = new JsonObject();
        seg.addProperty("name", target);
        seg.addProperty("dist", walk.dist);
        seg.addProperty("durS", fmt(walk.min));
        JsonArray segL = new JsonArray();
        segL.add(seg);
        gis.add("segL", segL);
        // The route comes whole with the section: no description or polyline is left to load
        gis.addProperty("getDescr", false);
        gis.addProperty("getPoly", false);
        JsonObject sec = new JsonObject();
        sec.addProperty("type", "WALK");
        sec.add("dep", dep);
        sec.add("arr", arr);
        sec.add("gis", gis);
        return sec;
    }

    private JsonObject connection(Conn c, Common common, int index, String date, Walk walkFrom, Walk walkTo) {
        int before = walkFrom == null ? 0 : walkFrom.min, after = walkTo == null ? 0 : walkTo.min;
        // a connection of the day before or after counts its times from the day it departs
        int day = Math.floorDiv(c.dep() - before, 1440);
        List<Leg> legs = new ArrayList<>();
        for (Leg leg : c.legs) {
            legs.add(new Leg(leg.trip.plus(day), leg.from, leg.to));
        }
        c = new Conn(legs);
        date = LocalDate.parse(date, DATE).plusDays(day).format(DATE);
        JsonObject con = new JsonObject();
        con.addProperty("cid", "C-" + index);
        con.addProperty("date", date);
        int dur = c.arr() + after - c.dep() + before;
        con.addProperty("dur", String.format(Locale.ROOT, "%02d%02d00", dur / 60, dur % 60));
        con.addProperty("chg", c.legs.size() - 1);
        Leg first = c.legs.get(0);
        Leg last = c.legs.get(c.legs.size() - 1);
        JsonArray secL = new JsonArray();
        if (walkFrom != null) {
            secL.add(walkSection(common.place(walkFrom.loc), common.loc(first.trip.stop(first.from)), stops.get(first.trip.stop(first.from)).name, c.dep() - before, walkFrom));
        }
        for (Leg leg : c.legs) {
            JsonObject sec = new JsonObject();
            sec.addProperty("type", "JNY");
            sec.add("dep", journeyStop(leg.trip, leg.from, common, true, false));
            sec.add("arr", journeyStop(leg.trip, leg.to, common, false, true));
            JsonObject jny = journey(leg.trip, common, false);
            // the ride's duration, from the section's times
            int ride = leg.trip.time(leg.to) - leg.trip.time(leg.from);
            jny.addProperty("durS", String.format(Locale.ROOT, "%02d%02d00", ride / 60, ride % 60));
            JsonArray stopL = new JsonArray();
            for (int i = leg.from; i <= leg.to; i++) {
                stopL.add(journeyStop(leg.trip, i, common, i < leg.to, i > leg.from));
            }
            jny.add("stopL", stopL);
            sec.add("jny", jny);
            secL.add(sec);
        }
        if (walkTo != null) {
            secL.add(walkSection(common.loc(last.trip.stop(last.to)), common.place(walkTo.loc), str(walkTo.loc, "name"), c.arr(), walkTo));
        }
        con.add("dep", secL.get(0).getAsJsonObject().get("dep"));
        con.add("arr", secL.get(secL.size() - 1).getAsJsonObject().get("arr"));
        con.add("secL", secL);
        con.add("sDays", serviceDays());
        // the key the app hands back to find this connection again (alerts, links): each leg's journey and stops
        StringBuilder recon = new StringBuilder("R");
        for (Leg leg : c.legs) {
            recon.append('/').append(leg.trip.jid()).append('/').append(leg.from).append('/').append(leg.to);
        }
        if (walkFrom != null || walkTo != null) {
            List<Walk> pair = java.util.Arrays.asList(walkFrom, walkTo);
            if (!walks.contains(pair)) {
                walks.add(pair);
            }
            recon.append("/W").append(walks.indexOf(pair));
        }
        JsonObject reconstruction = new JsonObject();
        reconstruction.addProperty("ctx", recon.toString());
        con.add("recon", reconstruction);
        // each connection can be monitored by a subscription (conSubscr F)
        con.addProperty("conSubscr", "F");
        con.add("trfRes", tripTariff(stops.get(first.trip.stop(first.from)), stops.get(last.trip.stop(last.to))));
        return con;
    }

    private static LocalDate periodBegin() {
        // The period moves with the server's clock. It always spans 30 days before today to 365
        // days after, and no date comes from the timetable file.
        return LocalDate.now().minusDays(30);
    }

    private static LocalDate periodEnd() {
        return LocalDate.now().plusDays(365);
    }

    /**
     * The days of the timetable period on which all of a connection's trips run, as the app reads them: a text and
     * one bit a day from fpB on, four to a hex digit. The lines of the timetable run every day, so each day is set.
     */
    private static JsonObject serviceDays() {
        long days = java.time.temporal.ChronoUnit.DAYS.between(periodBegin(), periodEnd()) + 1;
        StringBuilder bits = new StringBuilder();
        for (int i = 0; i < (days + 3) / 4; i++) {
            bits.append('F');
        }
        JsonObject sDays = new JsonObject();
        sDays.addProperty("sDaysR", "daily");
        sDays.addProperty("sDaysB", bits.toString());
        return sDays;
    }

    /** The connection a reconstruction key of the trip search names again (outReconL[0].ctx: "R" and each leg's journey and stops). */
    private JsonObject reconstruction(JsonObject req) throws ServiceError {
        JsonObject recon = first(req, "outReconL");
        String[] p = recon == null || str(recon, "ctx") == null ? new String[0] : str(recon, "ctx").split("/");
        List<Leg> legs = new ArrayList<>();
        List<Walk> walk = java.util.Arrays.asList(null, null);
        try {
            // The key of a connection with walks ends with the walks' number
            if (p.length > 1 && p[p.length - 1].startsWith("W")) {
                walk = walks.get(Integer.parseInt(p[p.length - 1].substring(1)));
                p = java.util.Arrays.copyOf(p, p.length - 1);
            }
            for (int i = 1; i + 2 < p.length; i += 3) {
                Trip trip = tripOf(p[i]);
                int from = Integer.parseInt(p[i + 1]), to = Integer.parseInt(p[i + 2]);
                if (from < 0 || to <= from || to >= trip.size()) {
                    throw new NumberFormatException();
                }
                // a leg of the next day (a change after midnight) is timed from the first leg's day
                int day = legs.isEmpty() ? 0 : (int) java.time.temporal.ChronoUnit.DAYS.between(LocalDate.parse(trip.date, DATE), LocalDate.parse(legs.get(0).trip.date, DATE));
                legs.add(new Leg(trip.plus(day), from, to));
            }
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            legs.clear();
        }
        if (!"R".equals(p.length > 0 ? p[0] : null) || legs.isEmpty() || (p.length - 1) % 3 != 0) {
            throw new ServiceError("H890", "no connection for this reconstruction key");
        }
        Common common = new Common();
        JsonArray outConL = new JsonArray();
        outConL.add(connection(new Conn(legs), common, 0, legs.get(0).trip.date, walk.get(0), walk.get(1)));
        JsonObject res = new JsonObject();
        res.add("outConL", outConL);
        res.addProperty("fpB", periodBegin().format(DATE));
        res.addProperty("fpE", periodEnd().format(DATE));
        res.add("common", common.json());
        return res;
    }

    // ---- messages, server info

    private JsonObject himSearch(JsonObject req) {
        Common common = new Common();
        JsonArray msgL = new JsonArray();
        LocalDate today = LocalDate.now();
        Integer max = integer(req, "maxNum");
        for (JsonElement e : messages) {
            JsonObject m = e.getAsJsonObject();
            JsonObject msg = new JsonObject();
            msg.addProperty("hid", m.get("id").getAsString());
            // Each message is sent as active with a fixed validity, from midnight today to 23:59
            // thirty days later. Of the request, only maxNum is read; it limits the list, while
            // every message is still built.
            msg.addProperty("act", true);
            msg.addProperty("head", m.get("head").getAsString());
            msg.addProperty("text", m.get("text").getAsString());
            msg.addProperty("prio", m.get("prio").getAsInt());
            msg.addProperty("sDate", today.format(DATE));
            msg.addProperty("sTime", "000000");
            msg.addProperty("eDate", today.plusDays(30).format(DATE));
            msg.addProperty("eTime", "235900");
            JsonArray prods = new JsonArray();
            for (JsonElement name : m.getAsJsonArray("lines")) {
                for (Line line : lines) {
                    if (line.name.equals(name.getAsString())) {
                        prods.add(common.prod(line));
                    }
                }
            }
            msg.add("affProdRefL", prods);
            if (max == null || max <= 0 || msgL.size() < max) {
                msgL.add(msg);
            }
        }
        JsonObject res = new JsonObject();
        res.add("msgL", msgL);
        res.add("common", common.json());
        return res;
    }

    private JsonObject serverInfo() {
        JsonObject res = new JsonObject();
        LocalDate today = LocalDate.now();
        res.addProperty("srvDate", today.format(DATE));
        // The date and time are the host's local clock, as in time() and date(), so answers depend
        // on the host's time zone.
        res.addProperty("srvTime", LocalTime.now().format(DateTimeFormatter.ofPattern("HHmmss")));
        res.addProperty("fpB", periodBegin().format(DATE));
        res.addProperty("fpE", periodEnd().format(DATE));
        res.add("eventGroupL", eventGroups);
        return res;
    }

    // ---- subscriptions

    private synchronized JsonObject subscription(String meth, JsonObject req) throws ServiceError {
        String userId = str(req, "userId");
        JsonObject res = new JsonObject();
        Map<Integer, JsonObject> subs = userId == null ? null : subscriptions.get(userId);
        Integer id = integer(req, "subscrId");
        switch (meth) {
            case "SubscrUserCreate", "SubscrUserUpdate" -> {
                if (userId == null) {
                    userId = "user" + (users.size() + 1);
                }
                JsonObject user = users.computeIfAbsent(userId, k -> new JsonObject());
                user.addProperty("userId", userId);
                copy(req, user, "language");
                if (req.has("channels")) {
                    // the user's channel is addressed by the user id; unnamed, it goes by that id as well
                    for (JsonElement c : req.getAsJsonArray("channels")) {
                        c.getAsJsonObject().addProperty("channelId", userId);
                        if (!c.getAsJsonObject().has("name")) {
                            c.getAsJsonObject().addProperty("name", userId);
                        }
                    }
                    user.add("availableChannels", req.get("channels"));
                }
                subscriptions.computeIfAbsent(userId, k -> new LinkedHashMap<>());
                res.addProperty("userId", userId);
            }
            case "SubscrUserDetails" -> {
                if (!users.containsKey(userId)) {
                    return failed(res, "unknown user");
                }
                res.add("details", users.get(userId));
            }
            case "SubscrUserDelete" -> {
                if (users.remove(userId) == null) {
                    return failed(res, "unknown user");
                }
                subscriptions.remove(userId);
            }
            case "SubscrChannelUpdate" -> {
                // a channel's name or active flag (pausing all its subscriptions)
                if (!users.containsKey(userId) || !req.has("channel")) {
                    return failed(res, "unknown user");
                }
                users.get(userId).add("channel", req.get("channel"));
                // a renamed channel is listed under its new name
                JsonArray available = new JsonArray();
                available.add(req.get("channel"));
                users.get(userId).add("availableChannels", available);
                res.add("channel", req.get("channel"));
            }
            case "SubscrCreate" -> {
                if (userId == null) {
                    throw new ServiceError("PARAMETER", "userId missing");
                }
                JsonObject details = req.deepCopy();
                details.remove("userId");
                details.remove("getDetails");
                int newId = nextSubscrId++;
                details.addProperty("subscrId", newId);
                details.addProperty("status", "ACTIVE");
                subscriptions.computeIfAbsent(userId, k -> new LinkedHashMap<>()).put(newId, details);
                res.addProperty("subscrId", newId);
                res.add("details", details);
            }
            case "SubscrSearch" -> {
                if (subs == null) {
                    return failed(res, "unknown user");
                }
                JsonArray ids = new JsonArray();
                Map<String, JsonArray> byKind = new LinkedHashMap<>();
                for (JsonObject d : subs.values()) {
                    JsonObject ref = new JsonObject();
                    ref.add("subscrId", d.get("subscrId"));
                    ids.add(ref.deepCopy());
                    ref.add("status", d.get("status"));
                    for (String kind : new String[]{"conSubscr", "jnySubscr", "intvlSubscr", "rssSubscr", "statSubscr"}) {
                        if (d.has(kind)) {
                            byKind.computeIfAbsent(kind + "L", k -> new JsonArray()).add(ref);
                        }
                    }
                }
                res.addProperty("userId", userId);
                res.add("idSubscrL", ids);
                byKind.forEach(res::add);
            }
            case "SubscrDetails", "SubscrUpdate", "SubscrDelete" -> {
                if (subs == null || id == null || !subs.containsKey(id)) {
                    return failed(res, "unknown subscription");
                }
                if (meth.equals("SubscrDelete")) {
                    subs.remove(id);
                } else {
                    JsonObject details = subs.get(id);
                    if (meth.equals("SubscrUpdate")) {
                        for (Map.Entry<String, JsonElement> e : req.entrySet()) {
                            if (!e.getKey().equals("userId")) {
                                details.add(e.getKey(), e.getValue());
                            }
                        }
                        // snoozed for today: paused until the day ends
                        if ("SNOOZED_TODAY".equals(str(req, "status")) && req.has("intvlSubscr")) {
                            JsonObject intvl = details.getAsJsonObject("intvlSubscr");
                            if (!intvl.has("serviceDays")) {
                                intvl.add("serviceDays", new JsonObject());
                            }
                            intvl.getAsJsonObject("serviceDays").addProperty("pauseEnd", LocalDate.now().atTime(23, 59, 59).toString());
                        }
                    }
                    res.add("details", details);
                }
                res.addProperty("subscrId", id);
                res.addProperty("userId", userId);
            }
            default -> throw new ServiceError("METHOD", "method not offered: " + meth);
        }
        JsonObject ok = new JsonObject();
        ok.addProperty("resultCode", "OK");
        res.add("result", ok);
        return res;
    }

    /** Body {"userId", "subscrId", "msg"}: records the message and answers the pushed data. */
    synchronized void sendPush(HttpExchange exchange) throws IOException {
        JsonObject req = JsonParser.parseString(StubServer.body(exchange)).getAsJsonObject();
        Map<Integer, JsonObject> subs = subscriptions.get(str(req, "userId"));
        JsonObject details = subs == null ? null : subs.get(integer(req, "subscrId"));
        if (details == null) {
            StubServer.send(exchange, 404, "text/plain", "unknown subscription".getBytes(StandardCharsets.UTF_8));
            return;
        }
        LocalDateTime now = LocalDateTime.now();
        JsonObject event = new JsonObject();
        event.addProperty("msg", str(req, "msg"));
        event.addProperty("date", now.format(DATE));
        event.addProperty("time", now.format(DateTimeFormatter.ofPattern("HHmmss")));
        event.addProperty("pushDate", str(event, "date"));
        event.addProperty("pushTime", str(event, "time"));
        if (!details.has("eventL")) {
            details.add("eventL", new JsonArray());
        }
        details.getAsJsonArray("eventL").add(event);
        // the type the app tells its subscriptions' pushes apart by
        String type = details.has("conSubscr") ? "0" : details.has("rssSubscr") ? "1" : details.has("intvlSubscr") ? "3"
                : details.has("jnySubscr") ? "4" : "5";
        JsonObject data = new JsonObject();
        data.addProperty("appInfo", aid);
        data.addProperty("type", type);
        data.addProperty("sid", details.get("subscrId").getAsString());
        data.addProperty("message", str(req, "msg"));
        StubServer.send(exchange, 200, "application/json; charset=utf-8", data.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static JsonObject failed(JsonObject res, String why) {
        JsonObject status = new JsonObject();
        status.addProperty("resultCode", "FAIL");
        status.addProperty("internalError", why);
        res.add("result", status);
        return res;
    }

    // ---- helpers

    private static int clock(String hhmm) {
        String[] p = hhmm.split(":");
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    /** "dHHMMSS" as the app writes and reads times: days in front, seconds dropped. */
    static String fmt(int minutes) {
        int days = minutes / 1440;
        String hhmmss = String.format(Locale.ROOT, "%02d%02d00", (minutes % 1440) / 60, minutes % 60);
        return days > 0 ? days + hhmmss : hhmmss;
    }

    private static int time(String s) {
        if (s == null || s.isBlank()) {
            // Without a time, the host's local clock gives the minute, so a request without a time
            // gets a different answer as the clock runs on.
            LocalTime now = LocalTime.now();
            return now.getHour() * 60 + now.getMinute();
        }
        int v = Integer.parseInt(s.trim());
        if (s.trim().length() <= 4) {
            v *= 100;
        }
        return (v / 1000000) * 1440 + (v / 10000 % 100) * 60 + (v / 100 % 100);
    }

    // ---- tariffs: a zone fare from the straight-line distance (one zone per started 5 km)

    private JsonObject tariffSearch(JsonObject req) throws ServiceError {
        Stop from = stopOf(obj(req, "dep"));
        Stop to = stopOf(obj(req, "arr"));
        if (from.equals(to)) {
            throw new ServiceError("LOCATIONS_TOO_CLOSE", "start and destination are the same stop");
        }
        JsonObject res = new JsonObject();
        res.add("trfRes", zoneFares(from, to));
        return res;
    }

    private static JsonObject zoneFares(Stop from, Stop to) {
        // The fare comes from the straight-line distance of the two stops only, not the route
        // ridden. For example, 7300 m gives 1 + 7300 / 5000 = 2 zones, a single ticket of 150 +
        // 200 = 350 cents and a day ticket of 1050.
        int zones = 1 + distance(from, to.x, to.y) / 5000;
        JsonArray fareSetL = new JsonArray();
        fareSetL.add(fareSet("Single ticket", zones + " zone(s)", 150 + 100 * zones));
        fareSetL.add(fareSet("Day ticket", zones + " zone(s), valid until 3 a.m.", 3 * (150 + 100 * zones)));
        JsonObject trfRes = new JsonObject();
        trfRes.add("fareSetL", fareSetL);
        trfRes.addProperty("trfCtxRecon", "T|" + from.id + "|" + to.id + "|" + zones);
        return trfRes;
    }

    /** A trip's tariff: the zone fares of its ends in one info box, opened from the connection's tariff button (app context "TariffInfoBoxGroupScreen"). */
    private static JsonObject tripTariff(Stop from, Stop to) {
        JsonObject trfRes = zoneFares(from, to);
        JsonObject price = trfRes.getAsJsonArray("fareSetL").get(0).getAsJsonObject().getAsJsonArray("fareL").get(0).getAsJsonObject().getAsJsonObject("price");
        JsonObject box = new JsonObject();
        box.addProperty("title", "Zone tickets");
        box.addProperty("subline", from.name + " - " + to.name);
        box.add("price", price);
        box.add("fareSetRefL", new Gson().toJsonTree(List.of(0, 1)));
        JsonArray boxes = new JsonArray();
        boxes.add(box);
        JsonObject group = new JsonObject();
        group.addProperty("caption", "Tickets for this trip");
        group.add("tariffInfoBoxL", boxes);
        JsonArray groups = new JsonArray();
        groups.add(group);
        trfRes.add("tariffInfoBoxGroupL", groups);
        JsonObject ctx = new JsonObject();
        ctx.addProperty("type", "APP_CTX");
        ctx.addProperty("content", java.util.Base64.getEncoder().encodeToString("TariffInfoBoxGroupScreen".getBytes(StandardCharsets.UTF_8)));
        JsonObject conSum = new JsonObject();
        conSum.addProperty("text", "Tickets");
        conSum.add("content", ctx);
        trfRes.add("extContConSum", conSum);
        return trfRes;
    }

    private static JsonObject fareSet(String name, String desc, int adultCents) {
        JsonArray fareL = new JsonArray();
        fareL.add(fare("Adult", adultCents));
        // The child fare is half the adult fare, rounded down, in euro cents: 350 gives 175.
        fareL.add(fare("Child", adultCents / 2));
        JsonObject set = new JsonObject();
        set.addProperty("name", name);
        set.addProperty("desc", desc);
        set.add("fareL", fareL);
        return set;
    }

    private static JsonObject fare(String name, int cents) {
        JsonObject price = new JsonObject();
        price.addProperty("amount", cents);
        price.addProperty("currency", "EUR");
        JsonObject shop = new JsonObject();
        shop.addProperty("type", "WEBVIEW_TARIFF");
        shop.addProperty("content", java.util.Base64.getEncoder().encodeToString((name + "|" + cents).getBytes(StandardCharsets.UTF_8)));
        JsonObject extCont = new JsonObject();
        extCont.addProperty("text", "Buy");
        extCont.add("content", shop);
        JsonArray traveller = new JsonArray();
        traveller.add(name.toUpperCase(Locale.ROOT));
        JsonObject filterProps = new JsonObject();
        filterProps.add("typePersL", traveller);
        JsonObject fare = new JsonObject();
        fare.addProperty("name", name);
        fare.add("price", price);
        fare.add("extCont", extCont);
        fare.add("filterProps", filterProps);
        return fare;
    }

    private static String date(String s) {
        return s == null || s.isBlank() ? LocalDate.now().format(DATE) : s.trim();
    }

    private static int distance(Stop s, int x, int y) {
        double dy = (s.y - y) / 1e6 * 111195;
        double dx = (s.x - x) / 1e6 * 111195 * Math.cos(Math.toRadians(y / 1e6));
        return (int) Math.round(Math.sqrt(dx * dx + dy * dy));
    }

    private static JsonObject first(JsonObject o, String listName) {
        JsonArray a = o.has(listName) && o.get(listName).isJsonArray() ? o.getAsJsonArray(listName) : null;
        return a == null || a.isEmpty() ? null : a.get(0).getAsJsonObject();
    }

    private static JsonObject obj(JsonObject o, String name) {
        return o.has(name) && o.get(name).isJsonObject() ? o.getAsJsonObject(name) : null;
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && o.get(name).isJsonPrimitive() ? o.get(name).getAsString() : null;
    }

    private static Integer integer(JsonObject o, String name) {
        return o.has(name) && o.get(name).isJsonPrimitive() ? o.get(name).getAsInt() : null;
    }

    private static Boolean bool(JsonObject o, String name) {
        return o.has(name) && o.get(name).isJsonPrimitive() ? o.get(name).getAsBoolean() : null;
    }

    private static void copy(JsonObject from, JsonObject to, String name) {
        if (from.has(name)) {
            to.add(name, from.get(name));
        }
    }
}
