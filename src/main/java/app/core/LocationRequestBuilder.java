/*
 * Builds HCI location requests from a JourneyRequest: LocMatch by name or id, LocSearch by profile
 * text, LocGeoPos around a point or inside a rectangle, and LocDetails for given locations. Shared
 * helpers derive the result limit, the stop and POI switches, the tag filters and the search ring,
 * so both geo searches apply the same rules. The resultParser field reads the answers.
 */
package app.core;

import android.content.Context;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.GeoRect;
import de.talnolor.data.Location;
import de.talnolor.hci.model.HCIGeoRing;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCILocationField;
import de.talnolor.hci.model.HCILocationFilter;
import de.talnolor.hci.model.HCILocationFilterType;
import de.talnolor.hci.model.HCILocationInput;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequest_LocDetails;
import de.talnolor.hci.model.HCIServiceRequest_LocGeoPos;
import de.talnolor.hci.model.HCIServiceRequest_LocMatch;
import de.talnolor.hci.model.HCIServiceRequest_LocSearch;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Builds the HCI location requests (LocMatch, LocGeoPos, LocSearch, LocDetails) from a
 * {@link JourneyRequest}; {@link #resultParser} reads their answers.
 */
public class LocationRequestBuilder extends HciRequestFactory {
    public final LocationResultParser resultParser = new LocationResultParser();
    public final Context context;
    public final String resourcePackage;

    public LocationRequestBuilder(String version, String language, HciInterfaceAuthentication authentication, HciInterfaceConfiguration configuration, HciInterfaceClient client, Context context, String resourcePackage) {
        super(version, language, authentication, configuration, client);
        this.context = context;
        this.resourcePackage = resourcePackage;
    }

    /** Matches the request's location by its name or id. */
    public HCIRequest createLocationRequest(JourneyRequest request) {
        HCILocationInput input = new HCILocationInput();
        input.setLoc(LocationConverter.toTalnolorLocation(request.location));
        // Field S is sent as the matching field; maxLoc takes the value of maxResults, which is
        // null when the request sets no limit.
        input.setField(HCILocationField.S);
        input.setMaxLoc(maxResults(request));
        HCIServiceRequest_LocMatch match = new HCIServiceRequest_LocMatch();
        match.setInput(input);
        // Products of the matched locations are requested as well.
        match.setGetProducts(true);
        return buildServiceRequest(match, HCIServiceMethod.LOC_MATCH);
    }

    /** Searches by the profile text. */
    public HCIRequest createProfileRequest(JourneyRequest request) {
        HCIServiceRequest_LocSearch search = new HCIServiceRequest_LocSearch();
        search.setQuery(request.profile);
        search.setMaxLoc(maxResults(request));
        // The same META tag filters as in the geo searches are applied.
        search.setLocFltrL(tagFilters(request));
        return buildServiceRequest(search, HCIServiceMethod.LOC_SEARCH);
    }

    /** Locations inside the rectangle from fromPoint (lower left) to toPoint (upper right). */
    public HCIRequest createAccessibleRequest(JourneyRequest request) {
        HCIServiceRequest_LocGeoPos geoPos = geoPos(request);
        // A rectangle needs both points; with either one missing, the search falls back to a ring
        // around the request's position.
        if (request.fromPoint != null && request.toPoint != null) {
            geoPos.setRect(HciUtils.toHciGeoRect(new GeoRect(request.fromPoint, request.toPoint)));
        } else {
            geoPos.setRing(ring(request));
        }
        return buildServiceRequest(geoPos, HCIServiceMethod.LOC_GEO_POS);
    }

    /** Locations around the request's position, filtered by its flags (2: stops, 4: tagged POIs). */
    public HCIRequest createFilteredRequest(JourneyRequest request) {
        HCIServiceRequest_LocGeoPos geoPos = geoPos(request);
        geoPos.setRing(ring(request));
        return buildServiceRequest(geoPos, HCIServiceMethod.LOC_GEO_POS);
    }

    /** Locations around the request's position without filters. */
    public HCIRequest createSearchRequest(JourneyRequest request) {
        // Builds exactly the request of createFilteredRequest, with the same flags and tag
        // filters.
        return createFilteredRequest(request);
    }

    /** Details of the given locations, in map order. */
    public HCIRequest buildRequest(Map<String, Location> locations) {
        HCIServiceRequest_LocDetails details = new HCIServiceRequest_LocDetails();
        List<HCILocation> locL = new ArrayList<>();
        // The order of locL follows the map's iteration order.
        for (Location location : locations.values()) {
            locL.add(LocationConverter.toTalnolorLocation(location));
        }
        details.setLocL(locL);
        return buildServiceRequest(details, HCIServiceMethod.LOC_DETAILS);
    }

    /** Details of one location; a station limit is sent as the zoom level. */
    public HCIRequest buildLocDetailsWithZoom(Location location, Integer stationLimit) {
        HCIServiceRequest_LocDetails details = new HCIServiceRequest_LocDetails();
        List<HCILocation> locL = new ArrayList<>();
        locL.add(LocationConverter.toTalnolorLocation(location));
        details.setLocL(locL);
        // Without a limit, no zoom is sent.
        if (stationLimit != null) {
            details.setZoom(stationLimit);
        }
        return buildServiceRequest(details, HCIServiceMethod.LOC_DETAILS);
    }

    private HCIServiceRequest_LocGeoPos geoPos(JourneyRequest request) {
        HCIServiceRequest_LocGeoPos geoPos = new HCIServiceRequest_LocGeoPos();
        Integer max = maxResults(request);
        // Without a limit, maxLoc is left unset.
        if (max != null) {
            geoPos.setMaxLoc(max);
        }
        // Flag 4 asks for POIs, and stops are requested when POIs are not or when flag 2 is also
        // set. For example, flags 0 gives stops only, 4 POIs only, 6 both, and 2 stops only.
        boolean pois = (request.flags & 4) != 0;
        geoPos.setGetPOIs(pois);
        geoPos.setGetStops(!pois || (request.flags & 2) != 0);
        geoPos.setLocFltrL(tagFilters(request));
        return geoPos;
    }

    private HCIGeoRing ring(JourneyRequest request) {
        // The via point wins as centre, otherwise the location's geo point is used; with neither,
        // the ring has no centre.
        GeoPoint center = request.viaPoint;
        if (center == null && request.location != null) {
            center = request.location.getGeoPoint();
        }
        HCIGeoRing ring = new HCIGeoRing();
        if (center != null) {
            ring.setCCrd(HciUtils.toHciCoord(center));
        }
        // A radius of 0 or less leaves the maximum distance unset.
        if (request.radius > 0) {
            ring.setMaxDist(request.radius);
        }
        return ring;
    }

    private static List<HCILocationFilter> tagFilters(JourneyRequest request) {
        List<HCILocationFilter> filters = new ArrayList<>();
        // One META filter per tag, in tag order; with no tags, an empty list is still set.
        for (String tag : request.tags) {
            HCILocationFilter filter = new HCILocationFilter();
            filter.setType(HCILocationFilterType.META);
            filter.setValue(tag);
            filters.add(filter);
        }
        return filters;
    }

    private static Integer maxResults(JourneyRequest request) {
        // pageSize wins when positive, then limit. For example, pageSize null and limit 20 gives
        // 20, while pageSize 0 and limit 0 gives null.
        if (request.pageSize != null && request.pageSize > 0) {
            return request.pageSize;
        }
        return request.limit > 0 ? request.limit : null;
    }
}
