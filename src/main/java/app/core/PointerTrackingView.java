/*
 * Records the spacing of the first two pointers at gesture start and on each move, and tests
 * whether a touch lies within the edge slop of the screen.
 */
package app.core;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * TouchGestureTracker that tracks the distance between the first two pointers of a gesture.
 */
public abstract class PointerTrackingView extends TouchGestureTracker {

    /**
     * Edge distance in pixels from ViewConfiguration, scaled for the display density.
     */
    public final float edgeSlop;
    public float startDeltaX;
    public float startDeltaY;
    public float currentDeltaX;
    public float currentDeltaY;

    public PointerTrackingView(Context context) {
        super(context);
        edgeSlop = ViewConfiguration.get(context).getScaledEdgeSlop();
    }

    @Override
    public final void updateEvent(MotionEvent moveEvent) {
        // Both the stored down event and the move event need at least two pointers. Each delta is
        // pointer 1 minus pointer 0, e.g. down pointers at (100,200) and (300,260) give a start
        // delta of (200,60).
        super.updateEvent(moveEvent);

        MotionEvent downEvent = this.downEvent;
        float pos1x = downEvent.getX(0);
        float pos1y = downEvent.getY(0);
        float pos2x = downEvent.getX(1);
        float pos2y = downEvent.getY(1);
        startDeltaX = pos2x - pos1x;
        startDeltaY = pos2y - pos1y;

        pos1x = moveEvent.getX(0);
        pos1y = moveEvent.getY(0);
        pos2x = moveEvent.getX(1);
        pos2y = moveEvent.getY(1);
        currentDeltaX = pos2x - pos1x;
        currentDeltaY = pos2y - pos1y;
    }

    public final boolean isNearScreenEdge(MotionEvent event) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float rightEdge = displayMetrics.widthPixels - edgeSlop;
        float bottomEdge = displayMetrics.heightPixels - edgeSlop;
        float pos1x = event.getRawX();
        float pos1y = event.getRawY();
        // Pointer 1's screen position is estimated by adding pointer 0's raw-minus-local offset to
        // its local coordinates; without a second pointer it is set to 0.
        float dx = event.getRawX() - event.getX();
        float pos2x = 1 < event.getPointerCount() ? event.getX(1) + dx : 0;
        float dy = event.getRawY() - event.getY();
        float pos2y = 1 < event.getPointerCount() ? event.getY(1) + dy : 0;

        boolean touched1 = pos1x < edgeSlop || pos1y < edgeSlop || rightEdge < pos1x || bottomEdge < pos1y;
        boolean touched2 = pos2x < edgeSlop || pos2y < edgeSlop || rightEdge < pos2x || bottomEdge < pos2y;
        // The expression equals touched1 || touched2.
        return touched1 && touched2 || touched1 || touched2;
    }
}
