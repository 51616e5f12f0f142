/*
 * Stores a journey as a Gson JsonObject so it can be serialized, and reads it back through the
 * StopList interface. The copying constructor writes each part of another StopList under a fixed
 * key, while the getters parse the matching key with the shared Gson instance on every call, so
 * each call returns a newly built object. Route, loading and status methods hold no data: the
 * route is always null, setRoute and loadData do nothing, and isLoaded and isCancelled return
 * false.
 */
package app.core;

import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.gson.Gson;
import de.talnolor.gson.JsonArray;
import de.talnolor.gson.JsonElement;
import de.talnolor.gson.JsonObject;
import de.talnolor.gson.reflect.TypeToken;

import java.lang.reflect.Type;

/**
 * A journey backed by a JSON object, so that it can be serialized and stored.
 */
public final class JsonJourney2 implements StopList {

  /**
   * Anonymous TypeToken subclasses keep the generic parameter, so Gson can serialize and parse
   * lists of strings and lists of EntityKey.
   */
  public static final Type STRING_LIST_TYPE = new TypeToken<JourneyPropertyList<String>>() {}.getType();

  public static final Type OPERATION_DAYS_TYPE = new TypeToken<JourneyPropertyList<EntityKey>>() {}.getType();
  public final Gson gson = JsonConverters.getGson();
  public final JsonObject json;

  public JsonJourney2(JsonObject json) {
    this.json = json;
  }

  /**
   * Each stop is wrapped in a JsonStop to get its JSON; only depDate, stops, attr, opDays, names,
   * numbers, dirs and msg are written.
   */
  public JsonJourney2(StopList journey) {
    json = new JsonObject();
    json.add("depDate", gson.toJsonTree(journey.getPlatformInfo(), CalendarTime.class));

    JsonArray jsonStops = new JsonArray();
    for (int i = 0; i < journey.getChangeCount(); i++) {
      JsonStop stop = new JsonStop(journey.getStop(i));
      jsonStops.add(stop.getJson());
    }
    json.add("stops", jsonStops);

    Type propertyListToken = new AttributesTypeToken().getType();
    json.add("attr", gson.toJsonTree(journey.getAttributes(), propertyListToken));
    json.add("opDays", gson.toJsonTree(journey.getOperationDays(), OPERATION_DAYS_TYPE));
    json.add("names", gson.toJsonTree(journey.getRemarks(), STRING_LIST_TYPE));
    json.add("numbers", gson.toJsonTree(journey.getNotes(), STRING_LIST_TYPE));
    json.add("dirs", gson.toJsonTree(journey.getWarnings(), STRING_LIST_TYPE));

    JsonArray jsonMessages = new JsonArray();
    // The msg array is attached before it is filled; Gson's JsonObject keeps the array object
    // itself, so the messages added afterwards appear in json.
    json.add("msg", jsonMessages);
    for (int i = 0; i < journey.getMessageCount(); i++) {
      jsonMessages.add(gson.toJsonTree(journey.getMessage(i), MessageEntry.class));
    }
  }

  @Override
  public int getChangeCount() {
    JsonArray stops = json.getAsJsonArray("stops");
    return stops.size();
  }

  @Override
  public int getTransferCount() {
    // The copying constructor does not write prevStop, so a journey built from a StopList reports
    // -1 here.
    return JsonUtils.getIntProperty(json, "prevStop", -1);
  }

  @Override
  public Stop getStop(int index) {
    JsonArray stops = json.getAsJsonArray("stops");
    // Returns a fresh JsonStop over the stored object at that index; an index outside the array
    // throws.
    return new JsonStop(stops.get(index).getAsJsonObject());
  }

  @Override
  public CalendarTime getPlatformInfo() {
    return gson.fromJson(json.get("depDate"), CalendarTime.class);
  }

  @Override
  public JourneyPropertyList<ListEntry> getAttributes() {
    Type propertyListToken = new AttributeListTypeToken().getType();
    return gson.fromJson(json.get("attr"), propertyListToken);
  }

  @Override
  public MessageEntry getMessage(int index) {
    JsonArray messages = json.getAsJsonArray("msg");
    return gson.fromJson(messages.get(index), MessageEntry.class);
  }

  @Override
  public int getMessageCount() {
    JsonArray messages = json.getAsJsonArray("msg");
    return messages.size();
  }

  @Override
  public JourneyPropertyList<EntityKey> getOperationDays() {
    JsonElement element = json.get("opDays");
    return gson.fromJson(element, OPERATION_DAYS_TYPE);
  }

  public JsonObject getJson() {
    return json;
  }

  @Override
  public JourneyPropertyList<String> getNotes() {
    JsonElement element = json.get("numbers");
    return gson.fromJson(element, STRING_LIST_TYPE);
  }

  @Override
  public JourneyPropertyList<String> getRemarks() {
    JsonElement ele = json.get("names");
    return gson.fromJson(ele, STRING_LIST_TYPE);
  }

  @Override
  public JourneyPropertyList<String> getWarnings() {
    JsonElement ele = json.get("dirs");
    return gson.fromJson(ele, STRING_LIST_TYPE);
  }

  @Override
  public int getDelay() {
    // The copying constructor does not write prog either, so such journeys report -1.
    return JsonUtils.getIntProperty(json, "prog", -1);
  }

  @Override
  public RouteGeometry getRoute() {
    return null;
  }

  @Override
  public void setRoute(RouteGeometry pathSegments) {
  }

  @Override
  public void loadData(ApplicationContextHolder instance, LoadDataCallback callback) {
  }

  @Override
  public boolean isLoaded() {
    return false;
  }

  @Override
  public boolean isCancelled() {
    return false;
  }

}
