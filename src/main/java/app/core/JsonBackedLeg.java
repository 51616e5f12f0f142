/*
 * Journey leg whose data lives entirely in a JsonObject: each getter reads a fixed key and
 * converts it with the shared gson. One constructor wraps existing JSON. The other copies any
 * JourneyStopItem into a new object, writing the same keys the getters read, so a copy returns the
 * source's name, stops, distances, rating, attributes and messages. Features these legs do not
 * carry return constants: never loaded, not selectable, not subscribable, no route, and -1 for
 * section, descent, platform and foot-duration values. loadData completes at once.
 */
package app.core;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.TalnolorDataTypes.ChangeRating;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.gson.Gson;
import de.talnolor.gson.JsonArray;
import de.talnolor.gson.JsonObject;
import de.talnolor.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public abstract class JsonBackedLeg implements JourneyStopItem {

    /**
     * Shared converter from JsonConverters, used both to write the copy and to parse the change
     * rating, attributes and messages back.
     */
    public final Gson gson = JsonConverters.getGson();

    /**
     * Backing object for every getter; getJson and toString expose this same instance, so edits to
     * it change what the getters return.
     */
    public final JsonObject json;

    public JsonBackedLeg(JsonObject json) {
        this.json = json;
    }

    /**
     * Builds a new JSON object from another leg, using the keys the getters read; name is written
     * only when non-null.
     */
    public JsonBackedLeg(JourneyStopItem con) {
        this.json = new JsonObject();

        if (con.getName() != null) {
            json.addProperty("name", con.getName());
        }
        json.add("depSt", new JsonStop(con.getToStop()).getJson());
        json.add("arrSt", new JsonStop(con.getFromStop()).getJson());
        json.addProperty("dist", con.getDistance());
        json.addProperty("dur", con.getDuration());
        // The rating is stored as a Gson tree of ChangeRating.class so getChangeRating can parse
        // it back as the same class.
        json.add("chgRating", gson.toJsonTree(con.getChangeRating(),
                TalnolorDataTypes.ChangeRating.class));
        json.addProperty("chgDur", con.getWalkTime());

        {
            // A TypeToken subclass is needed because a plain class literal would lose the
            // ListEntry type argument of the list.
            TypeToken<JourneyPropertyList<ListEntry>> typeToken =
                    new AttributeListTypeTokenA();
            Type type = typeToken.getType();
            json.add("attr", gson.toJsonTree(con.getAttributes(), type));
        }

        // The array is attached first and then filled, one MessageEntry tree per index from 0 to
        // getMessageCount() - 1.
        JsonArray msgs = new JsonArray();
        json.add("msg", msgs);
        for (int i = 0; i < con.getMessageCount(); i++) {
            msgs.add(gson.toJsonTree(con.getMessage(i), MessageEntry.class));
        }

    }

    @Override
    public int getWalkTime() {
        // The int getters need their key present, because getAsJsonPrimitive gives null for a
        // missing key and getAsInt then fails.
        return json.getAsJsonPrimitive("chgDur").getAsInt();
    }

    @Override
    public Stop getFromStop() {
        return new JsonStop(json.getAsJsonObject("arrSt"));
    }

    @Override
    public Stop getToStop() {
        return new JsonStop(json.getAsJsonObject("depSt"));
    }

    @Override
    public JourneyPropertyList<ListEntry> getAttributes() {
        TypeToken<JourneyPropertyList<ListEntry>> typeToken =
                new AttributeListTypeTokenB();
        Type type = typeToken.getType();
        // Parses the attr tree again on every call, so each call returns a newly built list.
        return gson.fromJson(json.get("attr"), type);
    }

    @Override
    public int getDistance() {
        return json.getAsJsonPrimitive("dist").getAsInt();
    }

    @Override
    public int getDuration() {
        return json.getAsJsonPrimitive("dur").getAsInt();
    }

    @Override
    public MessageEntry getMessage(int index) {
        // The index must lie within getMessageCount(); each call parses a new MessageEntry.
        return gson.fromJson(json.getAsJsonArray("msg").get(index), MessageEntry.class);
    }

    @Override
    public int getMessageCount() {
        return json.getAsJsonArray("msg").size();
    }

    @Override
    public String getName() {
        return JsonUtils.getStringProperty(json, "name");
    }

    @Override
    public TalnolorDataTypes.ChangeRating getChangeRating() {
        return gson.fromJson(json.get("chgRating"),
                TalnolorDataTypes.ChangeRating.class);
    }

    public JsonObject getJson() {
        return json;
    }

    @Override
    public String toString() {
        return json.toString();
    }

    @Override
    public boolean isLoaded() {
        return false;
    }

    @Override
    public boolean setSelected(boolean selected) {
        return false;
    }

    @Override
    public boolean isSubscribable() {
        return false;
    }

    @Override
    public void loadData(ApplicationContextHolder journeySearch, LoadDataCallback callback) {
        // A null callback is allowed; otherwise loading is reported complete immediately, since
        // everything is already in the JSON.
        if (callback != null) {
            callback.onLoadingComplete();
        }
    }

    @Override
    public RouteGeometry getRoute() {
        return null;
    }

    @Override
    public void setRoute(RouteGeometry rg) {
        return;
    }

    @Override
    public int getSectionCount() {
        return -1;
    }

    @Override
    public int getDescent() {
        return -1;
    }

    @Override
    public int getPlatformCount() {
        return -1;
    }

    @Override
    public int getFootDuration() {
        return -1;
    }
}
