/*
 * Stores a Journey as a JsonObject, either by wrapping an existing object or by copying each
 * Journey getter into keys once. Product fields are delegated to a JsonProduct over the same
 * object, and stops are nested as a JsonJourney2 under "stops". Typed values are written with the
 * shared Gson and read back through read, which turns a missing or JSON-null key into null.
 * Messages are kept as a "msg" array and decoded on each getMessage call.
 */
package app.core;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyHandle;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.gson.Gson;
import de.talnolor.gson.JsonArray;
import de.talnolor.gson.JsonElement;
import de.talnolor.gson.JsonObject;
import de.talnolor.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Journey backed by a JsonObject, so that it can be stored. The product part uses the keys of
 * JsonProduct; the stops are kept in the form of JsonJourney2.
 */
public final class JsonJourney implements Journey {
    /**
     * A type token is needed because a generic List<String> cannot be named by a class literal for
     * Gson.
     */
    public static final Type STRING_LIST = new TypeToken<List<String>>() {
    }.getType();
    /**
     * The same converter writes and reads the typed fields, so their JSON shapes match.
     */
    public final Gson gson = JsonConverters.getGson();
    public final JsonObject json;
    public final JsonProduct product;

    public JsonJourney(JsonObject json) {
        this.json = json;
        // The product reads the same object, so product and journey keys live side by side in one
        // JsonObject.
        this.product = new JsonProduct(json);
    }

    /**
     * Copies the journey once into JSON; later changes to the source are not seen.
     */
    public JsonJourney(Journey journey) {
        this.product = new JsonProduct(journey);
        // json is the product's own object, so the keys below are added next to the product keys.
        this.json = product.json;
        JsonUtils.addStringProperty(json, "orig", journey.getOrigin());
        JsonUtils.addStringProperty(json, "dir", journey.getDestination());
        JsonUtils.addStringProperty(json, "lineCtx", journey.getLineNumberFromContext());
        // Without stops, the "stops" key is left out and getAllStops later gives null.
        if (journey.getAllStops() != null) {
            json.add("stops", new JsonJourney2(journey.getAllStops()).getJson());
        }
        // The flags go through putBooleanOrRemove, and their getters read them back by the same
        // keys.
        JsonUtils.putBooleanOrRemove(json, "allStops", journey.isAllStopsAvailable());
        JsonUtils.putBooleanOrRemove(json, "stopSeq", journey.hasStopSequenceLoaded());
        JsonUtils.putBooleanOrRemove(json, "subscr", journey.isSubscribable());
        // Each typed value is serialised with its declared type, so read can decode it with that
        // same type.
        JsonUtils.addElement(json, "handle", gson.toJsonTree(journey.getHandle(), JourneyHandle.class));
        JsonUtils.addElement(json, "freq", gson.toJsonTree(journey.getFrequency(), JourneySource.class));
        JsonUtils.addElement(json, "pos", gson.toJsonTree(journey.getPosition(), GeoPoint.class));
        JsonUtils.addElement(json, "dStyle", gson.toJsonTree(journey.getDetailStyle(), TransportLine.class));
        JsonUtils.addElement(json, "oStyle", gson.toJsonTree(journey.getOverviewStyle(), TransportLine.class));
        JsonUtils.addElement(json, "prob", gson.toJsonTree(journey.getProblemState(), TalnolorDataTypes.ProblemState.class));
        JsonUtils.addElement(json, "img", gson.toJsonTree(journey.getImageUrls(), STRING_LIST));
        JsonArray messages = new JsonArray();
        // The message array is always written, even when empty, and is filled in index order.
        json.add("msg", messages);
        for (int i = 0; i < journey.getMessageCount(); i++) {
            messages.add(gson.toJsonTree(journey.getMessage(i), MessageEntry.class));
        }
    }

    public JsonObject getJson() {
        return json;
    }

    private <T> T read(String key, Type type) {
        JsonElement e = json.get(key);
        // For example, a "pos" key holding JSON null yields null instead of a GeoPoint.
        return e == null || e.isJsonNull() ? null : gson.fromJson(e, type);
    }

    @Override
    public String getId() {
        return product.getId();
    }

    @Override
    public StyledProductIcon getIcon() {
        return product.getIcon();
    }

    @Override
    public String getJourneyNumber() {
        return product.getJourneyNumber();
    }

    @Override
    public String getName() {
        return product.getName();
    }

    @Override
    public String getShortName() {
        return product.getShortName();
    }

    @Override
    public String getCategory() {
        return product.getCategory();
    }

    @Override
    public int getProductClass() {
        return product.getProductClass();
    }

    @Override
    public Operator getOperator() {
        return product.getOperator();
    }

    @Override
    public String getLineId() {
        return product.getLineId();
    }

    @Override
    public String getLineNumber() {
        return product.getLineNumber();
    }

    @Override
    public String getAdminCode() {
        return product.getAdminCode();
    }

    @Override
    public Statistics getStatistics() {
        return product.getStatistics();
    }

    @Override
    public MessageEntry getMessage(int index) {
        // Each call decodes a new MessageEntry from the array.
        return gson.fromJson(json.getAsJsonArray("msg").get(index), MessageEntry.class);
    }

    @Override
    public int getMessageCount() {
        JsonArray messages = json.getAsJsonArray("msg");
        // A JSON object without "msg" counts zero messages.
        return messages == null ? 0 : messages.size();
    }

    @Override
    public String getOrigin() {
        return JsonUtils.getStringProperty(json, "orig");
    }

    @Override
    public String getDestination() {
        return JsonUtils.getStringProperty(json, "dir");
    }

    @Override
    public String getLineNumberFromContext() {
        return JsonUtils.getStringProperty(json, "lineCtx");
    }

    @Override
    public StopList getAllStops() {
        JsonObject stops = json.getAsJsonObject("stops");
        // A new JsonJourney2 wraps the nested object on each call.
        return stops == null ? null : new JsonJourney2(stops);
    }

    @Override
    public boolean isAllStopsAvailable() {
        return JsonUtils.getBooleanProperty(json, "allStops");
    }

    @Override
    public boolean hasStopSequenceLoaded() {
        return JsonUtils.getBooleanProperty(json, "stopSeq");
    }

    @Override
    public JourneyHandle getHandle() {
        return read("handle", JourneyHandle.class);
    }

    @Override
    public JourneySource getFrequency() {
        return read("freq", JourneySource.class);
    }

    @Override
    public GeoPoint getPosition() {
        return read("pos", GeoPoint.class);
    }

    @Override
    public TransportLine getDetailStyle() {
        return read("dStyle", TransportLine.class);
    }

    @Override
    public TransportLine getOverviewStyle() {
        return read("oStyle", TransportLine.class);
    }

    @Override
    public boolean isSubscribable() {
        return JsonUtils.getBooleanProperty(json, "subscr");
    }

    @Override
    public TalnolorDataTypes.ProblemState getProblemState() {
        return read("prob", TalnolorDataTypes.ProblemState.class);
    }

    @Override
    public List<String> getImageUrls() {
        return read("img", STRING_LIST);
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
