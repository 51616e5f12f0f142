/*
 * Stores a journey section, with its stops and parallel legs, as a JSON object. One constructor
 * reads an existing object, which must carry class "JourneyCS" and a nested "journey". The other
 * builds the object from any JourneyWithLegs by writing the same keys, so an object written by the
 * second can be read back by the first. Most getters delegate to the nested JsonJourney; the rest
 * decode their own keys through gson on every call.
 */
package app.core;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes.ProblemState;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyHandle;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;
import de.talnolor.gson.JsonArray;
import de.talnolor.gson.JsonObject;
import de.talnolor.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public final class JsonJourneyConSection extends JsonBackedLeg implements JourneyWithLegs {
    /**
     * The type tokens capture the generic list types, so gson decodes the property lists as
     * JourneyPropertyList of String or of EntityKey. The same tokens are used for both encoding
     * and decoding.
     */
    public static final Type stringListType = new TypeToken<JourneyPropertyList<String>>() {
    }.getType();
    public static final Type operatorListType = new TypeToken<JourneyPropertyList<EntityKey>>() {
    }.getType();
    public final JsonJourney journey;

    public JsonJourneyConSection(JsonObject jsonObject) {
        super(jsonObject);
        // Any other class value is rejected, so JSON describing a different type is not wrapped.
        if (!"JourneyCS".equals(jsonObject.getAsJsonPrimitive("class").getAsString())) {
            throw new IllegalArgumentException("JsonJourneyConSection: invalid 'class' value");
        }
        this.journey = new JsonJourney(jsonObject.getAsJsonObject("journey"));
    }

    @Override
    public final String getAdminCode() {
        return this.journey.getAdminCode();
    }

    @Override
    public final StopList getAllStops() {
        return this.journey.getAllStops();
    }

    @Override
    public final String getCategory() {
        return this.journey.getCategory();
    }

    @Override
    public final String getDestination() {
        return this.journey.getDestination();
    }

    @Override
    public final TransportLine getDetailStyle() {
        return this.journey.getDetailStyle();
    }

    @Override
    public final JourneySource getFrequency() {
        return this.journey.getFrequency();
    }

    @Override
    public final JourneyHandle getHandle() {
        return this.journey.getHandle();
    }

    @Override
    public final StyledProductIcon getIcon() {
        return this.journey.getIcon();
    }

    /**
     * Returns a fixed value instead of reading the JSON, as do isAllStopsAvailable, isCancelled,
     * getId, getLineId, getPosition and hasDetails.
     */
    @Override
    public final List<String> getImageUrls() {
        return Collections.emptyList();
    }

    @Override
    public final String getJourneyNumber() {
        return this.journey.getJourneyNumber();
    }

    @Override
    public final String getLineNumber() {
        return this.journey.getLineNumber();
    }

    @Override
    public final String getLineNumberFromContext() {
        return this.journey.getLineNumberFromContext();
    }

    @Override
    public final JourneyPropertyList<EntityKey> getOperationDays() {
        // Decoded anew on each call from "opDays", which the second constructor fills from
        // getOperationDays.
        return (JourneyPropertyList) gson.fromJson(this.json.get("opDays"), operatorListType);
    }

    @Override
    public final Operator getOperator() {
        return this.journey.getOperator();
    }

    @Override
    public final String getOrigin() {
        return this.journey.getOrigin();
    }

    @Override
    public final TransportLine getOverviewStyle() {
        return this.journey.getOverviewStyle();
    }

    @Override
    public final TalnolorDataTypes.ProblemState getProblemState() {
        return this.journey.getProblemState();
    }

    @Override
    public final int getProductClass() {
        return this.journey.getProductClass();
    }

    @Override
    public final String getShortName() {
        return this.journey.getShortName();
    }

    @Override
    public final Statistics getStatistics() {
        return this.journey.getStatistics();
    }

    @Override
    public final boolean hasStopSequenceLoaded() {
        return this.journey.hasStopSequenceLoaded();
    }

    @Override
    public final boolean isAllStopsAvailable() {
        return false;
    }

    @Override
    public final boolean isCancelled() {
        return false;
    }

    @Override
    public final JourneyPropertyList<String> getNotes() {
        // Keys pair with getters exactly as the second constructor writes them: notes under
        // "numbers", remarks under "names" and warnings under "dirs".
        return (JourneyPropertyList) gson.fromJson(this.json.get("numbers"), stringListType);
    }

    @Override
    public final JourneyPropertyList<String> getRemarks() {
        return (JourneyPropertyList) gson.fromJson(this.json.get("names"), stringListType);
    }

    @Override
    public final JourneyPropertyList<String> getWarnings() {
        return (JourneyPropertyList) gson.fromJson(this.json.get("dirs"), stringListType);
    }

    @Override
    public final String getId() {
        return null;
    }

    @Override
    public final int getLegCount() {
        // Counts the "parTr" array, which holds the legs written by the second constructor; getLeg
        // indexes the same array.
        return this.json.getAsJsonArray("parTr").size();
    }

    @Override
    public final String getLineId() {
        return null;
    }

    @Override
    public final GeoPoint getPosition() {
        return null;
    }

    @Override
    public final CalendarTime getPlatformInfo() {
        return (CalendarTime) gson.fromJson(this.json.get("depDate"), CalendarTime.class);
    }

    @Override
    public final int getTransferCount() {
        // Reads "prevStop" with -1 passed as the default argument, and getDelay does the same for
        // "prog".
        return JsonUtils.getIntProperty(this.json, "prevStop", -1);
    }

    @Override
    public final int getChangeCount() {
        // The change count is the size of the "stops" array, which the second constructor fills
        // with exactly getChangeCount entries.
        return this.json.getAsJsonArray("stops").size();
    }

    @Override
    public final boolean hasDetails() {
        return true;
    }

    @Override
    public final int getDelay() {
        return JsonUtils.getIntProperty(this.json, "prog", -1);
    }

    @Override
    public final Journey getLeg(int i) {
        // Each call wraps the array element in a new JsonJourney, and i must lie between 0 and
        // getLegCount() minus one.
        return new JsonJourney(this.json.getAsJsonArray("parTr").get(i).getAsJsonObject());
    }

    @Override
    public final Stop getStop(int i) {
        return new JsonStop(this.json.getAsJsonArray("stops").get(i).getAsJsonObject());
    }

    /**
     * Copies a section into JSON in this order: the class marker, the nested journey, one JsonStop
     * per change, one JsonJourney per leg, then the date, the property lists and the two counters
     * under their keys.
     */
    public JsonJourneyConSection(JourneyWithLegs journeyConSection) {
        super(journeyConSection);
        // The class marker lets the JSON constructor accept this object again.
        this.json.addProperty("class", "JourneyCS");
        this.journey = new JsonJourney(journeyConSection);
        this.json.add("journey", this.journey.getJson());
        JsonArray stopsArray = new JsonArray();
        for (int i = 0; i < journeyConSection.getChangeCount(); i++) {
            stopsArray.add(new JsonStop(journeyConSection.getStop(i)).getJson());
        }
        this.json.add("stops", stopsArray);
        JsonArray legsArray = new JsonArray();
        for (int i = 0; i < journeyConSection.getLegCount(); i++) {
            legsArray.add(new JsonJourney(journeyConSection.getLeg(i)).getJson());
        }
        this.json.add("parTr", legsArray);
        this.json.add("depDate", gson.toJsonTree(journeyConSection.getPlatformInfo(), CalendarTime.class));
        this.json.add("opDays", gson.toJsonTree(journeyConSection.getOperationDays(), operatorListType));
        this.json.add("names", gson.toJsonTree(journeyConSection.getRemarks(), stringListType));
        this.json.add("numbers", gson.toJsonTree(journeyConSection.getNotes(), stringListType));
        this.json.add("dirs", gson.toJsonTree(journeyConSection.getWarnings(), stringListType));
        this.json.addProperty("prevStop", Integer.valueOf(journeyConSection.getTransferCount()));
        this.json.addProperty("prog", Integer.valueOf(journeyConSection.getDelay()));
    }
}
