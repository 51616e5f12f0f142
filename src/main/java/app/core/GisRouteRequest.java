/*
 * Builds the service request for a GIS route from a context string. The flags named start and
 * intermediate choose whether a description and a polyline are requested, the eco flag comes from
 * the interface configuration, and the base factory wraps the result with the GIS_ROUTE method.
 */
package app.core;

import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.hci.model.HCIServiceRequest_GisRoute;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

public final class GisRouteRequest extends HciRequestFactory {

    public GisRouteUtils routeOptions = new GisRouteUtils();

    public GisRouteRequest(String aid, String version, HciInterfaceAuthentication authentication,
                           HciInterfaceConfiguration configuration, HciInterfaceClient client) {
        super(aid, version, authentication, configuration, client);
    }

    public final HCIRequest createGisRouteRequest(String s, boolean start, boolean intermediate) {
        // A null context string is rejected before any request object is created.
        if (s == null) {
            throw new IllegalArgumentException("parameter may not be null");
        } else {
            HCIServiceRequest_GisRoute gisRouteRequest = new HCIServiceRequest_GisRoute();
            gisRouteRequest.setGisCtx(s);
            gisRouteRequest.setGetDescription(start);
            gisRouteRequest.setGetPolyline(intermediate);
            gisRouteRequest.setGetEco(this.configuration.isEcoRequestAvailable());
            return this.buildServiceRequest(gisRouteRequest, HCIServiceMethod.GIS_ROUTE);
        }
    }
}
