/*
 * Keeps a live journey's base map marker, its arrow marker and an optional info label in step as
 * the journey moves, turns, is selected or changes drawing order. The arrow marker exists only
 * after addToMap and is dropped by markInvalid. setPosition creates the label lazily once an info
 * drawer is set, and the label is removed when the drawer has no content or when markInvalid or
 * disableBelowMarker runs. The base and label markers are turned by the map bearing captured in
 * setRotation, while only the arrow marker takes the journey's direction.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import de.talnolor.data.GeoPoint;
import de.talnolor.googlemap.component.GoogleMapComponent;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.NearbyJourneyParams;
import de.talnolor.maps.marker.LiveMapMarkerInfoBelowDrawer;
import de.talnolor.maps.utils.MapCoreUtilsKt;

/**
 * Draws one journey with up to three map markers: the base marker, directionMarker just below it, and an
 * optional label marker (belowMarker) that follows the position.
 */
public final class NearbyJourneyMarker extends BaseMapMarker {

    /**
     * Once disableBelowMarker sets this, setPosition still moves the base marker but no longer
     * touches the arrow or the label; nothing in this class sets it back.
     */
    public volatile Boolean updateLock = Boolean.FALSE;
    public final NearbyJourneyParams journeyParams;

    public LiveMapMarkerInfoBelowDrawer infoBelowDrawer;
    public Marker belowMarker;

    /**
     * setZIndex stores the unselected level here and the selected level 487 above it, e.g. 10 and
     * 497.
     */
    public float baseZIndex;
    public float selectedZIndex;

    public Marker directionMarker = null;

    /**
     * Unselected arrow icon; setSelected restores it on deselection.
     */
    public BitmapDescriptor markerIcon;

    /**
     * Map bearing captured on the last effective setRotation call, reused for the label marker's
     * rotation when setPosition creates it.
     */
    public float bearing;

    /**
     * Source for the highlighted icon built in setSelected.
     */
    public Bitmap arrowBitmap;

    public NearbyJourneyMarker(NearbyJourneyParams journeyParams, Bitmap arrow, Bitmap bitmap, GoogleMapComponent mapComponent) {
        // The base marker starts at the journey's position computed for the current time.
        super(BitmapDescriptorFactory.fromBitmap(arrow), mapComponent,
                journeyParams.getJourney().getCurrentPos(System.currentTimeMillis(), null, true),
                journeyParams.getJourney().getName());
        this.journeyParams = journeyParams;
        this.markerIcon = BitmapDescriptorFactory.fromBitmap(arrowBitmap = Bitmap.createBitmap(bitmap));
        // Goes through setZIndex so baseZIndex and selectedZIndex are derived too.
        setZIndex(journeyParams.getZIndex());
    }

    @Override
    public void addToMap(GoogleMap googleMap) {
        super.addToMap(googleMap);

        // The base marker stays unrotated here; setRotation later gives it the bearing-based
        // angle.
        if (marker != null)
            marker.setRotation(0.0f);

        // directionMarker holds the actual visible arrow, we use this for rotation
        if (directionMarker == null) {
            // Created once and placed a tiny z offset below the base marker, so the base marker
            // draws on top of it at the same position.
            directionMarker = googleMap.addMarker(new MarkerOptions()
                    .alpha(getAlpha())
                    .anchor(anchorX, anchorY)
                    .draggable(isDraggable())
                    .flat(isFlat())
                    .icon(markerIcon)
                    .infoWindowAnchor(0.5f, 0f)
                    .position(new LatLng(position.getLatitude(), position.getLongitude()))
                    .rotation(getRotation())
                    .title(getTitle())
                    .zIndex(getZIndex() - 0.000390625f)
                    .visible(isVisible()));
        }
    }

    public Marker getDirectionMarker() {
        return directionMarker;
    }

    // Hides the below marker and stops further updates of it
    public void disableBelowMarker() {
        synchronized (this) {
            // setPosition checks this before touching directionMarker or belowMarker.
            updateLock = Boolean.TRUE;
            if (belowMarker != null) {
                belowMarker.remove();
            }
            belowMarker = null;
        }
    }

    @Override
    public LiveMapMarkerInfoBelowDrawer getInfoBelowDrawer() {
        return infoBelowDrawer;
    }

    @Override
    public NearbyJourneyParams getJourneyParams() {
        return journeyParams;
    }

    @Override
    public LocationParams getLocationParams() {
        // Journey markers carry no LocationParams, so callers get null.
        return null;
    }

    @Override
    public float getRotation() {
        // Before directionMarker exists the stored rotation is returned; afterwards the arrow's own
        // rotation.
        if (directionMarker == null) {
            return rotation;
        } else {
            return directionMarker.getRotation();
        }
    }

    @Override
    public void markInvalid() {
        // Only addToMap rebuilds directionMarker; setPosition can recreate belowMarker if a drawer is set.
        super.markInvalid();
        if (directionMarker != null) {
            directionMarker.remove();
        }
        directionMarker = null;

        if (belowMarker != null) {
            belowMarker.remove();
        }
        belowMarker = null;
    }

    @Override
    public void remove() {
        // Removal goes through the map component keyed by the journey, not through the markers
        // held here.
        mapComponent.removeMarker(journeyParams.getJourney());
    }

    @Override
    public void setAdditionalInfosBelowVisible(int maxLineString, Context context) {
        // The current drawer is passed in along with the line limit, and the returned drawer
        // replaces it.
        infoBelowDrawer = LiveMapMarkerInfoBelowDrawer.getInstance(this, maxLineString, context, infoBelowDrawer);
    }

    @Override
    public void setArrow(Bitmap bitmap) {
        arrowBitmap = bitmap;
        markerIcon = BitmapDescriptorFactory.fromBitmap(bitmap);
        // While the marker is selected the highlighted icon stays; the new arrow shows after
        // deselection, when setSelected reapplies markerIcon.
        if (directionMarker != null && !isSelected()) {
            directionMarker.setIcon(markerIcon);
        }
    }

    @Override
    public void setInfoBelowDrawer(LiveMapMarkerInfoBelowDrawer drawer) {
        infoBelowDrawer = drawer;
    }

    @Override
    public synchronized void setPosition(GeoPoint geoPoint) {
        // Read once so the whole update uses one drawer even if setInfoBelowDrawer swaps it
        // meanwhile.
        LiveMapMarkerInfoBelowDrawer infoBelowDrawer = this.infoBelowDrawer;
        // Skips the work when the position is unchanged and the drawer has nothing new, so
        // repeated ticks at the same point do nothing.
        if (!geoPoint.equals(getPosition()) || infoBelowDrawer != null && infoBelowDrawer.hasInfoChanged()) {
            super.setPosition(geoPoint);

            if (updateLock) {
                return;
            }

            if (directionMarker != null) {
                directionMarker.setPosition(new LatLng(geoPoint.getLatitude(), geoPoint.getLongitude()));
            }

            if (infoBelowDrawer != null) {
                // The anchor depends on the arrow's angle relative to the map plus 45 degrees,
                // e.g. arrow 90 and bearing 30 give 105.
                float f = infoBelowDrawer.getAnchorYBelowMarker(getRotation() - mapComponent.getBearing() + 45);
                // The label marker is created only when both a bitmap and the map are available;
                // if either is missing, a later call tries again.
                if (belowMarker == null) {
                    GoogleMap gMap = mapComponent.getGoogleMap();
                    Bitmap bitmap = infoBelowDrawer.generateBitmap(true);
                    if (bitmap != null && gMap != null) {
                        belowMarker = gMap.addMarker(new MarkerOptions()
                                .alpha(getAlpha())
                                .anchor(0.5f, f)
                                .draggable(isDraggable())
                                .flat(isFlat())
                                .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                                .infoWindowAnchor(0.5f, 0f)
                                .position(new LatLng(geoPoint.getLatitude(), geoPoint.getLongitude()))
                                .rotation(-(360.0F - bearing) % 360.0F)
                                .title(getTitle())
                                .zIndex(getZIndex())
                                .visible(isVisible()));
                    }
                } else {
                    belowMarker.setPosition(new LatLng(geoPoint.getLatitude(), geoPoint.getLongitude()));
                    belowMarker.setAnchor(0.5f, f);
                    // A null bitmap on update keeps the previous icon.
                    Bitmap bitmap = infoBelowDrawer.generateBitmap(false);
                    if (bitmap != null) {
                        belowMarker.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap));
                    }
                }
            }

            // Drops the label when the drawer is gone or has nothing to show; a later setPosition
            // can recreate it.
            if (belowMarker != null && (infoBelowDrawer == null || infoBelowDrawer.isEmpty())) {
                belowMarker.remove();
                belowMarker = null;
            }
        }
    }

    @Override
    public void setRotation(float rotation) {
        // Runs when the arrow rotation or the map bearing changed, and always while directionMarker is
        // missing.
        if (directionMarker == null || rotation != directionMarker.getRotation() || bearing != mapComponent.getBearing()) {
            // save map bearing
            bearing = mapComponent.getBearing();
            // we set the base marker to the rotation needed to keep it the same, even when the map bearing changed
            super.setRotation(-(360.0F - bearing) % 360.0F);

            if (directionMarker != null) {
                // Only directionMarker carries the journey direction; the base and label markers follow
                // the bearing.
                directionMarker.setRotation(rotation);
            }
            // -(360 - bearing) % 360 yields the bearing as a non-positive angle, e.g. bearing 30
            // gives -330, the same direction as 30, and bearing 0 gives 0.
            if (belowMarker != null) {
                belowMarker.setRotation(-(360.0F - bearing) % 360.0F);
            }
        }
    }

    @Override
    public void setSelected(boolean selected, Context context) {
        // Selection is refused while directionMarker is missing, so nothing is highlighted before
        // addToMap.
        boolean newSelectedState = selected && directionMarker != null;

        // Nothing changes when the effective state already matches.
        if (isSelected() == newSelectedState) {
            return;
        }

        if (!newSelectedState) {
            if (directionMarker != null) {
                directionMarker.setIcon(markerIcon);
            }
        } else {
            Bitmap bitmap = arrowBitmap;
            // The highlight is rebuilt from arrowBitmap on each selection rather than cached.
            BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.fromBitmap(MapCoreUtilsKt.createSelectedLivemapBitmap(context, bitmap));
            if (directionMarker != null) {
                directionMarker.setIcon(bitmapDescriptor);
            }
        }

        if (directionMarker != null) {
            // The anchor is reapplied so the arrow keeps the base marker's anchor after the icon
            // swap.
            directionMarker.setAnchor(anchorX, anchorY);
        }

        super.setSelected(newSelectedState, context);
        // Switches between the two levels set in setZIndex; directionMarker stays just below and the label
        // marker level with the base marker.
        super.setZIndex(isSelected() ? selectedZIndex : baseZIndex);
        if (directionMarker != null) {
            // Example: with base level 10, selecting gives 497 for the base and label markers and
            // just under 497 for the arrow.
            directionMarker.setZIndex(getZIndex() - 0.000390625f);
        }
        if (belowMarker != null) {
            belowMarker.setZIndex(getZIndex());
        }
    }

    @Override
    public void setVisible(boolean visible) {
        // Only a real change is passed on to the three markers.
        if (visible != isVisible()) {
            super.setVisible(visible);

            if (directionMarker != null) {
                directionMarker.setVisible(visible);
            }
            if (belowMarker != null) {
                belowMarker.setVisible(visible);
            }
        }
    }

    @Override
    public void setZIndex(float zIndex) {
        // Both levels are recorded even when zIndex equals the current level. The given level
        // itself is applied whether or not the marker is selected, and setSelected later chooses
        // between the stored levels.
        baseZIndex = zIndex;
        selectedZIndex = zIndex + 487.0f;
        if (zIndex != getZIndex()) {
            super.setZIndex(zIndex);

            if (directionMarker != null) {
                directionMarker.setZIndex(getZIndex() -0.000390625f);
            }

            if (belowMarker != null) {
                belowMarker.setZIndex(getZIndex());
            }
        }
    }
}
