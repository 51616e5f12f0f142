/*
 * Map marker for one location that can also carry more location params sharing the same spot. The
 * first params set the position, name, z-index and the final constructor flag (false only for
 * STOPOVER). refreshIcon picks whichever params has the highest icon priority and draws that one's
 * icon and anchor, and setSelected calls it whenever the selection changes. removeParams drops a
 * params, promoting the first additional one when the primary goes away. It has no info drawer and
 * no journey params.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import de.talnolor.haconmap.component.HaconMapComponent;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.LocationParamsType;
import de.talnolor.maps.NearbyJourneyParams;
import de.talnolor.maps.marker.LiveMapMarkerInfoBelowDrawer;
import de.talnolor.maps.utils.MapCoreUtilsKt;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class LocationMarker2 extends HaconMarker {
    public LinkedList additionalParams;
    public LocationParams params;

    public LocationMarker2(LocationParams locationParams, Bitmap bitmap, HaconMapComponent haconMapComponent) {
        super(bitmap, haconMapComponent, locationParams.getLocation().requireGeoPoint(), locationParams.getLocation().getName(), locationParams.getType() != LocationParamsType.STOPOVER);
        this.params = locationParams;
        setZIndex(locationParams.getZIndex());
    }

    @Override
    public final LiveMapMarkerInfoBelowDrawer getInfoBelowDrawer() {
        return null;
    }

    @Override
    public final NearbyJourneyParams getJourneyParams() {
        return null;
    }

    @Override
    public final LocationParams getLocationParams() {
        return this.params;
    }

    @Override
    public final void remove() {
        // Removes by the primary params' location, which removeParams may have changed since the
        // marker was added.
        this.mapComponent.removeMarker(this.params.getLocation());
    }

    public final synchronized void removeParams(Context context, LocationParams locationParams) {
        LinkedList linkedList = this.additionalParams;
        if (linkedList != null) {
            linkedList.remove(locationParams);
            // Promotion happens only when the removed params was the primary one and another
            // params is left. With no list, the primary stays in place.
            if (locationParams == this.params && !this.additionalParams.isEmpty()) {
                this.params = (LocationParams) this.additionalParams.remove(0);
            }
        }
        // The icon is redrawn only when hitCount is positive.
        if (this.hitCount > 0) {
            refreshIcon(context);
        }
    }

    @Override
    public final void setAdditionalInfosBelowVisible(int i, Context context) {
    }

    @Override
    public final void setInfoBelowDrawer(LiveMapMarkerInfoBelowDrawer liveMapMarkerInfoBelowDrawer) {
    }

    public final void refreshIcon(Context context) {
        // Use the params with the highest icon priority
        LocationParams locationParams = this.params;
        List list = this.additionalParams;
        if (list != null) {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                LocationParams locationParams2 = (LocationParams) it.next();
                // Uses greater-or-equal, so ties go to the later params. Example: primary priority
                // 2 with additional priorities 2 and 1 picks the first additional one.
                if (locationParams2.getIconPriority() >= locationParams.getIconPriority()) {
                    locationParams = locationParams2;
                }
            }
        }
        setAnchor(locationParams.getAnchor().x, locationParams.getAnchor().y);
        if (this.selected) {
            setIcon(MapCoreUtilsKt.createSelectedBitmap(context, locationParams));
        } else if (locationParams.getBitmap() != null) {
            setIcon(locationParams.getBitmap());
        } else if (locationParams.getResource() != 0) {
            setIcon(BitmapFactory.decodeResource(context.getResources(), locationParams.getResource()));
        }
    }

    @Override
    public final void setSelected(boolean selected, Context context) {
        this.selected = selected;
        if (selected) {
            refreshIcon(context);
            // Lift the selected marker above the others
            setZIndex(getZIndex() + 487.0f);
            return;
        }
        refreshIcon(context);
        // Deselecting restores the z-index from the primary params instead of subtracting the
        // raise.
        setZIndex(this.params.getZIndex());
    }
}
