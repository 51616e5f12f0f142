/*
 * Creates TripSearch service requests. Each build method starts a fresh request, lets a
 * ConnectionRequestBuilder copy the search parameters into it, and wraps it with the TRIP_SEARCH
 * method through the inherited buildServiceRequest. The variants differ only in what they set on
 * top: a scroll context, or a number of further connections. toConnections and paramBuilder serve
 * the answer side.
 */
package app.core;

import de.talnolor.hci.handler.options.HciOptionHandler;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCIServiceMethod;
import de.talnolor.utils.HciInterfaceAuthentication;
import de.talnolor.utils.HciInterfaceClient;
import de.talnolor.utils.HciInterfaceConfiguration;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Builds the TripSearch requests of a connection search; {@link #paramBuilder} turns an answer
 * into the search result.
 */
public final class TripRequestBuilder extends HciRequestFactory {
    public final ResultFactory paramBuilder = new ResultFactory();
    public final Map<String, HciOptionHandler<?>> optionHandlers;
    private final ConnectionRequestBuilder requestBuilder;

    public TripRequestBuilder(String version, String language, HciInterfaceAuthentication authentication,
                              HciInterfaceConfiguration configuration, HciInterfaceClient client,
                              Map<String, HciOptionHandler<?>> optionHandlers) {
        super(version, language, authentication, configuration, client);
        // A null handler map becomes an empty one. The same map is handed to the request builder,
        // so both see identical handlers.
        this.optionHandlers = optionHandlers != null ? optionHandlers : Collections.emptyMap();
        this.requestBuilder = new ConnectionRequestBuilder(configuration, this.optionHandlers, null, null);
    }

    public HCIRequest buildTripRequest(ConnectionRequestParams params) {
        TripSearchRequest request = new TripSearchRequest();
        // applyParams runs before any extra field is set, so a scroll context or count set
        // afterwards is what the request carries.
        requestBuilder.applyParams(request, params);
        return buildServiceRequest(request, HCIServiceMethod.TRIP_SEARCH);
    }

    /** The same search, continued from the server's scroll context (earlier or later). */
    public HCIRequest buildScrollRequest(ConnectionRequestParams params, String scrollContext) {
        TripSearchRequest request = new TripSearchRequest();
        requestBuilder.applyParams(request, params);
        request.setCtxScr(scrollContext);
        return buildServiceRequest(request, HCIServiceMethod.TRIP_SEARCH);
    }

    /** The search of the given parameters asking for count further connections. */
    public HCIRequest buildPartialRequest(ConnectionRequestParams params, Connection connection, int offset,
                                          boolean updateOriginal, int count) {
        TripSearchRequest request = new TripSearchRequest();
        requestBuilder.applyParams(request, params);
        // With a count of zero or less, the request keeps the number applyParams gave it.
        if (count > 0) {
            request.setNumF(count);
        }
        return buildServiceRequest(request, HCIServiceMethod.TRIP_SEARCH);
    }

    /** The revitalised locations the answer reports for the request's stops. */
    public List<RevitalisationEntry> toConnections(HCIResult result) {
        // A new parser is made for each call, so nothing is kept between answers.
        return new LocationResultParser().parseRevitalizedLocations(result);
    }
}
