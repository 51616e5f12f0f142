package de.talnolor.android;

import android.content.Context;
import android.net.Uri;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AlertDialog;

import de.talnolor.data.Location;
import de.talnolor.utils.AppUtils;

import app.core.AppConfig;
import app.core.ConnectionRequestParams;
import app.core.DialogShowTask;
import app.core.JourneyRequest;
import app.core.ProviderFactory4;
import app.core.LocationRequester;
import app.core.LocationSource;
import app.core.NavigationTarget;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles versioned universal links by checking the link's major version against the configured
 * one, then routing by the "context" parameter to a connection search, connection details,
 * departure board or map. Station ids are resolved through a location provider on worker threads
 * behind a wait dialog, and results are handed back to the UI thread. The waitDialog field is
 * shared between the thread that shows the dialog and the code that dismisses it. A version
 * mismatch shows an error dialog and the link is refused.
 */
public final class UniversalLinkHandler extends DeepLinkHandler {
    public AlertDialog waitDialog = null;

    public UniversalLinkHandler(ComponentActivity activity, NavigationTarget navigator, Uri uri) {
        super(activity, navigator, uri);
    }

    public static AlertDialog getWaitDialog(UniversalLinkHandler handler) {
        return handler.waitDialog;
    }

    public static void setWaitDialog(UniversalLinkHandler handler, AlertDialog dialog) {
        handler.waitDialog = dialog;
    }

    @Override
    public final boolean isSearchable() {
        // Both "context" and "ulVersion" must be present; otherwise the link is refused without
        // showing any dialog.
        HashMap<String, String> parameters = DeepLinkHandler.parseQueryParameters(uri);
        String cont = parameters.get("context");

        if (cont == null || !parameters.containsKey("ulVersion")) {
            return false;
        }

        boolean versionIsFine = false;
        try {
            var ulVersion = parameters.get("ulVersion");
            // Only the major part counts: "3.2" becomes "3". indexOf > 0 leaves a string with a
            // leading dot intact, so ".5" fails parsing and is treated as a mismatch.
            if (ulVersion != null && ulVersion.indexOf('.') > 0) {
                ulVersion = ulVersion.substring(0, ulVersion.indexOf('.'));
            }
            // Any parsing failure leaves versionIsFine false, which leads to the mismatch dialog
            // below.
            versionIsFine = ulVersion != null && Integer.parseInt(ulVersion) == AppConfig.getInstance().getInt(1, "UNIVERSAL_LINKING_VERSION");
        } catch (Exception e) {
            // ignore
        }
        if (!versionIsFine) {
            AppUtils.runOnUiThread((Runnable) new UniversalLinkMismatchDialog(activity));
            return false;
        }

        // cont is known to be non-null here, so the switch cannot throw; unknown contexts return
        // false.
        switch (cont) {
            case "TP":
                String method = parameters.get("method");
                // A missing method counts as a plain request. "recon" rebuilds parameters from
                // "ctx" and "storageRecon" from "storageId"; any other method falls through to the
                // departure board.
                if (method == null || "request".equals(method)) {
                    return startLookup(parameters);
                } else if ("recon".equals(method) || "storageRecon".equals(method)) {
                    ConnectionRequestParams rp = null;
                    if ("recon".equals(method)) {
                        rp = ConnectionRequestParams.getRequestParamsFromReconstruction(parameters.get("ctx"));
                    } else if ("storageRecon".equals(method)) {
                        rp = ConnectionRequestParams.getRequestParamsFromReconstructionStorageId(parameters.get("storageId"));
                    }
                    return openConnectionDetails(rp);
                }
                openDepartureBoard(parameters);
                return true;
            case "SQ":
                openDepartureBoard(parameters);
                return true;
            case "Map":
                return handleMapParams(parameters);
        }

        return false;
    }

    public final boolean startLookup(HashMap<String, String> parameters) {
        // With none of the SID, ZID or VID ids the search opens at once with no resolved
        // locations; otherwise resolution runs off the UI thread and true is returned before it
        // finishes.
        if (!parameters.containsKey("SID") && !parameters.containsKey("ZID") && !parameters.containsKey("VID")) {
            openConnectionSearch(parameters, null, null, null);
            return true;
        }

        Thread thread = new Thread(() -> resolveLocationIds(parameters));
        thread.start();

        return true;
    }


    private void resolveLocationIds(HashMap<String, String> parameters) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setMessage(R.string.haf_universallink_wait);

        // Waits until the dialog has been shown before any network lookup starts.
        AppUtils.runOnUiThreadAndWait(new DialogShowTask(this, alert));

        Location startLocation = null;
        if (parameters.containsKey("SID")) {
            Context applicationContext = activity.getApplicationContext();
            JourneyRequest request = new JourneyRequest();
            Location.LocationBuilder builder = new Location.LocationBuilder();
            builder.remoteId = parameters.get("SID");
            request.location = builder.build();
            LocationRequester locationRequester = ProviderFactory4.createProvider(applicationContext);
            try {
                List<Location> locations = locationRequester.loadLocations(request);
                // The first match wins; an empty list or any Throwable leaves the start as null,
                // and the search still opens.
                if (locations.size() > 0) {
                    startLocation = locations.get(0);
                }
            } catch (Throwable e) {
                // the start location stays unresolved
            }
        }

        Location endLocation = null;
        if (parameters.containsKey("ZID")) {
            Context applicationContext = activity.getApplicationContext();
            JourneyRequest request = new JourneyRequest();
            Location.LocationBuilder builder = new Location.LocationBuilder();
            builder.remoteId = parameters.get("ZID");
            request.location = builder.build();
            LocationRequester locationRequester = ProviderFactory4.createProvider(applicationContext);
            try {
                List<Location> locations = locationRequester.loadLocations(request);
                if (locations.size() > 0) {
                    endLocation = locations.get(0);
                }
            } catch (Throwable e) {
                // the end location stays unresolved
            }
        }

        Location[] viaLocations = null;
        // The via is resolved only when the config allows at least one via; the array then always
        // has length 1, possibly holding null.
        if (parameters.containsKey("VID") && AppConfig.getInstance().getMaxVias() > 0) {
            // only one via location is resolved
            viaLocations = new Location[1];
            Location viaLocation = null;
            Context applicationContext = activity.getApplicationContext();
            JourneyRequest request = new JourneyRequest();
            Location.LocationBuilder builder = new Location.LocationBuilder();
            builder.remoteId = parameters.get("VID");
            request.location = builder.build();
            LocationRequester locationRequester = ProviderFactory4.createProvider(applicationContext);
            try {
                List<Location> locations = locationRequester.loadLocations(request);
                if (locations.size() > 0) {
                    viaLocation = locations.get(0);
                }
            } catch (Throwable e) {
                // the via location stays unresolved
            }
            viaLocations[0] = viaLocation;
        }

        // Final copies let the lambda capture the resolved values.
        final Location start = startLocation;
        final Location end = endLocation;
        final Location[] vias = viaLocations;
        AppUtils.runOnUiThread(() -> {
            // Dismissal and opening the search both happen on the UI thread after all lookups are
            // done.
            waitDialog.dismiss();
            openConnectionSearch(parameters, start, end, vias);
        });

    }

    @Override
    public final void openDepartureBoard(HashMap relevantLinkParams) {
        // A "start" flag together with "input" or "stationId" moves the work to a worker thread
        // behind a wait dialog; other links use the base behaviour directly.
        boolean hasStats = relevantLinkParams.containsKey("start") && (relevantLinkParams.containsKey("input") || relevantLinkParams.containsKey("stationId"));

        if (hasStats) {
            Thread thread = new Thread(() -> runStartInputLookup(relevantLinkParams));
            thread.start();
        } else {
            super.openDepartureBoard(relevantLinkParams);
        }
    }

    private void runStartInputLookup(HashMap relevantLinkParams) {
        AlertDialog.Builder alert = new AlertDialog.Builder(activity);
        alert.setMessage(R.string.haf_universallink_wait);
        AppUtils.runOnUiThreadAndWait(new DialogShowTask(this, alert));

        // Runs on the worker thread; the dialog is dismissed only after this call returns.
        super.openDepartureBoard(relevantLinkParams);

        waitDialog.dismiss();
    }


    @Override
    public final Location locationFromParams(Map<String, String> parameters) {
        Location loc = null;
        // A "stationId" is resolved remotely, taking the first match; no match or any error falls
        // back to the base class parsing of the same parameters.
        if (parameters.containsKey("stationId")) {
            Context applicationContext = activity.getApplicationContext();
            JourneyRequest request = new JourneyRequest();
            Location.LocationBuilder builder = new Location.LocationBuilder();
            builder.remoteId = parameters.get("stationId");
            request.location = builder.build();
            LocationRequester locationRequester = ProviderFactory4.createProvider(applicationContext);
            try {
                List<Location> locations = locationRequester.loadLocations(request);
                if (locations.size() > 0) {
                    loc = locations.get(0);
                }
            } catch (Throwable e) {
                // fall back to the location given by the parameters
            }
        }
        if (loc == null) {
            loc = super.locationFromParams(parameters);
        }
        return loc;
    }

    @Override
    public final String getProductsKey() {
        // Overrides the parameter name the base class uses for products.
        return "products";
    }
}
