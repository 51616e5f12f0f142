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

    /**
     * downEvent must be set before this is called.
     */
    public void updateEvent(MotionEvent motionEvent) {
        MotionEvent motionEvent2 = this.downEvent;
        MotionEvent motionEvent3 = this.lastEvent;
        if (motionEvent3 != null) {
            // Releases the previous copy before a new one is taken, so only one copy is held.
            motionEvent3.recycle();
            this.lastEvent = null;
        }
        // Keeps a copy, because the incoming event may be reused once the caller returns.
        this.lastEvent = MotionEvent.obtain(motionEvent);
        long eventTime = motionEvent.getEventTime() - motionEvent2.getEventTime();
        int actionIndex = motionEvent.getActionIndex();
        int actionIndex2 = motionEvent2.getActionIndex();
        this.currentPressure = motionEvent.getPressure(actionIndex);
        this.startPressure = motionEvent2.getPressure(actionIndex2);
    }
}
