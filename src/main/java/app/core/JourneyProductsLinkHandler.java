/*
 * Handles deep links that open journey-related screens, choosing the target from the URI host and
 * reading options from its query parameters. trainsearch, map, menu, eos, query and stboard are
 * handled; other hosts are rejected. Each branch builds request parameters or looks up a
 * navigation action and then drives the shared navigation object.
 */
package app.core;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.activity.ComponentActivity;

import de.talnolor.android.DeepLinkHandler;
import de.talnolor.app.menu.NavigationAction;
import de.talnolor.app.menu.NavigationActionProvider;
import de.talnolor.app.menu.navigationactions.TrainSearch;
import de.talnolor.data.Location;

import java.util.HashMap;

/**
 * Handler, um in einer anderen App die Verbindungssuche mit einem DeeplinkIntent anstoßen zu können
 */
public final class JourneyProductsLinkHandler extends DeepLinkHandler {


    public JourneyProductsLinkHandler(ComponentActivity activity, ScreenNavigator2 navigation, Uri uri) {
        super(activity, navigation, uri);
    }

    @Override
    public final boolean isSearchable() {
        String host = uri.getHost();

        // All branches read their options from this one parameter map.
        HashMap<String, String> params = parseQueryParameters(uri);

        try {
            // A null host makes the string switch throw, which the catch below turns into a false
            // result.
            switch (host) {

                case "trainsearch" -> {
                    openTrainSearch(params);
                    return true;
                }
                case "map" -> {
                    return handleMapParams(params);
                }
                // These four hosts share one final return true, except where a branch returns its
                // own result.
                case "menu", "eos", "query", "stboard" -> {
                    switch (host) {
                        case "menu" -> {
                            String site = params.get("site");
                            NavigationAction navigationAction = NavigationActionProvider.getAction(site);
                            boolean didNavigate = false;
                            // No navigation happens when the site maps to no action or to the
                            // screen already shown, and then the link counts as not handled.
                            if (navigationAction != null && navigationAction != getNavigation().getCurrentRoute()) {
                                navigationAction.execute(activity, getNavigation());
                                didNavigate = true;
                            }
                            return didNavigate;
                        }
                        case "eos" -> {
                            return openTicketScreen(params.get("screen"));

                        }
                        case "query" -> {

                            String method = params.get("method");

                            ConnectionRequestParams requestParams = null;
                            // With no method, or the method "request", a fresh connection search
                            // is opened from the parameters.
                            if (method == null || "request".equals(method)) {
                                openConnectionSearch(params, null, null, null);
                            } else if ("recon".equals(method) || "storageRecon".equals(method)) {
                                // recon rebuilds the request from a ctx value, storageRecon from a
                                // stored id; the details screen decides the result.
                                if ("recon".equals(method)) {
                                    requestParams = ConnectionRequestParams.getRequestParamsFromReconstruction(params.get("ctx"));
                                } else if ("storageRecon".equals(method)) {
                                    requestParams = ConnectionRequestParams.getRequestParamsFromReconstructionStorageId(params.get("storageId"));
                                }

                                return openConnectionDetails(requestParams);
                            } else {
                                // Any other method value falls back to the departure board.
                                openDepartureBoard(params);
                            }
                        }
                        case "stboard" -> openDepartureBoard(params);
                    }
                    // Reached for query without a recon method and for stboard; both count as
                    // handled.
                    return true;
                }
            }
        } catch (Exception e) {
            // Any failure while parsing or navigating is logged and reported as not handled.
            Log.e("InterAppParser", "Error while parsing Uri", e);
            return false;
        }

        // Hosts not listed above are not handled.
        return false;


    }


    @Override
    public final String getProductsKey() {
        return "journeyProducts";
    }

    /**
     * Builds a train search request from the link and shows it as a fragment on the train search
     * route.
     */
    public final void openTrainSearch(HashMap<String, String> params) {
        // A missing input parameter gives an empty train name, not null.
        String name = params.containsKey("input") ? params.get("input") : "";

        Location location = null;
        String identifier = params.get("station");
        if (identifier != null) {
            // The station parameter is used as a station identifier that still needs refining;
            // without it the request has no start location.
            Location.LocationBuilder builder = new Location.LocationBuilder(identifier, Location.TYP_STATION);
            builder.toRefine = true;
            location = builder.build();
        }

        RequestParameters requestParams = new RequestParameters();
        requestParams.trainName = name;
        requestParams.setStart(location);
        CalendarTime date = DeepLinkHandler.Companion.parseDateTime(params);
        // If no date can be parsed, the current time is used; the ignore flags below then say
        // whether the date and time came from the link.
        requestParams.setDate(date != null ? date : new CalendarTime());
        requestParams.ignoreDate = !params.containsKey("date");
        requestParams.ignoreTime = !params.containsKey("time");
        String uicFilter = params.get("countryFilter");
        // Only the exact value "1" turns on the configured country filter.
        if ("1".equals(uicFilter)) {
            requestParams.uicFilter = AppConfig.getInstance().getString("TRAINSEARCH_UIC_FILTER");
        }

        TrainSearchFragment fragment = new TrainSearchFragment();
        Bundle bundle = new Bundle();
        // The request reaches the fragment only as a serialized string argument.
        bundle.putString("ARG_REQUEST_PARAMS", requestParams.serialize());
        fragment.setArguments(bundle);

        // The route is selected first, then the fragment is shown under that same route.
        getNavigation().navigateTo(TrainSearch.INSTANCE);
        getNavigation().showViewWithRoute(fragment, TrainSearch.INSTANCE, 12);
    }


}
