/*
 * Contract for animating a map camera to fit a geographic rectangle, with a zoom limit, speed,
 * listener and animation callback.
 */
package app.core;

import android.content.Context;

import de.talnolor.data.GeoRect;
import de.talnolor.maps.MapAnimationCallback;

public
interface MapAnimator {
    boolean isAnimated();
    void animate(Context context, GeoRect rect, int maxZoom, int animationSpeed, CameraUpdateListener listener);
    MapAnimationCallback getCallback();
}
