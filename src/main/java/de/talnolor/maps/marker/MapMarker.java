/*
 * Describes the marker a map component places and the calls that change it. It gives the location
 * or journey parameters the marker was made for, and its position, title and display state. It
 * also holds the drawer for the label below a live map marker.
 */
package de.talnolor.maps.marker;

import android.content.Context;
import android.graphics.Bitmap;

import de.talnolor.data.GeoPoint;
import de.talnolor.maps.LocationParams;
import de.talnolor.maps.NearbyJourneyParams;

/**
 * A marker placed on the map by a map component, for a location or for a moving journey.
 */
public interface MapMarker {
    LocationParams getLocationParams();

    /**
     * LiveMapMarkerInfoBelowDrawer.getInstance reads this and returns no drawer when it is null.
     */
    NearbyJourneyParams getJourneyParams();

    GeoPoint getPosition();

    void setPosition(GeoPoint position);

    String getTitle();

    void setTitle(String title);

    boolean isDraggable();

    void setDraggable(boolean draggable);

    boolean isFlat();

    void setFlat(boolean flat);

    boolean isInMapData();

    void setInMapData(boolean inMapData);

    boolean isSelected();

    void setSelected(boolean selected, Context context);

    boolean isVisible();

    void setVisible(boolean visible);

    float getAlpha();

    void setAlpha(float alpha);

    float getRotation();

    void setRotation(float rotation);

    float getZIndex();

    void setZIndex(float zIndex);

    int getHitCount();

    void addHitCount();

    void removeHitCount();

    void setAnchor(float x, float y);

    void setIcon(Bitmap icon);

    void setIcon(int resource);

    void setArrow(Bitmap arrow);

    /**
     * May hold null, since LiveMapMarkerInfoBelowDrawer.getInstance returns null when the journey
     * name is missing, empty or not asked for by the info mask.
     */
    LiveMapMarkerInfoBelowDrawer getInfoBelowDrawer();

    void setInfoBelowDrawer(LiveMapMarkerInfoBelowDrawer drawer);

    void setAdditionalInfosBelowVisible(int maxLines, Context context);

    void remove();
}
