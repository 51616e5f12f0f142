package app.core;

import android.view.MotionEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Records the paths of the first two fingers so a two-finger gesture can be told apart: 1 = pinch,
 * 2 = rotation, 3 = not classified yet.
 */
public final class GestureClassifier {
    public static final int FIRST_POINTER = 0;
    public static final int SECOND_POINTER = 1;

    public final HashMap<Integer, List<MotionEvent.PointerCoords>> pointerHistory = new HashMap<>();
    public int gestureType = 3;

    public void record(int pointerIndex, MotionEvent event) {
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        event.getPointerCoords(pointerIndex, coords);
        List<MotionEvent.PointerCoords> path = pointerHistory.get(pointerIndex);
        if (path == null) {
            path = new ArrayList<>();
            pointerHistory.put(pointerIndex, path);
        }
        path.add(coords);
    }

    /** Direction from a to b in degrees. */
    public static double angle(MotionEvent.PointerCoords a, MotionEvent.PointerCoords b) {
        return Math.toDegrees(Math.atan2(b.y - a.y, b.x - a.x));
    }

    public static double distance(MotionEvent.PointerCoords a, MotionEvent.PointerCoords b) {
        return Math.hypot(b.x - a.x, b.y - a.y);
    }
}
