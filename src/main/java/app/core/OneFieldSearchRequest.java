/*
 * Builds a one-field search request from free text and an optional position, capped at two
 * locations, and passes it to the inherited builder with the one-field search method. When a
 * location is given, it becomes a coordinate with longitude as X and latitude as Y, both in the E6
 * form the point provides. The radius sets that coordinate's accuracy.
 */
package app.core;

import de.talnolor.data.GeoPoint;
import de.talnolor.hci.model.HCICoord;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequest_OneFieldSearch;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

@SuppressWarnings("unused")
public final class OneFieldSearchRequest extends HciRequestFactory
{
    public OneFieldSearchRequest(String apiVersat, String apiLang, HciInterfaceAuthentication auth, HciInterfaceConfiguration configuration, HciInterfaceClient client)
    {
        super(apiVersat, apiLang, auth, configuration, client);
    }

    public HCIRequest createOneFieldRequest(String search, GeoPoint searchLocation, Integer radiusMeters)
    {
        // Null text is rejected at once, whereas a null location only leaves the request without a
        // position.
        if (search == null)
        {
            throw new IllegalArgumentException("parameter may not be null");
        }

        HCIServiceRequest_OneFieldSearch req = new HCIServiceRequest_OneFieldSearch();
        req.setInput(search);
        req.setMaxLoc(2);

        if (searchLocation != null)
        {
            HCICoord coord = new HCICoord();
            coord.setX(searchLocation.getLongitudeE6());
            coord.setY(searchLocation.getLatitudeE6());
            // The radius is only used here, so it is ignored when no location is given.
            HciMapper.setCoordAccuracy(coord, radiusMeters);
            req.setPos(coord);
        }

        return buildServiceRequest(req, HCIServiceMethod.ONE_FIELD_SEARCH);
    }

}
