package de.talnolor.utils;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A GestureDetector that also reports the end of a gesture: onUp when the finger is lifted and
 * onCancel when the gesture is cancelled.
 */
public class ExtendedGestureDetector extends GestureDetector {

    private final SimpleExtendedOnGestureListener listener;

    public ExtendedGestureDetector(Context context, SimpleExtendedOnGestureListener listener) {
        super(context, listener);
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean handled = super.onTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_UP:
                return listener.onUp(ev) || handled;
            case MotionEvent.ACTION_CANCEL:
                listener.onCancel();
                return handled;
            default:
                return handled;
        }
    }

    public static class SimpleExtendedOnGestureListener extends GestureDetector.SimpleOnGestureListener {

        public boolean onUp(MotionEvent event) {
            return false;
        }

        public void onCancel() {
        }
    }
}
