/*
 * Builds HCI train search requests: a JourneyMatch by train name with an optional date and time,
 * and JourneyGeoPos requests that search either a ring around the start location or a rectangle.
 * geoPos fills the date, time and journey limit that both geo searches share, and coord turns
 * GeoPoints into HCI coordinates. Each public method finishes through the base factory's
 * buildServiceRequest with its own service method.
 */
package app.core;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.GeoRect;
import de.talnolor.hci.model.HCICoord;
import de.talnolor.hci.model.HCIGeoRect;
import de.talnolor.hci.model.HCIGeoRing;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequest_JourneyGeoPos;
import de.talnolor.hci.model.HCIServiceRequest_JourneyMatch;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

/**
 * Builds the train search requests: by train name (JourneyMatch), or the trains around a stop or
 * inside a map area (JourneyGeoPos).
 */
public final class JourneyGeoPosRequestBuilder extends HciRequestFactory {

    public final JourneyListBuilder state = new JourneyListBuilder();

    public JourneyGeoPosRequestBuilder(String version, String language, HciInterfaceAuthentication authentication,
                                       HciInterfaceConfiguration configuration, HciInterfaceClient client) {
        super(version, language, authentication, configuration, client);
    }

    public HCIRequest createJourneyMatchRequest(RequestParameters params) {
        HCIServiceRequest_JourneyMatch req = new HCIServiceRequest_JourneyMatch();
        req.setInput(params.getTrainName());
        // Without a date, neither date nor time is sent. With one, ignoreDate and ignoreTime drop
        // each part on its own; for example, ignoreDate true and ignoreTime false sends only the
        // time.
        if (params.getDate() != null) {
            if (!params.ignoreDate) {
                req.setDate(TalnolorConverters.dateToCompact(params.getDate()));
            }
            if (!params.ignoreTime) {
                req.setTime(TalnolorConverters.formatDate(params.getDate()));
            }
        }
        return buildServiceRequest(req, HCIServiceMethod.JOURNEY_MATCH);
    }

    public HCIRequest createRingRequest(RequestParameters params) {
        HCIGeoRing ring = new HCIGeoRing();
        // The centre comes from the start location's geo point through requireGeoPoint; radius is
        // passed unchanged as the ring's maximum distance.
        ring.setCCrd(coord(params.getStart().requireGeoPoint()));
        ring.setMaxDist(params.radius);
        HCIServiceRequest_JourneyGeoPos req = geoPos(params);
        req.setRing(ring);
        return buildServiceRequest(req, HCIServiceMethod.JOURNEY_GEO_POS);
    }

    public HCIRequest createBoundingBoxRequest(RequestParameters params) {
        GeoRect box = params.boundingBox;
        HCIGeoRect rect = new HCIGeoRect();
        // The rectangle is given by the box's lower-left and upper-right corners.
        rect.setLlCrd(coord(box.getLowerLeft()));
        rect.setUrCrd(coord(box.getUpperRight()));
        HCIServiceRequest_JourneyGeoPos req = geoPos(params);
        req.setRect(rect);
        return buildServiceRequest(req, HCIServiceMethod.JOURNEY_GEO_POS);
    }

    private static HCIServiceRequest_JourneyGeoPos geoPos(RequestParameters params) {
        HCIServiceRequest_JourneyGeoPos req = new HCIServiceRequest_JourneyGeoPos();
        // Unlike the name search, the geo search sends date and time together whenever a date is
        // present.
        if (params.getDate() != null) {
            req.setDate(TalnolorConverters.dateToCompact(params.getDate()));
            req.setTime(TalnolorConverters.formatDate(params.getDate()));
        }
        // A limit of 0 or less leaves the journey count unset in the request.
        if (params.maxTrains > 0) {
            req.setMaxJny(params.maxTrains);
        }
        return req;
    }

    private static HCICoord coord(GeoPoint point) {
        HCICoord coord = new HCICoord();
        // x takes the longitude and y the latitude, both as the GeoPoint's E6 integers.
        coord.setX(point.getLongitudeE6());
        coord.setY(point.getLatitudeE6());
        return coord;
    }
}
