/*
 * Holds the input of a connection search on top of RequestParams2 and turns it into a key/value
 * form and back. Via, via duration and anti-via slots are fixed-size arrays, sized from the config
 * when the object is built. getLocations and setLocations exchange the locations under indexed
 * keys, while serialize and loadFromMap carry the other fields; in both, mask bits leave groups
 * out. Copies are made field by field or by serializing under a mask and reading the result back.
 */
package app.core;

import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.data.request.options.model.RequestOptionMap;
import de.talnolor.utils.ByteArrayTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The parameters of a connection search: start, target, vias and anti vias besides the common
 * request parameters. A search may also rebuild a known connection from its reconstruction
 * context.
 */
public class ConnectionRequestParams extends RequestParams2 {

    public enum RequestType { NORMAL, INTERVAL_PUSH }

    public Location targetLocation;
    /**
     * The sizes come from the config when the object is built and never change afterwards. With
     * getMaxVias at 2, vias and viaDurations both have 2 slots, matched by index. A copy keeps the
     * other object's sizes because its arrays are clones.
     */
    public Location[] vias = new Location[getMaxViaCount()];
    public int[] viaDurations = new int[getMaxViaCount()];
    public Location[] antiVias = new Location[getMaxAntiViaCount()];
    public int period;
    public RequestType requestType = RequestType.NORMAL;
    public boolean sotRequest;
    public int numberConnectionsForward = -1;
    public int numberConnectionsBack = -1;
    /**
     * Collections.emptyList is immutable, so callers must replace these lists through the setters
     * rather than add to them.
     */
    public List<Location> preferredStartStations = Collections.emptyList();
    public List<Location> preferredTargetStations = Collections.emptyList();
    public String requestVariant;
    public List<CompositeKey> pushJourneyFilters;
    public String[] journeyFilterLines;
    public boolean journeyFilterLinesInclude = true;
    /**
     * Boxed so that null can stand for not set; they stay null until a setter or copy gives them a
     * value.
     */
    public Boolean getPasslist;
    public Boolean getPolyline;
    public String vhConnectionParameter;
    public String reconstructionStorageId;

    public ConnectionRequestParams(Location start, Location target, CalendarTime date) {
        this(start, target, date, true);
    }

    public ConnectionRequestParams(Location start, Location target, CalendarTime date, boolean departure) {
        super(start, date, departure);
        targetLocation = target;
    }

    public ConnectionRequestParams(Location start, Location target, Location[] vias, CalendarTime date) {
        this(start, target, date, true);
        setViaLocations(vias);
    }

    /**
     * The field initializers run before loadFromMap, so the array sizes and defaults are in place
     * before the map is read.
     */
    public ConnectionRequestParams(Map<String, String> map) {
        loadFromMap(map);
    }

    /** A copy of everything the other parameters hold. */
    public ConnectionRequestParams(ConnectionRequestParams other) {
        super(other.startLocation, other.date, other.departure);
        products = other.products;
        journey = other.journey;
        referenceStop = other.referenceStop;
        options.putAll(other.options);
        targetLocation = other.targetLocation;
        // The arrays are cloned and the push filters copied into a new list, so changing slots or
        // filters in one object leaves the other alone. The Location objects, the preferred
        // station lists and the line filter array are shared between the two.
        vias = other.vias.clone();
        viaDurations = other.viaDurations.clone();
        antiVias = other.antiVias.clone();
        period = other.period;
        requestType = other.requestType;
        sotRequest = other.sotRequest;
        numberConnectionsForward = other.numberConnectionsForward;
        numberConnectionsBack = other.numberConnectionsBack;
        preferredStartStations = other.preferredStartStations;
        preferredTargetStations = other.preferredTargetStations;
        requestVariant = other.requestVariant;
        pushJourneyFilters = other.pushJourneyFilters != null ? new ArrayList<>(other.pushJourneyFilters) : null;
        journeyFilterLines = other.journeyFilterLines;
        journeyFilterLinesInclude = other.journeyFilterLinesInclude;
        getPasslist = other.getPasslist;
        getPolyline = other.getPolyline;
        vhConnectionParameter = other.vhConnectionParameter;
        reconstructionStorageId = other.reconstructionStorageId;
    }

    /** A copy of what the other parameters write under the given mask (see serialize). */
    public ConnectionRequestParams(ConnectionRequestParams other, int mask) {
        // Round trip through serialize and stringToMap, so whatever the mask leaves out keeps the
        // defaults of a new object. With MASK_WITHOUT_VIA, for example, no via durations are
        // written, so all of the copy's durations are 0.
        this(ByteArrayTools.stringToMap(other.serialize(mask)));
    }

    /** Parameters that rebuild the connection with this reconstruction context. */
    public static ConnectionRequestParams getRequestParamsFromReconstruction(String ctxRecon) {
        // There is no start, target or date; the search rests on the context alone, which
        // serialize writes unless MASK_WITHOUT_START_OR_DEST is set.
        ConnectionRequestParams params = new ConnectionRequestParams(null, null, null);
        params.vhConnectionParameter = ctxRecon;
        return params;
    }

    /** Parameters that rebuild the connection stored on the server under this id. */
    public static ConnectionRequestParams getRequestParamsFromReconstructionStorageId(String storageId) {
        ConnectionRequestParams params = new ConnectionRequestParams(null, null, null);
        params.reconstructionStorageId = storageId;
        return params;
    }

    /** The search for alternatives to the connection: from its departure to its arrival. */
    public static ConnectionRequestParams getAlternativesSearchParams(ConnectionRequestParams params, Connection connection) {
        // Either input missing gives null, so callers must handle null.
        if (params == null || connection == null) {
            return null;
        }
        // Works on a copy, so the caller's params stay as they were.
        ConnectionRequestParams alternatives = new ConnectionRequestParams(params);
        alternatives.setStart(connection.getToStop().getLocation());
        alternatives.setTarget(connection.getFromStop().getLocation());
        // Cleared so the copy runs as a new search instead of rebuilding the original connection.
        alternatives.vhConnectionParameter = null;
        return alternatives;
    }

    @Override
    public int getDefaultRequestProducts() {
        return AppConfig.getInstance().defaultConnectionProductBits;
    }

    @Override
    public RequestOptionMap getAvailableOptions() {
        return AppConfig.getInstance().getRequestOptions();
    }

    public Location getTarget() {
        return targetLocation;
    }

    public void setTarget(Location target) {
        targetLocation = target;
    }

    public void swapLocations() {
        Location start = getStart();
        setStart(targetLocation);
        targetLocation = start;
    }

    /**
     * Called from the field initializers, so it runs before any constructor body, and the value it
     * returns then fixes the array sizes.
     */
    public int getMaxViaCount() {
        return MainConfig.getInstance().getMaxVias();
    }

    public int getMaxAntiViaCount() {
        return MainConfig.getInstance().getMaxAntiVias();
    }

    /**
     * An index past the last slot gives null here, and the setter ignores it; a negative index
     * throws ArrayIndexOutOfBoundsException.
     */
    public Location getVia(int index) {
        return index < vias.length ? vias[index] : null;
    }

    public void setVia(int index, Location via) {
        if (index < vias.length) {
            vias[index] = via;
        }
    }

    public Location[] getViaLocations() {
        // Returns a copy, so a caller writing into the array doesn't change these params.
        return vias.clone();
    }

    public void setViaLocations(Location[] locations) {
        // Clears durations as well as locations. Locations beyond the slots are dropped, so three
        // locations into two slots keep the first two, and null just clears everything.
        resetVias();
        if (locations != null) {
            System.arraycopy(locations, 0, vias, 0, Math.min(locations.length, vias.length));
        }
    }

    public void resetVias() {
        Arrays.fill(vias, null);
        Arrays.fill(viaDurations, 0);
    }

    /** Moves the set vias, with their durations, to the front. */
    public void normalizeVias() {
        // n counts the set vias seen so far and is also the next free slot, so their order is
        // kept. Example: [null, A/5, null, B/0] becomes [A/5, B/0, null/0, null/0].
        int n = 0;
        for (int i = 0; i < vias.length; i++) {
            if (vias[i] != null) {
                vias[n] = vias[i];
                viaDurations[n] = viaDurations[i];
                n++;
            }
        }
        // Clears the slots left behind, which still hold the entries that were moved forward.
        for (int i = n; i < vias.length; i++) {
            vias[i] = null;
            viaDurations[i] = 0;
        }
    }

    /** The time to stay at the via, 0 if none. */
    public int getViaDuration(int index) {
        return index < viaDurations.length ? viaDurations[index] : 0;
    }

    public void setViaDuration(int index, int duration) {
        if (index < viaDurations.length) {
            viaDurations[index] = duration;
        }
    }

    public Location getAntiVia(int index) {
        return index < antiVias.length ? antiVias[index] : null;
    }

    public void setAntiVia(int index, Location antiVia) {
        if (index < antiVias.length) {
            antiVias[index] = antiVia;
        }
    }

    public void resetAntiVias() {
        // Anti vias have no durations, so only this one array is cleared.
        Arrays.fill(antiVias, null);
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public void setRequestType(RequestType requestType) {
        this.requestType = requestType;
    }

    public boolean isSotRequest() {
        return sotRequest;
    }

    public void setSotRequest(boolean sotRequest) {
        this.sotRequest = sotRequest;
    }

    public int getNumberConnectionsForward() {
        return numberConnectionsForward;
    }

    public void setNumberConnectionsForward(int number) {
        numberConnectionsForward = number;
    }

    public int getNumberConnectionsBack() {
        return numberConnectionsBack;
    }

    public void setNumberConnectionsBack(int number) {
        numberConnectionsBack = number;
    }

    public List<Location> getPreferredStartStations() {
        return preferredStartStations;
    }

    public void setPreferredStartStations(List<Location> stations) {
        preferredStartStations = stations;
    }

    public List<Location> getPreferredTargetStations() {
        return preferredTargetStations;
    }

    public void setPreferredTargetStations(List<Location> stations) {
        preferredTargetStations = stations;
    }

    public String getRequestVariant() {
        return requestVariant;
    }

    public void setRequestVariant(String requestVariant) {
        this.requestVariant = requestVariant;
    }

    public List<CompositeKey> getPushJourneyFilters() {
        return pushJourneyFilters;
    }

    public void setPushJourneyFilters(List<CompositeKey> filters) {
        pushJourneyFilters = filters;
    }

    public String[] getJourneyFilterLines() {
        return journeyFilterLines;
    }

    public void setJourneyFilterLines(String[] lines) {
        journeyFilterLines = lines;
    }

    /**
     * Restores the include default as well, so a later filter doesn't inherit an exclude setting.
     */
    public void resetJourneyFilterLines() {
        journeyFilterLines = null;
        journeyFilterLinesInclude = true;
    }

    public boolean isJourneyFilterLinesInclude() {
        return journeyFilterLinesInclude;
    }

    public void setJourneyFilterLinesInclude(boolean include) {
        journeyFilterLinesInclude = include;
    }

    public Boolean isGetPasslist() {
        return getPasslist;
    }

    public void setGetPasslist(Boolean getPasslist) {
        this.getPasslist = getPasslist;
    }

    public Boolean isGetPolyline() {
        return getPolyline;
    }

    public void setGetPolyline(Boolean getPolyline) {
        this.getPolyline = getPolyline;
    }

    /** The reconstruction context of the connection this search rebuilds, null for a new search. */
    public String getVHConnectionParameter() {
        return vhConnectionParameter;
    }

    public void setVHConnectionParameter(String ctxRecon) {
        vhConnectionParameter = ctxRecon;
    }

    public String getReconstructionStorageId() {
        return reconstructionStorageId;
    }

    @Override
    public Map<String, Location> getLocations(int mask) {
        Map<String, Location> locations = super.getLocations(mask);
        // MASK_WITHOUT_VIA drops the anti vias too. Empty slots are skipped but indices are kept,
        // so with only vias[1] set the key is viaLocation1, and setLocations puts it back into
        // slot 1.
        if ((mask & MASK_WITHOUT_START_OR_DEST) == 0 && targetLocation != null) {
            locations.put("targetLocation", targetLocation);
        }
        if ((mask & MASK_WITHOUT_VIA) == 0) {
            for (int i = 0; i < vias.length; i++) {
                if (vias[i] != null) {
                    locations.put("viaLocation" + i, vias[i]);
                }
            }
            for (int i = 0; i < antiVias.length; i++) {
                if (antiVias[i] != null) {
                    locations.put("antiViaLocation" + i, antiVias[i]);
                }
            }
        }
        return locations;
    }

    @Override
    public void setLocations(Map<String, Location> locations) {
        super.setLocations(locations);
        // Only keys that are present overwrite, so missing ones keep the current value; indices at
        // or past the array length are never looked up.
        if (locations.containsKey("targetLocation")) {
            targetLocation = locations.get("targetLocation");
        }
        for (int i = 0; i < vias.length; i++) {
            if (locations.containsKey("viaLocation" + i)) {
                vias[i] = locations.get("viaLocation" + i);
            }
        }
        for (int i = 0; i < antiVias.length; i++) {
            if (locations.containsKey("antiViaLocation" + i)) {
                antiVias[i] = locations.get("antiViaLocation" + i);
            }
        }
    }

    /**
     * Type 0 first, then the common parameters, then this search's own: via durations (without
     * MASK_WITHOUT_VIA), variant (without MASK_WITHOUT_VARIANT), search on trip (without
     * MASK_WITHOUT_SOT), line filter and reconstruction.
     */
    @Override
    public String serialize(int mask) {
        StringBuilder builder = new StringBuilder("type=0\n");
        builder.append(super.serialize(mask));
        if ((mask & MASK_WITHOUT_VIA) == 0) {
            for (int i = 0; i < viaDurations.length; i++) {
                // Durations of 0 are skipped, which matches loadFromMap leaving a missing duration
                // at its initial 0.
                if (viaDurations[i] != 0) {
                    appendParam(builder, "viaDuration" + i, String.valueOf(viaDurations[i]));
                }
            }
        }
        if ((mask & MASK_WITHOUT_VARIANT) == 0) {
            appendParam(builder, "requestVariant", requestVariant);
        }
        if ((mask & MASK_WITHOUT_SOT) == 0 && sotRequest) {
            appendParam(builder, "sot", "1");
        }
        // The lines are joined with commas, the separator loadFromMap splits on; the include flag
        // goes out as 1 or 0, and only together with the lines.
        if ((mask & MASK_WITHOUT_OPTIONS) == 0 && journeyFilterLines != null) {
            appendParam(builder, "journeyFilterLines", ByteArrayTools.toString(journeyFilterLines, ","));
            appendParam(builder, "journeyFilterLinesInclude", journeyFilterLinesInclude ? "1" : "0");
        }
        // These travel with start and destination, because a reconstruction search has neither of
        // those set (see the factories above).
        if ((mask & MASK_WITHOUT_START_OR_DEST) == 0) {
            appendParam(builder, "vhConnectionParameter", vhConnectionParameter);
            appendParam(builder, "reconstructionStorageId", reconstructionStorageId);
        }
        return builder.toString();
    }

    @Override
    public void loadFromMap(Map<String, String> map) {
        super.loadFromMap(map);
        // An empty target entry leaves the target as it was instead of deserializing nothing.
        if (map.get("targetLocation") != null && !"".equals(map.get("targetLocation"))) {
            targetLocation = Location.deserialize(map.get("targetLocation"));
        }
        for (int i = 0; i < vias.length; i++) {
            if (map.get("viaLocation" + i) != null) {
                vias[i] = Location.deserialize(map.get("viaLocation" + i));
            }
            if (map.get("viaDuration" + i) != null) {
                // A non-numeric duration makes parseInt throw NumberFormatException; keys with an
                // index at or past the array length are never read.
                viaDurations[i] = Integer.parseInt(map.get("viaDuration" + i));
            }
        }
        for (int i = 0; i < antiVias.length; i++) {
            if (map.get("antiViaLocation" + i) != null) {
                antiVias[i] = Location.deserialize(map.get("antiViaLocation" + i));
            }
        }
        // Assigned without a check, so a missing key sets the variant to null and sot to false.
        requestVariant = map.get("requestVariant");
        sotRequest = "1".equals(map.get("sot"));
        // Without a lines entry the current filter stays. With one, any include value other than
        // "0", even a missing one, means include; "U1,U2" gives two lines.
        if (map.get("journeyFilterLines") != null) {
            journeyFilterLines = map.get("journeyFilterLines").split(",");
            journeyFilterLinesInclude = !"0".equals(map.get("journeyFilterLinesInclude"));
        }
        // A missing key clears these, unlike the locations above, which keep their value.
        vhConnectionParameter = map.get("vhConnectionParameter");
        reconstructionStorageId = map.get("reconstructionStorageId");
    }
}
