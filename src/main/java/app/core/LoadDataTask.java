/*
 * Runs one route-geometry request on a background thread for the section at requestIndex and
 * stores what the response yields into the RouteLoader. onPreExecute runs checks on the UI thread
 * and records any failure in the shared error field. doInBackground does nothing when a code is
 * already set; otherwise it asks only for the parts the loader still lacks and hands them over
 * according to the loader's type. onPostExecute then reports success or the recorded code through
 * the callback. The query is set in onPreExecute, so that step must run before doInBackground.
 */
package app.core;

import android.content.Context;
import android.os.AsyncTask;

import de.talnolor.app.MainConfig;
import de.talnolor.data.callbacks.LoadDataCallback;
import de.talnolor.hci.model.HCIGisRoute;
import de.talnolor.hci.model.HCIRequest;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.utils.AppUtils;

import java.util.Vector;

public final class LoadDataTask extends AsyncTask<Void, Void, Boolean> {

    /**
     * Null means no failure so far; set by onPreExecute or by the catch in doInBackground, and
     * read by onPostExecute.
     */
    public RequestError.RequestErrorCode error = null;
    public RouteLoader resultHandler;
    public TalnolorConnection taskRegistry;
    /**
     * Filled in onPreExecute from the section's title; stays null when the section is not a
     * TextProvider.
     */
    public String query = null;
    public Context context;
    public int requestIndex;
    public LoadDataCallback callback;

    public LoadDataTask(Context context, TalnolorConnection taskRegistry, int requestIndex, RouteLoader resultHandler, LoadDataCallback callback) {
        this.context = context;
        this.taskRegistry = taskRegistry;
        this.requestIndex = requestIndex;
        this.callback = callback;
        this.resultHandler = resultHandler;
    }

    @Override
    public final Boolean doInBackground(Void... voids) {
        // A code left by onPreExecute skips the network call, and onPostExecute reports that code.
        if (this.error != null) return false;

        try {
            GisRouteRequest gisRequest = HciConfigFactory.newGisRouteRequest(this.context);
            RouteGeometry journeyTree = this.resultHandler.getRoute();
            // Segments are requested when no route exists yet or the existing one is still marked
            // loading; the description when there is none or it is marked failed.
            boolean segments = journeyTree == null || journeyTree.loading;
            boolean routeDescription = journeyTree == null || journeyTree.failed;
            HCIRequest request = gisRequest.createGisRouteRequest(this.query, segments, routeDescription);
            HciClient hciClient = new HciClient(this.context);
            HCIResult response = hciClient.sendRequest(new HttpRequestTask(this.context), request);
            // The loader's route is replaced only when the description was requested, so an
            // existing route is kept otherwise.
            if (routeDescription) {
                this.resultHandler.setRoute(gisRequest.routeOptions.extractRouteDescription(response));
            }

            // Segments reach the loader only if it is a JourneyCollection; other loaders drop them
            // even when they were requested.
            if (segments && this.resultHandler instanceof JourneyCollection) {
                Vector<StopInfo> segmentationResult = gisRequest.routeOptions.extractRouteSegments(response);
                ((JourneyCollection) this.resultHandler).setJourneys(segmentationResult);
            }

            // Messages are appended, not replaced, so repeated runs on the same section accumulate
            // them.
            if (this.resultHandler instanceof JourneySection) {
                ((JourneySection) this.resultHandler).messages.addAll(gisRequest.routeOptions.getRouteMessages(response));
                HCIGisRoute gisRoute1 = gisRequest.routeOptions.extractGisRoute(response);
                // Each altitude falls back to -1 when the response has no route or the route lacks
                // that value, e.g. a route with only a min altitude gives min, -1, -1, -1.
                int minAlt = gisRoute1 != null && gisRoute1.getMinAlt() != null ? gisRoute1.getMinAlt().intValue() : -1;
                HCIGisRoute gisRoute2 = gisRequest.routeOptions.extractGisRoute(response);
                int maxAlt = gisRoute2 != null && gisRoute2.getMaxAlt() != null ? gisRoute2.getMaxAlt().intValue() : -1;
                HCIGisRoute gisRoute3 = gisRequest.routeOptions.extractGisRoute(response);
                int posAlt = gisRoute3 != null && gisRoute3.getPosAlt() != null ? gisRoute3.getPosAlt().intValue() : -1;
                HCIGisRoute gisRoute4 = gisRequest.routeOptions.extractGisRoute(response);
                int negAlt = gisRoute4 != null && gisRoute4.getNegAlt() != null ? gisRoute4.getNegAlt().intValue() : -1;

                ((JourneySection) this.resultHandler).setAltitudes(minAlt, maxAlt, posAlt, negAlt);
            }
            return true;
        } catch (Throwable t) {
            // HciClient rethrows RequestException2 without declaring it (Kotlin), so it is told
            // apart here.
            this.error = t instanceof RequestException2 ? RequestError.RequestErrorCode.CANCELLED : RequestError.RequestErrorCode.CGI_FAIL;
        }

        // Reached only after the catch above has set error.
        return false;
    }

    @Override
    public final void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Without a callback the result is dropped silently.
        if (this.callback != null)
            if (result) {
                this.callback.onLoadingComplete();
            } else if (this.error != null) {
                this.callback.onLoadingError(new RequestError(this.error, null, null));
            } else {
                // Fallback for a false result that carries no recorded code.
                this.callback.onLoadingError(new RequestError(RequestError.RequestErrorCode.CGI_FAIL, null, null));
            }
    }

    @Override
    public final void onPreExecute() {
        // Only loaders of type MapLocationItem2 may run while the real graph is disabled.
        if (!MainConfig.instance.isRealGraphEnabled() && !(this.resultHandler instanceof MapLocationItem2)) {
            this.error = RequestError.RequestErrorCode.REQUEST_UNSUPPORTED;
        }
        // The checks do not stop at the first failure; a later failing check overwrites the code,
        // so a non-TextProvider section ends as REQUEST_INCOMPLETE, because its query stays null.
        JourneyStopItem journeyLeg = this.taskRegistry.getSection(this.requestIndex);
        if (!(journeyLeg instanceof TextProvider)) {
            this.error = RequestError.RequestErrorCode.REQUEST_INVALID;
        }
        if (!AppUtils.isDeviceOnline(this.context)) {
            this.error = RequestError.RequestErrorCode.DEVICE_OFFLINE;
        }
        if (journeyLeg instanceof TextProvider) {
            this.query = ((TextProvider) journeyLeg).getTitle();
        }
        // An empty title counts the same as a missing one.
        if (this.query == null || this.query.length() == 0) {
            this.error = RequestError.RequestErrorCode.REQUEST_INCOMPLETE;
        }
        super.onPreExecute();
    }
}
