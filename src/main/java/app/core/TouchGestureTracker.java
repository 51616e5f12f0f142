/*
 * Base for touch gesture trackers that keep the gesture's down event and latest event and derive
 * pressures from them. updateEvent needs downEvent to be set beforehand, since it reads that
 * event's time, action index and pressure.
 */
package app.core;

import android.content.Context;
import android.view.MotionEvent;

public abstract class TouchGestureTracker {
    public final Context context;
    public float currentPressure;
    public MotionEvent downEvent;
    public MotionEvent lastEvent;
    public float startPressure;
    public boolean active = false;

    public TouchGestureTracker(Context context) {
        this.context = context;
    }

    public void updateEvent(MotionEvent motionEvent) {
        MotionEvent downEvent = this.downEvent;
        MotionEvent lastEvent = this.lastEvent;
        if (lastEvent != null) {
            // The previous copy is recycled before it is replaced, which returns it to the
            // MotionEvent pool.
            lastEvent.recycle();
            this.lastEvent = null;
        }
        // A copy is kept because the framework may reuse the passed event after dispatch.
        this.lastEvent = MotionEvent.obtain(motionEvent);
        long eventTime = motionEvent.getEventTime() - downEvent.getEventTime();
        int actionIndex = motionEvent.getActionIndex();
        int downActionIndex = downEvent.getActionIndex();
        // Each pressure is read at its own event's action index, so currentPressure and
        // startPressure may come from different pointers.
        this.currentPressure = motionEvent.getPressure(actionIndex);
        this.startPressure = downEvent.getPressure(downActionIndex);
    }
}
