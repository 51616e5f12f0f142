/*
 * Holds a map marker's display settings (icon, alpha, rotation, anchor, flags, title, z-index,
 * position) in plain fields until addToMap places a Google Maps Marker, then keeps that marker in
 * step. Each setter stores the value in its field and, if a marker exists, also pushes it to the
 * marker. Most getters read the live marker when there is one and fall back to the field
 * otherwise. markInvalid removes the marker and drops the reference, so a later addToMap rebuilds
 * it from the stored fields. Subclasses supply the journey and location parameters.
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
import de.talnolor.utils.GraphicUtils;

public abstract class BaseMapMarker implements PlacedMapMarker {
    public final GoogleMapComponent mapComponent;
    public Bitmap icon;
    public float alpha = 1;
    public float rotation = 0;
    public boolean draggable = false;
    public boolean flat = true;
    public float anchorX = 0.5f;
    public float anchorY = 0.5f;
    public boolean visible;
    public Marker marker;
    public GeoPoint position;
    public String title;
    public int iconResId = 0;
    /**
     * This descriptor is what the marker is drawn with. The two setIcon methods keep one icon
     * source at a time: each clears the other source and the descriptor. addToMap rebuilds the
     * descriptor from icon or iconResId while it is null.
     */
    public BitmapDescriptor iconDescriptor;
    /**
     * Starts at 1 and moves by exactly one per addHitCount or removeHitCount call.
     */
    public int hitCount = 1;
    /**
     * A plain flag, set only through setInMapData and independent of whether a marker currently
     * exists.
     */
    public boolean inMapData;
    public float zIndex = 0;
    /**
     * Only stored here by setSelected; markInvalid resets it to false.
     */
    public boolean selected;

    /**
     * The marker starts out visible but unplaced, with marker null until addToMap runs.
     */
    public BaseMapMarker(BitmapDescriptor icon, GoogleMapComponent mapComponent,
                         GeoPoint position, String title) {
        this.title = title;
        this.position = position;
        this.iconDescriptor = icon;
        this.mapComponent = mapComponent;
        this.visible = true;
        this.marker = null;
    }

    @Override
    public final Marker getMarker() {
        return marker;
    }

    @Override
    public final float getAlpha() {
        if (marker == null) {
            return alpha;
        }
        return marker.getAlpha();
    }

    @Override
    public final void addHitCount() {
        this.hitCount = this.hitCount + 1;
    }

    @Override
    public final void removeHitCount() {
        this.hitCount = this.hitCount - 1;
    }

    @Override
    public final int getHitCount() {
        return hitCount;
    }

    @Override
    public final GeoPoint getPosition() {
        if (marker == null) {
            return position;
        }
        // Builds a new GeoPoint from the marker's current LatLng on each call, so a dragged marker
        // reports where it now is, not the stored position field.
        LatLng latlng = marker.getPosition();
        return new GeoPoint(latlng.latitude, latlng.longitude);
    }

    @Override
    public final void setAlpha(float alpha) {
        this.alpha = alpha;
        if (marker != null) {
            marker.setAlpha(alpha);
        }
    }

    @Override
    public final void setAnchor(float x, float y) {
        this.anchorX = x;
        this.anchorY = y;
        if (marker != null) {
            marker.setAnchor(x, y);
        }
    }

    /**
     * Does nothing here; it is not final, so subclasses can override it.
     */
    @Override
    public void setArrow(Bitmap arrow) {
    }

    @Override
    public float getRotation() {
        return marker != null ? marker.getRotation() : rotation;
    }

    @Override
    public final boolean isVisible() {
        return marker != null ? marker.isVisible() : visible;
    }

    @Override
    public final float getZIndex() {
        return marker != null ? marker.getZIndex() : zIndex;
    }

    @Override
    public final String getTitle() {
        if (marker == null) {
            return title;
        }
        return marker.getTitle();
    }

    /**
     * Only the map marker is removed. The fields keep their last values, which lets addToMap
     * recreate an equivalent marker later.
     */
    @Override
    public void markInvalid() {
        this.selected = false;
        if (marker != null) {
            marker.remove();
        }
        this.marker = null;
    }

    @Override
    public final boolean isFlat() {
        if (marker == null) {
            return flat;
        }
        return marker.isFlat();
    }

    @Override
    public final void setDraggable(boolean draggable) {
        this.draggable = draggable;
        if (this.marker != null) {
            marker.setDraggable(draggable);
        }
    }

    @Override
    public final void setFlat(boolean flat) {
        this.flat = flat;
        if (marker != null) {
            marker.setFlat(flat);
        }
    }

    @Override
    public final void setIcon(int resource) {
        // When no marker exists, the descriptor stays null here and addToMap builds it later from
        // iconResId.
        this.icon = null;
        this.iconDescriptor = null;
        this.iconResId = resource;
        if (marker != null) {
            this.iconDescriptor = BitmapDescriptorFactory.fromBitmap(
                    GraphicUtils.getBitmapOrNull(mapComponent.getContext(), resource));
            marker.setIcon(iconDescriptor);
            // The stored anchor is applied again after the icon is swapped, so the icon keeps the
            // same anchor point.
            marker.setAnchor(anchorX, anchorY);
        }
    }

    @Override
    public final void setIcon(Bitmap img) {
        iconResId = 0;
        this.iconDescriptor = null;
        this.icon = img;
        if (marker == null) {
            return;
        }
        // A new descriptor is made from the bitmap only when a marker already exists; otherwise
        // addToMap does this from icon.
        iconDescriptor = BitmapDescriptorFactory.fromBitmap(img);
        marker.setIcon(iconDescriptor);
        marker.setAnchor(anchorX, anchorY);
    }

    @Override
    public final boolean isDraggable() {
        if (marker == null) {
            return draggable;
        }
        return marker.isDraggable();
    }

    @Override
    public final boolean isInMapData() {
        return inMapData;
    }

    @Override
    public final void setInMapData(boolean inMapData) {
        this.inMapData = inMapData;
    }

    @Override
    public void setPosition(GeoPoint position) {
        this.position = position;
        if (marker != null) {
            marker.setPosition(new LatLng(position.getLatitude(), position.getLongitude()));
        }
    }

    @Override
    public void setRotation(float rotation) {
        this.rotation = rotation;
        if (marker != null) {
            marker.setRotation(rotation);
        }
    }

    @Override
    public void setSelected(boolean selected, Context context) {
        this.selected = selected;
    }

    @Override
    public final void setTitle(String title) {
        this.title = title;
        if (marker != null) {
            marker.setTitle(title);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (marker != null) {
            marker.setVisible(visible);
        }
    }

    @Override
    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
        if (marker != null) {
            marker.setZIndex(zIndex);
        }
    }

    @Override
    public final boolean isSelected() {
        return selected;
    }

    public void addToMap(GoogleMap map) {
        // A bitmap icon takes priority over a resource id, and neither replaces a descriptor that
        // already exists, such as one passed to the constructor.
        if (icon != null && iconDescriptor == null) {
            iconDescriptor = BitmapDescriptorFactory.fromBitmap(icon);
        }
        else if (iconResId != 0 && iconDescriptor == null) {
            iconDescriptor = BitmapDescriptorFactory.fromBitmap(
                    GraphicUtils.getBitmapOrNull(mapComponent.getContext(), iconResId));
        }
        // If a marker already exists, nothing is added, so repeated calls do not create
        // duplicates. With marker null, the getters used below return the stored fields. The info
        // window is anchored at the top centre (0.5, 0).
        if (marker == null) {
            marker = map.addMarker(new MarkerOptions()
                    .alpha(getAlpha())
                    .anchor(anchorX, anchorY)
                    .draggable(isDraggable())
                    .flat(isFlat())
                    .icon(iconDescriptor)
                    .infoWindowAnchor(0.5f, 0)
                    .position(new LatLng(
                            position.getLatitude(),
                            position.getLongitude()
                    ))
                    .rotation(getRotation())
                    .title(getTitle())
                    .zIndex(zIndex)
                    .visible(isVisible())
            );
        }
    }

    @Override
    public abstract NearbyJourneyParams getJourneyParams();

    @Override
    public abstract LocationParams getLocationParams();
}
