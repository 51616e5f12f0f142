/*
 * Converts a push channel subscription between ChannelModels and a JSON object. The object holds
 * string fields, a subscription_types array of enum names and an options array of option objects.
 * One constructor copies another ChannelModels into a new object through fillFrom, and the other
 * wraps an existing JsonObject as it is.
 */
package app.core;

import de.talnolor.gson.JsonArray;
import de.talnolor.gson.JsonElement;
import de.talnolor.gson.JsonObject;
import de.talnolor.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ChannelModels backed by one JsonObject. Every getter reads from it and every setter writes into it,
 * so getJson always reflects the current state.
 */
public final class SubscriptionJson implements ChannelModels {
    /**
     * The subscription_types and options getters call getAsJsonArray on their keys, so a wrapped
     * object that lacks either key fails there.
     */
    public final JsonObject json;

    public SubscriptionJson(ChannelModels oldSubscription) {
        this.json = new JsonObject();
        fillFrom(oldSubscription);
    }

    /**
     * Overwrites every field from other. active is stored as the string "true" or "false", type as
     * the name from PushChannelTypes.toName, and each subscription type as its enum name.
     */
    public void fillFrom(ChannelModels other) {
        JsonUtils.addStringProperty(this.json, "id", other.getId());
        JsonUtils.addStringProperty(this.json, "name", other.getName());
        JsonUtils.addStringProperty(this.json, "address", other.getAddress());
        JsonUtils.addStringProperty(this.json, "active", StringBuilderFactory.createBuilder("").append(other.isActive()).toString());
        JsonUtils.addStringProperty(this.json, "type", PushChannelTypes.toName(other.getType()));
        JsonArray array = new JsonArray();
        this.json.add("subscription_types", array);
        Iterator it = other.getSubscriptionTypes().iterator();
        while (it.hasNext()) {
            array.add(new JsonPrimitive(((ChannelModels.ContentType2) it.next()).name()));
        }
        JsonUtils.addStringProperty(this.json, "language", other.getLanguage());
        setOptions(other.getOptions());
    }

    @Override public String getAddress() {
        return JsonUtils.getStringProperty(this.json, "address");
    }

    @Override public String getLanguage() {
        return JsonUtils.getStringProperty(this.json, "language");
    }

    @Override
    public ArrayList getSubscriptionTypes() {
        // Builds a fresh list on each call, so changes to it are not written back;
        // setSubscriptionTypes stores new types. valueOf throws IllegalArgumentException for a
        // name that matches no constant.
        ArrayList<ChannelModels.ContentType2> contentTypes = new ArrayList<>();
        Iterator<JsonElement> it = this.json.get("subscription_types").getAsJsonArray().iterator();
        while (it.hasNext()) {
            contentTypes.add(ChannelModels.ContentType2.valueOf(it.next().getAsString()));
        }
        return contentTypes;
    }

    @Override public int getType() {
        // Reverses the write path: fillFrom stores PushChannelTypes.toName, and this parses that
        // name back.
        return PushChannelTypes.parseName(JsonUtils.getStringProperty(this.json, "type"));
    }

    public JsonObject getJson() {
        // Returns the live object, not a copy, so changes made through it show up in the getters.
        return this.json;
    }

    @Override public String getId() {
        return JsonUtils.getStringProperty(this.json, "id");
    }

    @Override public String getName() {
        return JsonUtils.getStringProperty(this.json, "name");
    }

    @Override public boolean isActive() {
        return JsonUtils.getBooleanProperty(this.json, "active");
    }

    @Override public void setLanguage(String lang) {
        JsonUtils.addStringProperty(this.json, "language", lang);
    }

    /**
     * Wraps the given object without copying, so every setter writes into the caller's object.
     */
    public SubscriptionJson(JsonObject json) {
        this.json = json;
    }

    @Override public void setAddress(String address) {
        JsonUtils.addStringProperty(this.json, "address", address);
    }

    @Override public void setActive(boolean active) {
        // Writes the same "true" or "false" string form that fillFrom stores.
        JsonUtils.addStringProperty(this.json, "active", "" + active);
    }

    @Override
    public void setSubscriptionTypes(ArrayList types) {
        JsonArray array = new JsonArray();
        Iterator it = types.iterator();
        while (it.hasNext()) {
            array.add(new JsonPrimitive(((ChannelModels.ContentType2) it.next()).name()));
        }
        // Replaces the whole array, so the previous types are dropped.
        this.json.add("subscription_types", array);
    }

    @Override
    public ArrayList getOptions() {
        ArrayList<ChannelModels.TypedValue2> options = new ArrayList<>();
        Iterator<JsonElement> it = this.json.get("options").getAsJsonArray().iterator();
        while (it.hasNext()) {
            options.add(ChannelModels.TypedValue2.fromJson(it.next().getAsJsonObject()));
        }
        return options;
    }

    @Override
    public void setOptions(List<ChannelModels.TypedValue2> options) {
        JsonArray options1 = new JsonArray();
        this.json.add("options", options1);
        Iterator<ChannelModels.TypedValue2> it = options.iterator();
        while (it.hasNext()) {
            options1.add(it.next().toJson());
        }
    }
}
