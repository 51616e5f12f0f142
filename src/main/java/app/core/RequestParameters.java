/*
 * Holds train-search request settings on top of RequestParams2 and converts them to and from a
 * flat string map. loadFromMap reads the same keys that serialize writes, so values survive a
 * round trip through a map of those keys. The bounding box travels as four integer E6 coordinates,
 * and the journey and connection filters travel as JSON.
 */
package app.core;

import androidx.annotation.CallSuper;

import de.talnolor.data.GeoRect;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Journey;

import java.util.Map;

public final class RequestParameters extends RequestParams2 {
    public GeoRect boundingBox;
    /**
     * interval, intervalStep and maxTrains start at 0 with the no-argument constructor; the reset
     * methods set the defaults 30000, 5000 and 256.
     */
    public int interval;

    public int intervalStep;
    public int maxTrains;
    public boolean rtOnly;
    /**
     * Field initializers run before the map constructor's body calls loadFromMap, so a zugposmode
     * key overrides this default and a missing key keeps it.
     */
    public TalnolorDataTypes.ZugPosMode zugPosMode = TalnolorDataTypes.ZugPosMode.CALC_ONLY;

    public int radius;
    public String uicFilter;
    public boolean ignoreDate;
    public boolean ignoreTime;
    public Journey journeyFilter;
    public Connection connectionFilter;
    public String stationFilter;
    public String trainName;

    public RequestParameters() {
    }

    public final void setBoundingBox(GeoRect boundingBox) {
        this.boundingBox = boundingBox;
    }

    public final void resetIntervalStep() {
        this.intervalStep = 5000;
    }

    public final void resetMaxTrains() {
        this.maxTrains = 256;
    }

    @Override
    public final int getDefaultRequestProducts() {
        return AppConfig.getInstance().defaultTrainsearchProductBits;
    }

    @Override
    public final String getTrainName() {
        // An unset trainName defers to the base class value rather than returning null.
        return this.trainName == null ? super.getTrainName() : this.trainName;
    }

    public final void resetInterval() {
        this.interval = 30000;
    }

    public final void setUicFilter(String uicFilter) {
        this.uicFilter = uicFilter;
    }

    public RequestParameters(Map<String, String> requestFields) {
        super();
        loadFromMap(requestFields);
    }

    public final void setZugPosMode(TalnolorDataTypes.ZugPosMode zugPosMode) {
        this.zugPosMode = zugPosMode;
    }

    public final void setJourneyFilter(Journey journey) {
        this.journeyFilter = journey;
    }

    public final void setConnectionFilter(Connection connection) {
        this.connectionFilter = connection;
    }

    public final void setStationFilter(String stationFilter) {
        this.stationFilter = stationFilter;
    }

    @Override
    @CallSuper
    public final void loadFromMap(Map<String, String> requestFields) {
        super.loadFromMap(requestFields);
        // All four corner keys must be present; if any is missing, the previous boundingBox is
        // kept. Each value is parsed as an integer, so a non-numeric string throws
        // NumberFormatException.
        if (requestFields.get("boundingBox.lon1") != null && requestFields.get("boundingBox.lat1") != null && requestFields.get("boundingBox.lon2") != null && requestFields.get("boundingBox.lat2") != null) {
            int lowerLatitudeE6 = Integer.parseInt(requestFields.get("boundingBox.lat1"));
            int leftLongitudeE6 = Integer.parseInt(requestFields.get("boundingBox.lon1"));
            int upperLatitudeE6 = Integer.parseInt(requestFields.get("boundingBox.lat2"));
            int rightLongitudeE6 = Integer.parseInt(requestFields.get("boundingBox.lon2"));
            boundingBox = new GeoRect(lowerLatitudeE6, leftLongitudeE6, upperLatitudeE6, rightLongitudeE6);
        }
        // An absent numeric key leaves its field unchanged, unlike the flags and strings below.
        if (requestFields.get("interval") != null) {
            interval = Integer.parseInt(requestFields.get("interval"));
        }
        if (requestFields.get("intervalStep") != null) {
            intervalStep = Integer.parseInt(requestFields.get("intervalStep"));
        }
        if (requestFields.get("maxTrains") != null) {
            maxTrains = Integer.parseInt(requestFields.get("maxTrains"));
        }
        // Only the exact string "1" sets the flag. A missing key or a value such as "true" resets
        // it to false.
        rtOnly = "1".equals(requestFields.get("rtOnly"));

        if (requestFields.get("zugposmode") != null) {
            // The value must be an enum constant name, as serialize writes it with name(); any
            // other string throws IllegalArgumentException.
            zugPosMode = TalnolorDataTypes.ZugPosMode.valueOf(requestFields.get("zugposmode"));
        }

        if (requestFields.get("radius") != null) {
            radius = Integer.parseInt(requestFields.get("radius"));
        }
        // Assigned unconditionally, so a missing key clears any earlier filter to null; the same
        // holds for stationFilter and trainName.
        uicFilter = requestFields.get("uicFilter");

        ignoreDate = "1".equals(requestFields.get("ignoreDate"));
        ignoreTime = "1".equals(requestFields.get("ignoreTime"));
        if (requestFields.get("journeyFiltered") != null) {
            journeyFilter = JsonConverters.parseJourney(requestFields.get("journeyFiltered"));
        }
        if (requestFields.get("connectionFiltered") != null) {
            connectionFilter = JsonConverters.parseJsonObject(requestFields.get("connectionFiltered"));
        }

        stationFilter = requestFields.get("stationFilter");
        trainName = requestFields.get("trainName");

    }

    @Override
    @CallSuper
    public final String serialize(int type) {
        StringBuilder requestParams = new StringBuilder(2048);
        // Written first and always as 2, whatever type is passed; the argument only reaches the
        // base serialization.
        RequestParams2.appendParam(requestParams, "type", Integer.toString(2));
        requestParams.append(super.serialize(type));

        // The keys lat1, lon1, lat2 and lon2 hold lower latitude, left longitude, upper latitude
        // and right longitude, the same order the GeoRect constructor takes in loadFromMap.
        if (boundingBox != null) {
            RequestParams2.appendParam(requestParams, "boundingBox.lat1", Integer.toString(boundingBox.getLowerLatitudeE6()));
            RequestParams2.appendParam(requestParams, "boundingBox.lon1", Integer.toString(boundingBox.getLeftLongitudeE6()));
            RequestParams2.appendParam(requestParams, "boundingBox.lat2", Integer.toString(boundingBox.getUpperLatitudeE6()));
            RequestParams2.appendParam(requestParams, "boundingBox.lon2", Integer.toString(boundingBox.getRightLongitudeE6()));
        }

        // These values are written even at their defaults, with booleans as "1" or "0" so that
        // loadFromMap reads them back.
        RequestParams2.appendParam(requestParams, "interval", Integer.toString(interval));
        RequestParams2.appendParam(requestParams, "intervalStep", Integer.toString(intervalStep));
        RequestParams2.appendParam(requestParams, "maxTrains", Integer.toString(maxTrains));
        RequestParams2.appendParam(requestParams, "rtOnly", rtOnly ? "1" : "0");
        RequestParams2.appendParam(requestParams, "zugposmode", zugPosMode.name());
        RequestParams2.appendParam(requestParams, "radius", Integer.toString(radius));
        RequestParams2.appendParam(requestParams, "uicFilter", uicFilter);
        RequestParams2.appendParam(requestParams, "ignoreDate", ignoreDate ? "1" : "0");
        RequestParams2.appendParam(requestParams, "ignoreTime", ignoreTime ? "1" : "0");
        // Both filters are written only when set, and are read back by JsonConverters.parseJourney
        // and JsonConverters.parseJsonObject.
        if (journeyFilter != null) {
            RequestParams2.appendParam(requestParams, "journeyFiltered", JsonConverters.journeyToJson(journeyFilter));
        }
        if (connectionFilter != null) {
            RequestParams2.appendParam(requestParams, "connectionFiltered", new JsonConnection(connectionFilter).toString());
        }
        RequestParams2.appendParam(requestParams, "stationFilter", stationFilter);
        RequestParams2.appendParam(requestParams, "trainName", trainName);
        return requestParams.toString();
    }
}
