/*
 * Static entry point to the app's history: locations, connection and station table requests, and
 * connections. Each repository or filtered view lives in a static field, created on first access
 * by its getter. resetRepositories clears all the fields, and the setExternal methods swap a base
 * repository and clear the views built on it. Locations are always stored and looked up by their
 * main mast. Adding a request also adds its locations, but only if the request history actually
 * changed.
 */
package de.talnolor.data.history;

import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;

import app.core.CalendarTime;
import app.core.Connection;
import app.core.ConnectionRequestParams;
import app.core.PossibleDestinationsRequest;
import app.core.RequestParams2;

public class History {

    public static RequestParamsHistoryRepository requestParamsHistory;
    public static LocationHistoryRepository locationHistory;
    public static ConnectionHistoryRepository connectionHistory;
    public static FilteredHistoryRepository<RequestParams2> connectionRequestHistory;
    public static FilteredHistoryRepository<RequestParams2> stationTableRequestHistory;
    public static HistoryRepository<SmartLocation> sortedLocationHistory;
    public static HistoryRepository<SmartLocation> stationHistory;
    public static HistoryRepository<SmartLocation> quickAccessLocationHistory;
    public static HistoryRepository<SmartLocation> regularAccessLocationHistory;
    public static FilteredHistoryRepository<Connection> futureConnectionHistory;
    public static FilteredHistoryRepository<Connection> pastConnectionHistory;
    public static RoleAwareConnectionHistoryRepository roleAwareConnectionHistory;
    public static ActiveConnectionRepository activeConnectionRepository;

    /**
     * The location's main mast is stored, reusing the existing SmartLocation so that its stored
     * data is kept.
     */
    public static void add(Location location) {
        getLocationHistoryRepository().put(getSmartLocation(location.getMainMastOrThis()));
    }

    /**
     * The connection goes into the role-aware connection history with no request and the given
     * timestamp.
     */
    public static void add(Connection connection, CalendarTime requestTimestamp) {
        ((RoleAwareConnectionHistoryRepository) getConnectionHistory()).put(new ConnectionHistoryRepository.ConnectionData(null, connection, requestTimestamp));
    }

    public static void add(ConnectionRequestParams connectionRequest) {
        // Requests that lack a start or target, or that carry a VH connection parameter, are not
        // recorded.
        if (connectionRequest.getStart() == null || connectionRequest.getTarget() == null || connectionRequest.getVHConnectionParameter() != null) {
            return;
        }

        // Locations are added only when put reports a change, so a request already present adds
        // nothing.
        if (getRequestParamsHistoryRepository().put(connectionRequest)) {
            // the history has been updated, add stations, too:
            for (Location loc : connectionRequest.getLocations().values()) {
                add(loc);
            }
        }
    }

    public static void add(PossibleDestinationsRequest destinationsRequest) {
        if (getRequestParamsHistoryRepository().put(destinationsRequest)) {
            // the history has been updated, add stations, too:
            for (Location loc : destinationsRequest.getLocations().values()) {
                add(loc);
            }
        }
    }

    public static void delete(Location location) {
        delete(location, null);
    }

    public static void delete(Location location, HAFExternalFavoriteCallback callback) {
        if (location != null) {
            getLocationHistoryRepository().delete(new SmartLocation(location), callback);
        }
    }

    /**
     * With reverse set, the removal is finalized at once; otherwise the deleted item is left for a
     * later call to finalize.
     */
    public static void delete(Connection connection, boolean reverse) {
        getConnectionHistory().delete(connection);
        if (reverse) {
            getConnectionHistory().finallyRemoveDeletedItem();
        }
    }

    public static void delete(RequestParams2 request) {
        delete(request, null);
    }

    public static void delete(RequestParams2 request, HAFExternalFavoriteCallback callback) {
        getRequestParamsHistoryRepository().delete(request, callback);
    }

    public static boolean markAsFavorite(Location loc, boolean favflag) {
        return markAsFavorite(loc, favflag, null);
    }

    /**
     * A null location returns false without touching the history.
     */
    public static boolean markAsFavorite(Location loc, boolean favflag, HAFExternalFavoriteCallback callback) {
        if (loc == null) {
            return false;
        }

        // Favoriting and unfavoriting use the stored smart location of the main mast so existing
        // history data is kept.
        SmartLocation smartLocation = getSmartLocation(loc.getMainMastOrThis());
        return getLocationHistoryRepository().markAsFavorite(smartLocation, favflag, false, callback);
    }

    public static void markAsFavorite(PossibleDestinationsRequest request, boolean favoriteInfo) {
        // When the station table favorites setting is off (the default), the start location is
        // favorited instead of the request.
        if (!MainConfig.instance.getBoolean("STBOARD_SHOW_STBOARD_FAVORITES", false)) {
            markAsFavorite(request.getStart(), favoriteInfo);
        } else {
            getRequestParamsHistoryRepository().markAsFavorite(request, favoriteInfo);
        }
    }

    public static boolean markAsFavorite(ConnectionRequestParams request, boolean favflag) {
        return markAsFavorite(request, favflag, null);
    }

    public static boolean markAsFavorite(ConnectionRequestParams request, boolean favflag, HAFExternalFavoriteCallback callback) {
        return getRequestParamsHistoryRepository().markAsFavorite(request, favflag, false, callback);
    }

    public static boolean isFavorite(Location loc) {
        if (loc == null) {
            return false;
        }

        HistoryItem<SmartLocation> item = getLocationHistoryRepository().getItem(loc.getMainMastOrThis());
        return item != null && item.isFavorite();

    }

    public static boolean isFavorite(SmartLocation loc) {
        return loc != null && isFavorite(loc.getLocation());
    }

    /**
     * This mirrors markAsFavorite: with the setting off, the result reflects the start location's
     * favorite state.
     */
    public static boolean isFavorite(PossibleDestinationsRequest request) {
        if (!MainConfig.instance.getBoolean("STBOARD_SHOW_STBOARD_FAVORITES", false)) {
            return isFavorite(request.getStart());
        } else {
            HistoryItem<RequestParams2> item = getRequestParamsHistoryRepository().getItem(request);
            return item != null && item.isFavorite();
        }
    }

    public static boolean isFavorite(ConnectionRequestParams crp) {
        HistoryItem<RequestParams2> item = getRequestParamsHistoryRepository().getItem(crp);
        return item != null && item.isFavorite();
    }

    public static boolean isStored(Connection connection) {
        return getConnectionHistory().getItem(connection) != null;
    }

    /**
     * Gets the request timestamp for a connection stored in the connection history.
     *
     * @param connection The connection to search for
     * @return The request timestamp of the stored connection, or null if not found
     */
    public static CalendarTime getConnectionRequestTimestamp(Connection connection) {
        HistoryItem<Connection> historyItem = getConnectionHistory().getItem(connection);
        if (historyItem instanceof ConnectionHistoryItem) {
            return ((ConnectionHistoryItem) historyItem).getRequestTimestamp();
        }
        return null;
    }

    public static ConnectionHistoryRepository getConnectionHistoryRepository() {
        if (connectionHistory == null) {
            connectionHistory = new ConnectionHistoryRepository();
        }
        return connectionHistory;
    }

    public static LocationHistoryRepository getLocationHistoryRepository() {
        if (locationHistory == null) {
            locationHistory = new LocationHistoryRepository();
        }
        return locationHistory;

    }

    public static RequestParamsHistoryRepository getRequestParamsHistoryRepository() {
        if (requestParamsHistory == null) {
            requestParamsHistory = new RequestParamsHistoryRepository();
        }
        return requestParamsHistory;
    }

    /**
     * Returns the stored SmartLocation for the main mast, or a new unsaved wrapper of the given
     * location if none is stored.
     */
    public static SmartLocation getSmartLocation(Location location) {
        HistoryItem<SmartLocation> item = getLocationHistoryRepository().getItem(location.getMainMastOrThis());
        return item != null ? item.getData() : new SmartLocation(location);
    }

    /**
     * The role-aware repository is created with role value 2, separate from connectionHistory; the
     * future and past views wrap this one.
     */
    public static HistoryRepository<Connection> getConnectionHistory() {
        if (roleAwareConnectionHistory == null) {
            roleAwareConnectionHistory = new RoleAwareConnectionHistoryRepository(2);
        }
        return roleAwareConnectionHistory;
    }

    public static HistoryRepository<Connection> getFutureConnectionHistory() {
        if (futureConnectionHistory == null) {
            // Only live connection items pass, and the null comparator keeps the role-aware
            // repository's order.
            futureConnectionHistory = new FilteredHistoryRepository<>(getConnectionHistory(), item -> item instanceof ConnectionHistoryItem && !((ConnectionHistoryItem) item).isExpired(), null);
        }
        return futureConnectionHistory;
    }

    public static HistoryRepository<Connection> getPastConnectionHistory() {
        if (pastConnectionHistory == null) {
            pastConnectionHistory = new FilteredHistoryRepository<>(getConnectionHistory(), item -> item instanceof ConnectionHistoryItem && ((ConnectionHistoryItem) item).isExpired(), null);
        }
        return pastConnectionHistory;
    }

    /**
     * Reloads the three base repositories; the derived views are not rebuilt.
     */
    public static void reloadAll() {
        getLocationHistoryRepository().reload();
        getRequestParamsHistoryRepository().reload();
        getConnectionHistoryRepository().reload();
    }

    /**
     * After this, each getter creates a new instance on its next call.
     */
    public static void resetRepositories() {
        requestParamsHistory = null;
        locationHistory = null;
        connectionHistory = null;
        connectionRequestHistory = null;
        stationTableRequestHistory = null;
        sortedLocationHistory = null;
        stationHistory = null;
        quickAccessLocationHistory = null;
        regularAccessLocationHistory = null;
        roleAwareConnectionHistory = null;
        futureConnectionHistory = null;
        pastConnectionHistory = null;
        activeConnectionRepository = null;
    }

    /**
     * The default location view; the other location views below pass flags to sortedAndFiltered
     * for their own variants.
     */
    public static HistoryRepository<SmartLocation> getLocationHistory() {
        if (sortedLocationHistory == null) {
            sortedLocationHistory = getLocationHistoryRepository().sortedAndFiltered();
        }
        return sortedLocationHistory;
    }

    public static HistoryRepository<SmartLocation> getStationHistory() {
        if (stationHistory == null) {
            stationHistory = getLocationHistoryRepository().sortedAndFiltered(true);
        }
        return stationHistory;
    }

    public static HistoryRepository<SmartLocation> getQuickAccessLocationHistory() {
        if (quickAccessLocationHistory == null) {
            quickAccessLocationHistory = getLocationHistoryRepository().sortedAndFiltered(false, true, false);
        }
        return quickAccessLocationHistory;
    }

    public static HistoryRepository<SmartLocation> getRegularAccessLocationHistory() {
        if (regularAccessLocationHistory == null) {
            regularAccessLocationHistory = getLocationHistoryRepository().sortedAndFiltered(false, false, true);
        }
        return regularAccessLocationHistory;
    }

    public static HistoryRepository<RequestParams2> getConnectionRequestHistory() {
        if (connectionRequestHistory == null) {
            connectionRequestHistory = new FilteredHistoryRepository<>(getRequestParamsHistoryRepository(),
                    item -> item.getData() instanceof ConnectionRequestParams);
        }
        return connectionRequestHistory;
    }

    public static HistoryRepository<RequestParams2> getStationTableRequestHistory() {
        if (stationTableRequestHistory == null) {
            stationTableRequestHistory = new FilteredHistoryRepository<>(getRequestParamsHistoryRepository(),
                    item -> item.getData() instanceof PossibleDestinationsRequest);
        }
        return stationTableRequestHistory;
    }

    /**
     * A null repository is ignored; otherwise the location views are cleared so they are rebuilt
     * on the new repository.
     */
    public static void setExternalLocationHistoryRepository(LocationHistoryRepository repo) {
        if (repo != null) {
            locationHistory = repo;
            sortedLocationHistory = null;
            stationHistory = null;
            quickAccessLocationHistory = null;
            regularAccessLocationHistory = null;
        }
    }

    /**
     * A null repository is ignored; this also clears the future, past and role-aware connection
     * views, so they are rebuilt on their next access.
     */
    public static void setExternalRequestParamsHistoryRepository(RequestParamsHistoryRepository repo) {
        if (repo != null) {
            requestParamsHistory = repo;
            connectionRequestHistory = null;
            futureConnectionHistory = null;
            pastConnectionHistory = null;
            roleAwareConnectionHistory = null;
            stationTableRequestHistory = null;
        }
    }

    /**
     * Lazily created like the others and cleared by resetRepositories.
     */
    public static ActiveConnectionRepository getActiveConnectionRepository() {
        if (activeConnectionRepository == null) {
            activeConnectionRepository = new ActiveConnectionRepository();
        }
        return activeConnectionRepository;
    }
}
