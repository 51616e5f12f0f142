package app.core;

import android.view.animation.Animation;

/**
 * Times an animated zoom of the map view; the view applies the target zoom when it ends.
 */
public final class ZoomAnimation extends Animation {
}
