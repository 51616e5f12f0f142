/*
 * Pushes updated locations into every place that holds locations: the location history, the
 * request history, the current connection request and the current departure request. Callers pass
 * loaded RevitalisationEntry lists, which buildRevitalizationMap turns into a map from location
 * key to location. The map-taking applyRevitalizedLocations then runs that map through both
 * history repositories and both current-request holders. getAllLocationForRevitalization gathers
 * locations from those same four places, and revitalizeLocation refreshes a single location from
 * the history.
 */
package de.talnolor.data.history;

import android.content.Context;

import app.core.ConnectionRequestStore;
import app.core.ConnectionRequestParams;
import app.core.DepartureRequestHolder;
import app.core.LocationLoader;
import app.core.PossibleDestinationsRequest;
import app.core.RevitalisationEntry;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Location;
import de.talnolor.utils.RequestParamsRevitalizer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class which provide methods for updating and revitalizing locations in History
 */
public class HistoryUpdate {
    /**
     * Read and written through the synchronized accessors below; buildRevitalizationMap checks it
     * for each entry.
     */
    public static boolean forceLocationUpdate;

    /**
     * Action for processing and applying the updated data
     *
     * @param revitalizeEntries The updated data
     * @param context           context of the Application
     * @return the updated ConnectionRequestParams
     */
    public static ConnectionRequestParams applyRevitalizedConnectionRequestParams(List<RevitalisationEntry> revitalizeEntries, ConnectionRequestParams oldRequest, Context context) {
        // The histories and current requests are updated first, then the given request; the cast
        // result is null when the revitalizer returns null for it.
        RequestParamsRevitalizer revitalizer = new RequestParamsRevitalizer();
        HashMap<String, Location> revitalisationMap = buildRevitalizationMap(revitalizeEntries);
        applyRevitalizedLocations(revitalisationMap, false);
        ConnectionRequestParams updateConnection = (ConnectionRequestParams) revitalizer.applyRevitalizedLocations(oldRequest, revitalisationMap, false);
        // When the result is null and a context is available, the old request's locations are
        // loaded again and the whole step runs once more with a null context, so there is at most
        // one retry and a second null is returned as is.
        if (updateConnection == null && context != null) {
            // load the request's locations again and retry with the result
            HashMap<String, Location> intermediateMap = new HashMap<>();
            new RequestParamsRevitalizer().extractLocations(oldRequest, intermediateMap);
            List<RevitalisationEntry> nameSearchEntries = LocationLoader.loadLocations(context, intermediateMap);
            updateConnection = applyRevitalizedConnectionRequestParams(nameSearchEntries, oldRequest, null);
        }
        return updateConnection;
    }

    public static HashMap<String, Location> buildRevitalizationMap(List<RevitalisationEntry> revitalizeEntries) {
        HashMap<String, Location> revitalisationMap = new HashMap<>();
        for (RevitalisationEntry entry : revitalizeEntries) {
            // BROKEN entries are stored with a null location; because of the else-if, the force
            // flag never changes a BROKEN entry, and entries in other states are left out unless
            // the flag is set.
            if (entry.state == TalnolorDataTypes.RevitalisationState.BROKEN) {
                revitalisationMap.put(entry.key, null);
            } else if (entry.state == TalnolorDataTypes.RevitalisationState.UPDATE || isForceLocationUpdate()) {
                revitalisationMap.put(entry.key, entry.location);
            }
        }
        return revitalisationMap;
    }

    /**
     * Action for processing and applying the updated data
     *
     * @param revitalizeEntries The updated data
     * @param forceUpdate       update all Locations
     */
    public static void applyRevitalizedLocations(List<RevitalisationEntry> revitalizeEntries, boolean forceUpdate) {
        applyRevitalizedLocations(buildRevitalizationMap(revitalizeEntries), forceUpdate);
    }

    /**
     * Action for processing and applying the updated data
     *
     * @param revitalizeEntries The updated data
     * @param request           The StationTableRequestParams which should be updated.
     * @return the updated request
     */
    public static PossibleDestinationsRequest applyRevitalizedStationTableRequestParams(List<RevitalisationEntry> revitalizeEntries, PossibleDestinationsRequest request) {
        // Same flow as the connection variant but without the reload retry, so a null result goes
        // straight back to the caller.
        RequestParamsRevitalizer revitalizer = new RequestParamsRevitalizer();
        HashMap<String, Location> revitalisationMap = buildRevitalizationMap(revitalizeEntries);
        applyRevitalizedLocations(revitalisationMap, false);
        return (PossibleDestinationsRequest) revitalizer.applyRevitalizedLocations(request, revitalisationMap, false);
    }

    public static void applyRevitalizedLocations(HashMap<String, Location> revitalizedLocations, boolean forceUpdate) {
        SmartLocationRevitalizer locRevit = new SmartLocationRevitalizer();
        RequestParamsRevitalizer reqRevit = new RequestParamsRevitalizer();
        // Both history repositories are updated first, then the current connection and departure
        // requests, all with the same map and force flag.
        History.getLocationHistoryRepository().applyRevitalizedLocations(locRevit, revitalizedLocations, forceUpdate);
        History.getRequestParamsHistoryRepository().applyRevitalizedLocations(reqRevit, revitalizedLocations, forceUpdate);

        ConnectionRequestParams origConnReq = ConnectionRequestStore.getConnectionRequest();
        ConnectionRequestParams replacedConnReq = (ConnectionRequestParams) reqRevit.applyRevitalizedLocations(origConnReq, revitalizedLocations, forceUpdate);
        // A null result replaces the stored connection request with an empty one built from three
        // nulls; a different instance is saved, and the same instance means nothing changed, so
        // nothing is written.
        if (replacedConnReq == null) {
            ConnectionRequestStore.setRequest(new ConnectionRequestParams(null, null, null));
        } else if (origConnReq != replacedConnReq) {
            ConnectionRequestStore.setRequest(replacedConnReq);
        }

        PossibleDestinationsRequest dpRequest = (PossibleDestinationsRequest) DepartureRequestHolder.INSTANCE.getValue();
        PossibleDestinationsRequest replacedDpRequest = (PossibleDestinationsRequest) reqRevit.applyRevitalizedLocations(dpRequest, revitalizedLocations, forceUpdate);
        // The departure request follows the same rule: null saves a fresh empty request, a new
        // instance is saved, and an unchanged instance is left alone.
        if (replacedDpRequest == null) {
            DepartureRequestHolder.saveRequest(new PossibleDestinationsRequest());
        } else if (dpRequest != replacedDpRequest) {
            DepartureRequestHolder.saveRequest(replacedDpRequest);
        }
    }

    public static Map<String, Location> getAllLocationForRevitalization() {
        SmartLocationRevitalizer locRevit = new SmartLocationRevitalizer();
        RequestParamsRevitalizer reqRevit = new RequestParamsRevitalizer();

        HashMap<String, Location> allLocations = new HashMap<>(History.getLocationHistoryRepository().extractLocations(locRevit));
        Map<String, Location> requestParams = History.getRequestParamsHistoryRepository().extractLocations(reqRevit);

        // Later puts overwrite earlier ones for the same key: request history locations replace
        // location history ones, and the current connection and departure requests are applied
        // last.
        allLocations.putAll(requestParams);
        reqRevit.extractLocations(ConnectionRequestStore.getConnectionRequest(), allLocations);
        reqRevit.extractLocations(DepartureRequestHolder.INSTANCE.getValue(), allLocations);

        return allLocations;
    }

    /**
     * Returns the input unchanged when it is not in the location history or when loading yields no
     * entries. Otherwise it applies the entries everywhere and uses the first entry's location
     * unless keepLocation is set. It then looks that location up in the history again and returns
     * the history's location, or null if the history no longer holds it.
     */
    public static Location revitalizeLocation(Location location, Context context, boolean keepLocation) {
        HistoryRepository<SmartLocation> s = History.getLocationHistory();
        HistoryItem<SmartLocation> hLoc = s.getItem(new SmartLocation(location));
        if (hLoc == null) {
            return location;
        }

        HashMap<String, Location> toUpdate = new HashMap<>();
        toUpdate.put(location.createKey(), location);

        List<RevitalisationEntry> revitalizeEntries = LocationLoader.loadLocations(context, toUpdate);

        if (revitalizeEntries.size() == 0)
            return location;

        applyRevitalizedLocations(revitalizeEntries, false);

        Location newLocation = !keepLocation ? revitalizeEntries.get(0).location : location;

        hLoc = s.getItem(new SmartLocation(newLocation));
        return hLoc != null ? hLoc.getData().getLocation() : null;
    }

    /**
     * Both accessors synchronize on the class, so a value set here is seen by
     * isForceLocationUpdate on any thread.
     */
    public static synchronized void setForceLocationUpdate(boolean forceLocationUpdate) {
        HistoryUpdate.forceLocationUpdate = forceLocationUpdate;
    }

    public static synchronized boolean isForceLocationUpdate() {
        return forceLocationUpdate;
    }

}
