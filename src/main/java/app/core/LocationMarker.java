/*
 * Represents a location on the map as a marker whose look comes from one current LocationParams
 * plus an optional list of pending params. updateIcon picks the params with the highest icon
 * priority from the current and pending ones, sets the anchor and chooses a selected bitmap, a
 * plain bitmap or a resource. setSelected raises or restores the z index and redraws the icon.
 * removeParams drops params and promotes the next pending ones when the current ones are removed.
 * Removal from the map goes through the map component, keyed by the params' location.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;

import de.talnolor.googlemap.component.GoogleMapComponent;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.NearbyJourneyParams;
import de.talnolor.maps.marker.LiveMapMarkerInfoBelowDrawer;
import de.talnolor.maps.utils.MapCoreUtilsKt;

import java.util.LinkedList;
import java.util.List;

public final class LocationMarker extends BaseMapMarker {

    /**
     * Raw list of further LocationParams; updateIcon and removeParams read it as LocationParams
     * and skip it while null.
     */
    public LinkedList pendingParams;
    public LocationParams params;

    public LocationMarker(LocationParams params, GoogleMapComponent mapComponent) {
        super(null, mapComponent, params.getLocation().requireGeoPoint(), params.getTitle());
        this.params = params;
        setZIndex(params.getZIndex());
    }

    @Override
    public void remove() {
        mapComponent.removeMarker(params.getLocation());
    }

    @Override
    public LiveMapMarkerInfoBelowDrawer getInfoBelowDrawer() {
        return null;
    }

    @Override
    public void setInfoBelowDrawer(LiveMapMarkerInfoBelowDrawer infoBelowDrawer) {
    }

    @Override
    public void setAdditionalInfosBelowVisible(int visibility, Context context) {
    }

    @Override
    public void setSelected(boolean selected, Context context) {
        this.selected = selected;
        if (selected) {
            updateIcon(context);
            // Lifts a selected marker 487 above its current z index; deselecting restores the
            // params' own value instead of subtracting.
            setZIndex(getZIndex() + 487);
        } else {
            updateIcon(context);
            setZIndex(params.getZIndex());
        }
    }

    @Override
    public NearbyJourneyParams getJourneyParams() {
        return null;
    }

    @Override
    public LocationParams getLocationParams() {
        return params;
    }

    /**
     * Updates the icon of this Marker.
     *
     * @param context The current context.
     */
    public void updateIcon(Context context) {
        LocationParams updateParams = params;

        // Use the params with the highest icon priority.
        List<? extends LocationParams> queue = pendingParams;
        if (queue != null) {
            for (LocationParams param : queue) {
                // With >=, a later entry of equal priority wins: current priority 2 and queue
                // priorities [3, 3] pick the second 3.
                if (param.getIconPriority() >= updateParams.getIconPriority()) {
                    updateParams = param;
                }
            }
        }
        setAnchor(updateParams.getAnchor().x, updateParams.getAnchor().y);

        if (selected) {
            Bitmap bitmap = MapCoreUtilsKt.createSelectedBitmap(context, updateParams);
            if (bitmap == null) {
                // If no selected bitmap can be made, the previous icon stays.
                return;
            }
            setIcon(bitmap);
        } else if (updateParams.getBitmap() != null) {
            setIcon(updateParams.getBitmap());
        } else if (updateParams.getResource() != 0) {
            setIcon(updateParams.getResource());
        }
    }

    /**
     * Removes the given params from the pending list of this marker. If they are the current
     * params of this marker, the next pending params take their place.
     *
     * @param context The current context.
     * @param params  The params to remove.
     */
    public synchronized void removeParams(Context context, LocationParams params) {
        if (pendingParams != null) {
            pendingParams.remove(params);
            if (params == this.params && !pendingParams.isEmpty()) {
                // When the current params are removed, the head of the pending list takes their
                // place; with an empty list the old params stay current.
                this.params = (LocationParams) pendingParams.remove(0);
            }
        }
        // The icon is redrawn only when hitCount is positive.
        if (hitCount > 0) {
            updateIcon(context);
        }
    }
}
