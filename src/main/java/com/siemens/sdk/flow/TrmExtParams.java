package com.siemens.sdk.flow;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The type Trm ext params.
 *
 * Holds locations, routes and external segment parameters.
 */
public class TrmExtParams {

    /**
     * Fields are package-private with no defaults. The locations and lists stay null until their
     * setter is called.
     */
    LatLng destination;
    LatLng boardLocation;
    LatLng journeyDepartureLocation;
    LatLng homeLocation;
    LatLng workLocation;
    /**
     * Each inner list is one route as a sequence of coordinates.
     */
    List<List<LatLng>> routes;
    List<Integer> publicMeans;

    Map<String, String> externalTemporaryParameters;
    Map<String, String> externalPersistentParameters;

    /**
     * Gets routes.
     *
     * @return the routes
     */
    public List<List<LatLng>> getRoutes() {
        return routes;
    }

    /**
     * Sets routes.
     *
     * @param routes the routes
     */
    public void setRoutes(List<List<LatLng>> routes) {
        // Keeps the caller's list reference; later changes by the caller show through.
        this.routes = routes;
    }

    /**
     * Gets public means.
     *
     * @return the public means
     */
    public List<Integer> getPublicMeans() {
        return publicMeans;
    }

    /**
     * Sets public means.
     *
     * @param publicMeans the public means
     */
    public void setPublicMeans(List<Integer> publicMeans) {
        this.publicMeans = publicMeans;
    }

    /**
     * Gets destination.
     *
     * @return the destination
     */
    public LatLng getDestination() {
        return destination;
    }

    /**
     * Sets destination.
     *
     * @param destination the destination
     */
    public void setDestination(LatLng destination) {
        this.destination = destination;
    }

    /**
     * Gets board location.
     *
     * @return the board location
     */
    public LatLng getBoardLocation() {
        return boardLocation;
    }

    /**
     * Sets board location.
     *
     * @param boardLocation the board location
     */
    public void setBoardLocation(LatLng boardLocation) {
        this.boardLocation = boardLocation;
    }

    /**
     * Gets journey departure location.
     *
     * @return the journey departure location
     */
    public LatLng getJourneyDepartureLocation() {
        return journeyDepartureLocation;
    }

    /**
     * Sets journey departure location.
     *
     * @param journeyDepartureLocation the journey departure location
     */
    public void setJourneyDepartureLocation(LatLng journeyDepartureLocation) {
        this.journeyDepartureLocation = journeyDepartureLocation;
    }

    /**
     * Gets home location.
     *
     * @return the home location
     */
    public LatLng getHomeLocation() {
        return homeLocation;
    }

    /**
     * Sets home location.
     *
     * @param homeLocation the home location
     */
    public void setHomeLocation(LatLng homeLocation) {
        this.homeLocation = homeLocation;
    }

    /**
     * Gets work location.
     *
     * @return the work location
     */
    public LatLng getWorkLocation() {
        return workLocation;
    }

    /**
     * Sets work location.
     *
     * @param workLocation the work location
     */
    public void setWorkLocation(LatLng workLocation) {
        this.workLocation = workLocation;
    }

    /**
     * Gets external temporary parameters.
     *
     * @return the external temporary parameters
     */
    public Map<String, String> getExternalTemporaryParameters() {
        // Created lazily so this getter never returns null. Callers may put entries straight into
        // the returned map, which is the live field, not a copy.
        if (externalTemporaryParameters == null) {
            externalTemporaryParameters = new HashMap<>();
        }
        return externalTemporaryParameters;
    }

    /**
     * Sets external temporary parameters.
     *
     * @param externalTemporaryParameters the external temporary parameters
     */
    public void setExternalTemporaryParameters(Map<String, String> externalTemporaryParameters) {
        // Accepts null; the next get then replaces it with a new empty map.
        this.externalTemporaryParameters = externalTemporaryParameters;
    }

    /**
     * Gets external persistent parameters.
     *
     * @return the external persistent parameters
     */
    public Map<String, String> getExternalPersistentParameters() {
        // Same lazy rule as the temporary map: never null, and the returned map is the field
        // itself.
        if (externalPersistentParameters == null) {
            externalPersistentParameters = new HashMap<String, String>();
        }
        return externalPersistentParameters;
    }

    /**
     * Sets external persistent parameters.
     *
     * @param externalPersistentParameters the external persistent parameters
     */
    public void setExternalPersistentParameters(Map<String, String> externalPersistentParameters) {
        // A null here is also replaced by an empty map on the next get.
        this.externalPersistentParameters = externalPersistentParameters;
    }
}
