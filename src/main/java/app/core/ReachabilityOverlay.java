/*
 * Requests a reachability result for an origin and shows it as a tile layer on the map.
 * startCalculation fills a calculation URL from the map configuration and hands loadReachability
 * to the map view model as the action of a shown message. loadReachability fetches a JSON
 * response, keeps its style, ld and bbox values, then either reports an error or swaps in a new
 * tile provider on the UI thread. ReachabilityTileProvider reads the overlay's current fields
 * whenever it builds a URL, so new responses and cancel affect tiles already on the map.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import androidx.activity.ComponentActivity;
import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Location;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.TileUrlProvider;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.utils.AppUtils;

import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ReachabilityOverlay {
    public final Context context;
    /**
     * loading blocks further startCalculation calls. It is cleared once the calculation has
     * finished or failed.
     */
    public boolean cancelled = false, loading = false;

    public ReachabilityTileProvider reachabilityLayer;
    public final MapViewModel mapViewModel;
    public final MapComponent mapComponent;

    public final MapConfiguration mapConfiguration;
    /**
     * True only on screens with density 2 or more when the reachability URL has a scale
     * placeholder or a separate retina URL exists; tiles are then 512 pixels instead of 256.
     */
    public boolean retinaDisplay;

    public String styleUrl, ldUrl;

    /**
     * Two corner points from the response's bbox, or null when it had none usable; used to zoom
     * the map once the layer is added.
     */
    public GeoPoint[] bounds;

    /**
     * Held weakly, so the overlay does not keep the caller's callback alive; a collected callback
     * is simply not told the result.
     */
    public WeakReference<ReachabilityCallback> callback;

    @FunctionalInterface
    public interface ReachabilityCallback {
        void onResult(boolean success);
    }

    public ReachabilityOverlay(ComponentActivity context, MapViewModel mapViewModel, MapComponent mapComponent) {
        this.context = context;
        this.mapViewModel = mapViewModel;
        this.mapComponent = mapComponent;
        // Read once here and possibly null, which isReachabilityAvailable guards.
        this.mapConfiguration = mapViewModel.getMapConfiguration().getValue();
        if (isReachabilityAvailable()) {
            this.retinaDisplay = context.getResources().getDisplayMetrics().density >= 2 && ((mapConfiguration.getReachability().getUrl() != null && UrlTemplateUtils.hasScalePlaceholder(mapConfiguration.getReachability().getUrl()))
                    || mapConfiguration.getReachability().getRetinaUrl() != null);
        }
    }

    public void updateLayer() {
        ReachabilityTileProvider oldLayer = reachabilityLayer;
        // The new provider is created at once and the old one is handed to the UI thread, where
        // applyLayer removes it before adding the new one.
        reachabilityLayer = new ReachabilityTileProvider();
        AppUtils.runOnUiThread(() -> applyLayer(oldLayer));
    }

    public void postNotAvailableError() {
        // Posted to the main looper so the callback and dialog run on the main thread whichever
        // thread reports the error.
        new Handler(Looper.getMainLooper()).post(this::showNotAvailableError);
    }

    private void showNotAvailableError() {
        if (callback != null) {
            ReachabilityCallback callback2 = callback.get();
            if (callback2 != null) {
                callback2.onResult(false);
            }
        }
        new AlertDialog.Builder(context)
                .setMessage(R.string.haf_map_reachability_not_available_error)
                .setPositiveButton(R.string.haf_ok, null)
                .show();
    }

    public void parseBbox(JSONObject root) {
        // Reset first so bounds from an earlier response never outlive a response without a usable
        // bbox.
        bounds = null;
        try {
            JSONArray array = root.getJSONArray("bbox");
            // Only a four-element array is used: the first point takes elements 2 and 0, the
            // second takes elements 3 and 1; any other length, or a missing or non-numeric entry,
            // leaves bounds null.
            if (array.length() == 4) {
                bounds = new GeoPoint[]{
                        new GeoPoint(array.getDouble(2), array.getDouble(0)), new GeoPoint(array.getDouble(3), array.getDouble(1))
                };
            }
        } catch (JSONException ignored) {
        }
    }

    public boolean isReachabilityAvailable() {
        return mapConfiguration != null && mapConfiguration.getReachability() != null;
    }

    /**
     * Returns true when no usable bounds are known: missing, incomplete or spanning the whole world.
     */
    public boolean hasValidBounds() {
        // Coordinates are in E6 units, so 180000000 is 180 degrees of latitude and 360000000 is
        // 360 degrees of longitude; corners at -90/-180 and 90/180 span both exactly and count as
        // whole-world.
        return bounds == null || bounds.length != 2 || bounds[0] == null || bounds[1] == null
                || (Math.abs(bounds[0].getLatitudeE6() - bounds[1].getLatitudeE6()) == 180000000
                && Math.abs(bounds[0].getLongitudeE6() - bounds[1].getLongitudeE6()) == 360000000);
    }

    public void startCalculation(Location origin, ReachabilityCallback callback) {
        // A second call while a request is pending returns without calling its callback.
        if (loading) {
            return;
        }
        loading = true;
        // A missing origin, configuration or calculation URL fails at once, calling the passed
        // callback directly instead of through the weak reference.
        if (origin == null || !isReachabilityAvailable() || TextUtils.isEmpty(mapConfiguration.getReachability().getCalculationUrl())) {
            loading = false;
            callback.onResult(false);
            return;
        }
        this.callback = new WeakReference<>(callback);
        // A new calculation clears an earlier cancel; only cancel sets the flag again.
        cancelled = false;
        Integer maxDuration = mapConfiguration.getReachability().getMaxDuration();
        // Placeholders are filled in turn: maximum duration, origin longitude and latitude as E6
        // integers, then time as HH:mm and date as dd.MM.yy from a new CalendarTime.
        String url1 = mapConfiguration.getReachability().getCalculationUrl().replace("$(maxdur)", maxDuration + "");
        String url2 = UrlTemplateUtils.replacePlaceholderWithInt(origin.requireGeoPoint().getLongitudeE6(), url1, "longitude");
        String url3 = UrlTemplateUtils.replacePlaceholderWithInt(origin.requireGeoPoint().getLatitudeE6(), url2, "latitude");
        String url4 = UrlTemplateUtils.replacePlaceholder(url3, "time", new CalendarTime().formatWithPattern("HH:mm"));
        String url = UrlTemplateUtils.replacePlaceholder(url4, "date", new CalendarTime().formatWithPattern("dd.MM.yy"));
        Runnable action = () -> loadReachability(url);
        // No request is made here; loadReachability runs only when the map view model runs this
        // action, and loading stays set until it finishes.
        mapViewModel.showMessage(R.string.haf_map_notification_reachability, action);
    }

    private void loadReachability(String url) {
        try {
            HttpRequestTask requestTask = new HttpRequestTask(context);
            byte[] bytes = requestTask.executeRequest(UrlBuilder.resolveUrl(context, url), null, TalnolorDataTypes.HttpMethod.GET);
            if (bytes != null) {
                JSONObject response = new JSONObject(new String(bytes, "UTF-8"));
                // Missing style or ld keys give null; a null style makes getTileBaseUrl return
                // null, so no tile URLs are built.
                styleUrl = response.optString("style", null);
                ldUrl = response.optString("ld", null);
                parseBbox(response);
                // hasValidBounds is true for unusable bounds, so a missing or whole-world bbox
                // ends in the not-available error and only a usable box installs the layer.
                if (hasValidBounds()) {
                    postNotAvailableError();
                } else {
                    updateLayer();
                }
                loading = false;
            } else {
                loading = false;
                postNotAvailableError();
            }
        } catch (Exception e) {
            loading = false;
            postNotAvailableError();
        }
    }

    private void applyLayer(ReachabilityTileProvider oldLayer) {
        // The old layer is removed even after a cancel, so a replaced layer does not stay on the
        // map.
        if (oldLayer != null) {
            mapComponent.removeLayer(oldLayer);
        }
        if (!cancelled) {
            mapComponent.addLayer(reachabilityLayer);
            if (bounds != null) {
                // A null zoom value leaves the bounds alone to decide the view.
                mapViewModel.zoomTo(new ZoomPositionBuilder().setZoomValue(null).setBoundsValue(bounds));
            }
            if (callback != null) {
                ReachabilityCallback callback2 = callback.get();
                if (callback2 != null) {
                    callback2.onResult(true);
                }
            }
            return;
        }
        // If cancelled before the layer arrived, the new layer is not added and the callback hears
        // false.
        if (callback != null) {
            ReachabilityCallback callback2 = callback.get();
            if (callback2 != null) {
                callback2.onResult(false);
            }
        }
    }

    public void cancel() {
        // Besides removing the layer, this makes every provider's getTileUrl return null until the
        // next startCalculation.
        cancelled = true;
        if (isReachabilityAvailable()) {
            if (reachabilityLayer != null) {
                mapComponent.removeLayer(reachabilityLayer);
            }
            reachabilityLayer = null;
            // Clearing styleUrl also makes getTileBaseUrl return null.
            styleUrl = null;
        }
    }

    public final class ReachabilityTileProvider implements TileUrlProvider {

        /**
         * Starts false; getTileUrl returns null until the map enables the provider.
         */
        public boolean enabled;

        @Override
        public float getZIndex() {
            return 29f;
        }

        @Override
        public int getTileHeight() {
            return retinaDisplay ? 512 : 256;
        }

        @Override
        public int getTileWidth() {
            return retinaDisplay ? 512 : 256;
        }

        @Override
        public String getTileBaseUrl() {
            if (styleUrl != null && isReachabilityAvailable()) {
                // The retina URL is chosen only on retina displays whose base URL has no scale
                // placeholder; otherwise the base URL is used and applyScale fills its scale.
                String fullUrl = UrlBuilder.resolveUrl(context,
                        ((retinaDisplay && !UrlTemplateUtils.hasScalePlaceholder(mapConfiguration.getReachability().getUrl())) ? mapConfiguration.getReachability().getRetinaUrl() : mapConfiguration.getReachability().getUrl()));
                fullUrl = UrlTemplateUtils.replacePlaceholder(fullUrl, "layer", styleUrl);
                fullUrl = UrlTemplateUtils.applyScale(fullUrl, retinaDisplay);
                if (ldUrl != null) {
                    // Appended with an ampersand, so the filled template is expected to already
                    // carry a query string.
                    fullUrl += "&ld=" + ldUrl;
                }
                return UrlTemplateUtils.fillXyzPlaceholders(fullUrl);
            }
            return null;
        }

        @Override
        public String getOfflineUrl() {
            return null;
        }

        @Override
        public float getAlpha() {
            return 1f;
        }

        @Override
        public boolean isOnlyOnline() {
            return false;
        }

        @Override
        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public int getMaxZoomlevel() {
            // Zoom is unrestricted in both directions.
            return Integer.MAX_VALUE;
        }

        @Override
        public int getMinZoomlevel() {
            return Integer.MIN_VALUE;
        }

        @Override
        public String getID() {
            return "REACHABILITY";
        }

        @Override
        public URL getTileUrl(int x, int y, int zoom) {
            if (cancelled || !enabled) {
                return null;
            }
            String templateUrl = getTileBaseUrl();
            if (templateUrl == null) {
                return null;
            }
            // Arguments are passed as y, zoom, x, the order fillXyzWithInts takes them in.
            String resultUrl = UrlTemplateUtils.fillXyzWithInts(y, zoom, x, templateUrl);

            try {
                return new URL(resultUrl);
            } catch (MalformedURLException e) {
                // An unparseable URL yields no tile instead of an exception.
                return null;
            }
        }

        @Override
        public void provideAdditionalContent(RelativeLayout layout) {
        }

        @Override
        public void removeAdditionalContent(RelativeLayout layout) {
        }
    }
}
