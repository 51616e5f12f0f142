/*
 * Base map marker that keeps its icon, title, position, rotation, anchor, z-index and visibility
 * in fields until addToMap builds an InfoWindowOverlay from them and adds it to the map view's
 * overlay list. Once the overlay exists, getters read from it, and setters write both the field
 * and the overlay before asking the map component to redraw. markInvalid drops the overlay
 * reference, so a later addToMap builds a fresh overlay from the fields. Dragging, alpha, resource
 * icons, arrows and non-flat drawing are fixed or ignored, and subclasses supply the location and
 * journey parameters.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import de.talnolor.data.GeoPoint;
import de.talnolor.haconmap.component.HaconMapComponent;
import de.talnolor.haconmap.view.MapView;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.NearbyJourneyParams;
import de.talnolor.maps.marker.MapMarker;

public abstract class ComponentMapMarker implements Validatable, MapMarker {

    public final HaconMapComponent mapComponent;
    public Bitmap icon;
    public String title;
    public GeoPoint position;
    public float rotation;
    public float anchorX;
    public float anchorY;
    /**
     * Null until addToMap runs, and null again after markInvalid; every getter and setter below
     * branches on it.
     */
    public InfoWindowOverlay marker;
    public float zIndex;
    public boolean visible;
    public boolean selected;
    /**
     * Starts at 1 and is moved by addHitCount and removeHitCount without any bound, so it can drop
     * to zero or below.
     */
    public int hitCount;
    public boolean inMapData;

    /**
     * Sets rotation 0, a centred anchor of 0.5/0.5, z-index 0 and hit count 1; selected and
     * inMapData start false.
     */
    public ComponentMapMarker(@NonNull Bitmap icon, @NonNull HaconMapComponent mapComponent, @NonNull GeoPoint position, @NonNull String title, boolean visible) {
        this.rotation = 0F;
        this.anchorX = .5f;
        this.anchorY = .5f;
        this.hitCount = 1;
        this.zIndex = 0;
        this.icon = icon;
        this.mapComponent = mapComponent;
        this.visible = visible;
        this.title = title;
        this.position = position;
    }

    @Override
    public final boolean isDraggable() {
        return false;
    }

    @Override
    public final void setDraggable(boolean draggable) {
        // Draggable markers are not supported on this map
    }

    @Override
    public final void setFlat(boolean flat) {
        // Non-flat markers are not supported, all markers are always flat on the map
    }

    @Override
    public final boolean isFlat() {
        return true;
    }

    @Override
    @Nullable
    public final MapOverlay getData() {
        return this.marker;
    }

    /**
     * Does nothing when an overlay already exists, so calling it twice never adds a second overlay
     * to the map view.
     */
    public void addToMap(@NonNull Context context, @NonNull MapView mapView) {
        if (this.marker == null) {
            InfoWindowOverlay overlay = new InfoWindowOverlay(context, getPosition(), getTitle(), this.icon);
            this.marker = overlay;
            float anchorX = this.anchorX;
            float anchorY = this.anchorY;
            // Anchors outside 0..1 are not copied, and the overlay keeps its own value; for
            // example anchorX 1.5 with anchorY 0.2 sets only anchorY.
            if (anchorX >= 0.0f && anchorX <= 1.0f) {
                overlay.anchorX = anchorX;
            }
            if (anchorY >= 0.0f && anchorY <= 1.0f) {
                overlay.anchorY = anchorY;
            }
            overlay.zIndex = this.zIndex;
            overlay.visible = this.visible;
            overlay.rotationAngle = this.rotation;
            // Adding the overlay to this list is what makes the marker drawn; no invalidate is
            // requested here, unlike in the setters.
            mapView.overlayManager.overlays.add(overlay);
        }
    }

    @Override
    public abstract LocationParams getLocationParams();

    @Override
    @Nullable
    public abstract NearbyJourneyParams getJourneyParams();

    @Override
    public final void setIcon(int i) {
        // Changing bitmap by resource id is not supported. Use setIcon(bitmap)
    }

    @Override
    public final void setAlpha(float alpha) {
        // Alpha changes are not supported
    }

    @Override
    public final float getAlpha() {
        return 1F;
    }

    @Override
    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        MapOverlay mapOverlay = this.marker;
        if (mapOverlay != null) {
            mapOverlay.zIndex = zIndex;
        }
        // Each setter ends by asking the map component to redraw, even when no overlay exists yet.
        this.mapComponent.invalidate();
    }

    @Override
    public final void setIcon(Bitmap icon) {
        this.icon = icon;
        InfoWindowOverlay infoWindowOverlay = this.marker;
        if (infoWindowOverlay != null) {
            infoWindowOverlay.icon = icon;
        }
        this.mapComponent.invalidate();
    }

    @Override
    public void setArrow(Bitmap bitmap) {
        // Arrow drawing is not supported
    }

    @NonNull
    @Override
    public final GeoPoint getPosition() {
        InfoWindowOverlay overlay = this.marker;
        // Before addToMap this returns the constructor or setter value; afterwards it returns the
        // overlay's location, which setPosition keeps equal.
        return overlay == null ? this.position : overlay.location;
    }

    @Override
    public final void setPosition(GeoPoint geoPoint) {
        this.position = geoPoint;
        InfoWindowOverlay miOverlay = this.marker;
        if (miOverlay != null) {
            miOverlay.location = geoPoint;
            // Moving the overlay also refreshes its info drawer with the current
            // getInfoBelowDrawer() value.
            miOverlay.onInfoDrawerChanged(getInfoBelowDrawer());
        }
        this.mapComponent.invalidate();
    }

    @Override
    public final float getRotation() {
        InfoWindowOverlay overlay = this.marker;
        return overlay == null ? this.rotation : overlay.rotationAngle;
    }

    @Override
    public final void setRotation(float rotation) {
        this.rotation = rotation;
        InfoWindowOverlay overlay = this.marker;
        if (overlay != null) {
            overlay.rotationAngle = rotation;
        }
        this.mapComponent.invalidate();
    }

    @Override
    public final void setAnchor(float anchorX, float anchorY) {
        // The raw values are stored even when out of range, so a later addToMap applies the same
        // 0..1 check again.
        this.anchorX = anchorX;
        this.anchorY = anchorY;
        InfoWindowOverlay overlay = this.marker;
        if (overlay != null) {
            if (anchorX >= 0.0f && anchorX <= 1.0f) {
                overlay.anchorX = anchorX;
            }
            if (anchorY >= 0.0f && anchorY <= 1.0f) {
                overlay.anchorY = anchorY;
            }
        }
        this.mapComponent.invalidate();
    }

    @Override
    public final float getZIndex() {
        MapOverlay mapOverlay = this.marker;
        return mapOverlay == null ? this.zIndex : mapOverlay.zIndex;
    }

    @Override
    public final boolean isVisible() {
        MapOverlay mapOverlay = this.marker;
        return mapOverlay == null ? this.visible : mapOverlay.visible;
    }

    @Override
    public final void setVisible(boolean visible) {
        this.visible = visible;
        MapOverlay mapOverlay = this.marker;
        if (mapOverlay != null) {
            mapOverlay.visible = visible;
        }
        this.mapComponent.invalidate();
    }

    @Override
    public final boolean isSelected() {
        return this.selected;
    }

    /**
     * Only records the flag; the context is not read and no redraw is requested.
     */
    @Override
    public void setSelected(boolean selected, @NonNull Context context) {
        this.selected = selected;
    }

    @NonNull
    @Override
    public final String getTitle() {
        InfoWindowOverlay overlay = this.marker;
        return overlay == null ? this.title : overlay.title;
    }

    @Override
    public final void setTitle(String title) {
        this.title = title;
        InfoWindowOverlay overlay = this.marker;
        if (overlay != null) {
            overlay.title = title;
        }
        this.mapComponent.invalidate();
    }

    @Override
    public final boolean isInMapData() {
        return this.inMapData;
    }

    @Override
    public final void setInMapData(boolean inMapData) {
        this.inMapData = inMapData;
    }

    @Override
    public final int getHitCount() {
        return this.hitCount;
    }

    @Override
    public final void addHitCount() {
        this.hitCount++;
    }

    @Override
    public final void removeHitCount() {
        this.hitCount--;
    }

    @Override
    public final void markInvalid() {
        // Only forgets the overlay reference and does not remove the overlay from the map view's
        // list here; the next addToMap adds a new overlay built from the fields.
        this.marker = null;
    }
}
