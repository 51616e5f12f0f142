/*
 * Takes over a horizontal drag from its children and slides every child by the finger's offset.
 * onInterceptTouchEvent records the down point and decides when a move becomes a drag. From then
 * on, onTouchEvent moves the content and, on release, either reports the swipe or animates back.
 * Both handlers share downX, downY and dragging, so the offsets depend on the intercept having
 * seen ACTION_DOWN.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Lets its content be swiped sideways; a swipe over a third of the width is reported to the
 * listener, a shorter one springs back.
 */
public class HorizontalSwipeLayout extends FrameLayout {

    public interface SwipeListener {
        void onSwipe(View view);
    }

    private final int touchSlop;
    protected boolean swipeEnabled = true;
    private SwipeListener swipeListener;
    private float downX;
    private float downY;
    private boolean dragging;

    public HorizontalSwipeLayout(Context context) {
        this(context, null);
    }

    public HorizontalSwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalSwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The system's minimum travel, in pixels for this device, before a move counts as a
        // gesture.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
        if (!enabled) {
            // Snaps the content back at once, without animation, so a half-swiped row does not
            // stay offset.
            moveContent(0);
        }
    }

    public void setOnSwipeListener(SwipeListener listener) {
        swipeListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Without a listener dragging never starts, so onTouchEvent never reaches the onSwipe
        // call.
        if (!swipeEnabled || swipeListener == null) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // A move becomes a drag only once it passes the slop and is more horizontal than
                // vertical. With a slop of 16, moving 20 px across and 10 down starts a drag; 20
                // across and 30 down does not.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    // Once the swipe has begun, ancestors such as a scrolling list can no longer
                    // take the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            default:
                break;
        }
        // Returning true takes the stream from the child, which receives ACTION_CANCEL; later
        // events come to onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // When not dragging, ordinary FrameLayout handling applies, for example to a touch on the
        // layout itself.
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveContent(dx);
                return true;
            case MotionEvent.ACTION_UP:
                dragging = false;
                // The threshold is a third of the width. On a 900 px wide row, releasing at 301 px
                // reports a swipe, while releasing at 300 px animates back.
                if (Math.abs(dx) > getWidth() / 3f) {
                    // The content is put back instantly before the callback, so the listener sees
                    // the view at rest.
                    moveContent(0);
                    swipeListener.onSwipe(this);
                } else {
                    resetSwipe();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                resetSwipe();
                return true;
            default:
                return true;
        }
    }

    private void moveContent(float dx) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationX(dx);
        }
    }

    public void resetSwipe() {
        for (int i = 0; i < getChildCount(); i++) {
            // Animates back to zero instead of jumping there as moveContent(0) does.
            getChildAt(i).animate().translationX(0).start();
        }
    }
}
