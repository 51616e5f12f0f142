/*
 * Implements Stop on top of a JSON object. Every getter decodes its field again, with Gson for
 * nested objects, so nothing is cached. One constructor wraps existing JSON; the other copies any
 * Stop into a new JSON object under short keys, so a stop can be stored and read back. Flags are
 * written with putBooleanOrRemove and read with getBooleanProperty. Optional integers are read
 * with getIntProperty, passing 0 as fallback for time zone offsets and -1 for real-time times.
 * Indoor locations and delay colours are not stored and come back as null and 0.
 */
package app.core;

import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Location;
import de.talnolor.data.Platform;
import de.talnolor.data.Stop;
import de.talnolor.gson.Gson;
import de.talnolor.gson.JsonArray;
import de.talnolor.gson.JsonElement;
import de.talnolor.gson.JsonObject;
import de.talnolor.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public final class JsonStop implements Stop {
    /**
     * The anonymous TypeToken subclass captures the full generic type, so Gson can encode and
     * decode the list with its ListEntry element type.
     */
    public static final Type ATTRIBUTES_TYPE = new TypeToken<JourneyPropertyList<ListEntry>>() {
    }.getType();
    public final JsonObject json;
    public final Gson gson = JsonConverters.getGson();

    public JsonStop(JsonObject json) {
        this.json = json;
    }

    /**
     * Copies each Stop property into a new JSON object with the same keys the getters read, so a
     * JsonStop built from another stop reports the same values.
     */
    public JsonStop(Stop other) {
        json = new JsonObject();
        json.add("loc", gson.toJsonTree(other.getLocation(), Location.class));
        JsonUtils.addElement(json, "depPl", gson.toJsonTree(other.getDeparturePlatform(), Platform.class));
        JsonUtils.addElement(json, "arrPl", gson.toJsonTree(other.getArrivalPlatform(), Platform.class));
        JsonUtils.putBooleanOrRemove(json, "depPlCh", other.hasDeparturePlatformChange());
        JsonUtils.putBooleanOrRemove(json, "arrPlCh", other.hasArrivalPlatformChange());
        // Arrival and departure times are always written here because their getters read them with
        // no fallback.
        json.addProperty("arrTime", other.getArrivalTime());
        json.addProperty("depTime", other.getDepartureTime());
        json.addProperty("depTimezoneOffset", other.getDepartureTimeZoneOffset());
        json.addProperty("arrTimezoneOffset", other.getArrivalTimeZoneOffset());
        json.addProperty("arrRT", other.getRtArrivalTime());
        json.addProperty("depRT", other.getRtDepartureTime());
        JsonUtils.putBooleanOrRemove(json, "arrApprDel", other.hasArrivalApproxDelay());
        JsonUtils.putBooleanOrRemove(json, "depApprDel", other.hasDepartureApproxDelay());
        json.add("attr", gson.toJsonTree(other.getAttributes(), ATTRIBUTES_TYPE));
        JsonUtils.putBooleanOrRemove(json, "depCancel", other.isDepartureCanceled());
        JsonUtils.putBooleanOrRemove(json, "arrCancel", other.isArrivalCanceled());
        JsonUtils.putBooleanOrRemove(json, "addStop", other.isAdditionalStop());
        JsonUtils.putBooleanOrRemove(json, "arrHideTime", other.isArrivalHideTime());
        JsonUtils.putBooleanOrRemove(json, "depHideTime", other.isDepartureHideTime());
        JsonArray messages = new JsonArray();
        // The array is attached first and filled afterwards; the object holds this same array, so
        // the entries added below end up in the JSON.
        json.add("msg", messages);
        for (int i = 0; i < other.getMessageCount(); i++) {
            messages.add(gson.toJsonTree(other.getMessage(i), MessageEntry.class));
        }
    }

    @Override
    public Location getLocation() {
        return gson.fromJson(json.get("loc"), Location.class);
    }

    @Override
    public Location getIndoorStart() {
        return null;
    }

    @Override
    public Location getIndoorTarget() {
        return null;
    }

    @Override
    public Platform getArrivalPlatform() {
        // A platform can be stored as a plain string or as an object. For example, "arrPl":"3"
        // becomes a Platform with text "3", while an object is decoded with Gson.
        JsonElement arrPl = json.get("arrPl");
        if (arrPl == null || arrPl.isJsonNull()) {
            return null;
        } else if (!arrPl.isJsonObject()) {
            return new Platform(arrPl.getAsString());
        }
        Platform arrivalPl = JsonUtils.getObjectProperty(gson, json, "arrPl", Platform.class);
        // An object platform whose text is null counts as no platform.
        if (arrivalPl != null && arrivalPl.getText() != null) {
            return arrivalPl;
        }
        return null;
    }

    @Override
    public Platform getDeparturePlatform() {
        // Same rules as getArrivalPlatform: a string becomes a Platform, and an object with null
        // text counts as no platform.
        JsonElement depPl = json.get("depPl");
        if (depPl == null || depPl.isJsonNull()) {
            return null;
        } else if (!depPl.isJsonObject()) {
            return new Platform(depPl.getAsString());
        }
        Platform departurePl = JsonUtils.getObjectProperty(gson, json, "depPl", Platform.class);
        if (departurePl != null && departurePl.getText() != null) {
            return departurePl;
        }
        return null;
    }

    @Override
    public int getArrivalTime() {
        // No fallback here: JSON without "arrTime" makes getAsJsonPrimitive return null, and the
        // getter then fails.
        return json.getAsJsonPrimitive("arrTime").getAsInt();
    }

    @Override
    public int getDepartureTime() {
        return json.getAsJsonPrimitive("depTime").getAsInt();
    }

    @Override
    public int getDepartureTimeZoneOffset() {
        return JsonUtils.getIntProperty(json, "depTimezoneOffset", 0);
    }

    @Override
    public int getArrivalTimeZoneOffset() {
        return JsonUtils.getIntProperty(json, "arrTimezoneOffset", 0);
    }

    @Override
    public int getRtArrivalTime() {
        // -1 when the JSON holds no real-time arrival.
        return JsonUtils.getIntProperty(json, "arrRT", -1);
    }

    @Override
    public int getRtDepartureTime() {
        return JsonUtils.getIntProperty(json, "depRT", -1);
    }

    @Override
    public int getArrivalDelayColor() {
        return 0;
    }

    @Override
    public int getDepartureDelayColor() {
        return 0;
    }

    @Override
    public boolean hasDepartureApproxDelay() {
        return JsonUtils.getBooleanProperty(json, "depApprDel");
    }

    @Override
    public boolean hasArrivalApproxDelay() {
        return JsonUtils.getBooleanProperty(json, "arrApprDel");
    }

    @Override
    public boolean hasDeparturePlatformChange() {
        return JsonUtils.getBooleanProperty(json, "depPlCh");
    }

    @Override
    public boolean hasArrivalPlatformChange() {
        return JsonUtils.getBooleanProperty(json, "arrPlCh");
    }

    @Override
    public JourneyPropertyList<ListEntry> getAttributes() {
        return gson.fromJson(json.get("attr"), ATTRIBUTES_TYPE);
    }

    @Override
    public boolean isDepartureCanceled() {
        return JsonUtils.getBooleanProperty(json, "depCancel");
    }

    @Override
    public boolean isArrivalCanceled() {
        return JsonUtils.getBooleanProperty(json, "arrCancel");
    }

    @Override
    public boolean isAdditionalStop() {
        return JsonUtils.getBooleanProperty(json, "addStop");
    }

    @Override
    public int getMessageCount() {
        // The JSON must contain a "msg" array. JSON from the copy constructor always has one, but
        // wrapped JSON may not.
        return json.getAsJsonArray("msg").size();
    }

    @Override
    public MessageEntry getMessage(int idx) {
        // idx must be between 0 and getMessageCount() - 1; JsonArray.get throws for other values.
        return gson.fromJson(json.getAsJsonArray("msg").get(idx), MessageEntry.class);
    }

    @Override
    public boolean isArrivalHideTime() {
        return JsonUtils.getBooleanProperty(json, "arrHideTime");
    }

    @Override
    public boolean isDepartureHideTime() {
        return JsonUtils.getBooleanProperty(json, "depHideTime");
    }

    /**
     * Returns the live object, not a copy, so changes to it show up in later getter calls.
     */
    public JsonObject getJson() {
        return json;
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
