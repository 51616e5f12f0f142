package app.core;

import android.graphics.Canvas;
import android.view.MotionEvent;

import de.talnolor.haconmap.view.MapView;

/**
 * A component that renders one or more shapes on the map and that can handle touch events.
 */
public abstract class MapOverlay {

    /**
     * Holds the highest float value until setZIndex is called.
     */
    public float zIndex = Float.MAX_VALUE;
    /**
     * The base setVisible leaves this field unchanged. Only an override can update it.
     */
    public boolean visible = true;
    public boolean selected;

    /**
     * Renders the component.
     *
     * @param canvas The canvas to draw on.
     * @param view The view in which the rendering happens.
     */
    public abstract void draw(Canvas canvas, MapView view);

    /**
     * Renders the component on the top layer. Does nothing by default.
     *
     * @param canvas The canvas to draw on.
     * @param view The view in which the rendering happens.
     */
    public void drawTop(Canvas canvas, MapView view) {
        // may be overridden
    }

    /**
     * Called when a touch event is received.
     *
     * @param e    The touch event.
     * @param view The view in which the touch event is received.
     * @return True if the event has handled the touch operation, false otherwise.
     */
    public boolean onTouchEvent(MotionEvent e, MapView view) {
        // By default touches are not consumed.
        return false;
    }

    /**
     * Sets the zIndex, which determines the drawing order in the map.
     *
     * @param zIndex A z-index.
     */
    public final void setZIndex(float zIndex) {
        // Being final, this cannot be intercepted. Subclasses may still override getZIndex.
        this.zIndex = zIndex;
    }

    /**
     * Retrieves the current z-index for the overlay.
     *
     * @return The zIndex.
     */
    public float getZIndex() {
        return zIndex;
    }

    /**
     * Sets the visibility of this overlay. Does nothing by default.
     *
     * @param visible If true, it is drawn, otherwise not.
     */
    public void setVisible(boolean visible) {
        // may be overridden
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void onRecycle() {
        // may be overridden
    }

    public void onDetach() {
        // may be overridden
    }

    public void onAttach() {
        // may be overridden
    }

}
