/*
 * A LinearLayout that the user can drag vertically by changing its translationY, starting only
 * from touches on given handle views, and that snaps to an anchor when released. Both touch
 * callbacks pass events to handleTouch. DOWN checks whether a handle was hit and starts a
 * VelocityTracker. MOVE begins a drag after more than 100 px of movement and then follows the
 * finger within the anchor range. UP and CANCEL end the drag. onDragEnd chooses an anchor from
 * position and fling velocity and animates there, and an optional stickied view moves by the same
 * offset. When both animations end, the expand icon is updated and the snap listener receives the
 * anchor index and value.
 */
package de.talnolor.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

import de.talnolor.android.R;
import de.talnolor.tracking.Webbug;

import java.util.Collections;
import java.util.List;

public class DragableLinearLayout extends LinearLayout
{
    /**
     * Set on every DOWN to whether the touch missed all handles, and set after each drag end;
     * while true, MOVE events are ignored.
     */
    public boolean ignoreTouches;
    /**
     * Becomes true only once the finger has moved more than 100 px from a handle touch.
     */
    public boolean dragging;

    /**
     * Obtained on a DOWN that hits a handle, then recycled and cleared in onDragEnd.
     */
    @Nullable
    public VelocityTracker velocityTracker;

    /**
     * Raw screen Y; reset when the drag starts, so movement is measured from the threshold point
     * and the layout does not jump 100 px.
     */
    public float touchDownY;
    public float startTranslationY;

    /**
     * Possible translationY values; the index of the chosen value is the snap level reported to
     * the listener.
     */
    @NonNull
    public List<Float> anchorPoints = Collections.emptyList();
    /**
     * Unbounded by default; setAnchorPoints narrows them to the smallest and largest anchor, which
     * also limits dragging.
     */
    public float minAnchor = -Float.MAX_VALUE;
    public float maxAnchor = Float.MAX_VALUE;

    @Nullable
    public OnSnapListener snapListener;

    /**
     * Only DOWN events inside one of these views start a drag.
     */
    @NonNull
    public List<View> moveHandles = Collections.emptyList();

    @Nullable
    public ImageView expandIndicator;

    /**
     * A second view that moves by the same distance as this layout during drag and snap.
     */
    @Nullable
    public StickiedView stickiedView;

    public DragableLinearLayout(Context context)
    {
        super(context);
    }

    public DragableLinearLayout(Context context, @Nullable AttributeSet attrs)
    {
        super(context, attrs);
    }

    public DragableLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    public DragableLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr,
            int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Switches the event to raw screen coordinates before recording it, because this view moves
     * under the finger and its local Y would shift with the translation. The original location is
     * restored afterwards for the other handlers. Does nothing when no tracker is active.
     */
    public final void trackVelocity(MotionEvent event)
    {
        if (velocityTracker == null)
        {
            return;
        }

        float x = event.getX();
        float y = event.getY();
        event.setLocation(event.getRawX(), event.getRawY());

        velocityTracker.addMovement(event);

        event.setLocation(x, y);
    }

    public void onDragEnd(boolean shouldSnap)
    {
        // A release without a started drag skips snapping and only cleans up below.
        if (dragging)
        {
            float velocity = 0;
            if (velocityTracker != null)
            {
                // Units of 1000 give pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                velocity = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
            }

            if (shouldSnap)
            {
                if (!anchorPoints.isEmpty())
                {
                    int anchorPoint = -1;

                    float translation = getTranslationY();

                    // Speeds over 1000 px/s count as a fling; negative Y velocity means upward.
                    boolean useVelocity = Math.abs(velocity) > 1000;
                    boolean goingUp = velocity < 0;

                    // On a fast fling only anchors in the fling direction count; of those the nearest one wins
                    for (int i = 0; i < anchorPoints.size(); i++)
                    {
                        float anchor = anchorPoints.get(i);

                        // Example: anchors 0, 400 and 800 with translation 300. A release at 1500
                        // px/s downward leaves 400 and 800, and 400 is chosen as level 1. A
                        // release at 500 px/s compares all three, and 400 wins at distance 100.
                        boolean usableVelocity = useVelocity &&
                                translation != anchor &&
                                !(goingUp && anchor < translation) &&
                                !(!goingUp && anchor > translation);

                        boolean betterThanDistance = !usableVelocity && (anchorPoint == -1 || Math.abs(
                                anchor - translation) < Math.abs(
                                anchorPoints.get(anchorPoint) - translation));
                        if (betterThanDistance)
                        {
                            anchorPoint = i;
                        }
                    }

                    float newAnchor = anchorPoints.get(anchorPoint);

                    // The listener counts both animations, so its end handling runs once, after
                    // the last one finishes.
                    int runningAnimations = stickiedView == null ? 1 : 2;

                    SnapAnimatorListener animatorListener = new SnapAnimatorListener(runningAnimations,
                            anchorPoint, newAnchor);
                    animate().setDuration(300)
                            .setInterpolator(new LinearOutSlowInInterpolator())
                            .translationY(newAnchor)
                            .setListener(animatorListener)
                            .start();

                    if (stickiedView != null)
                    {
                        // The target is the stickied view's current translation plus the distance
                        // this layout still has to travel, so both keep the same offset they had
                        // when released.
                        stickiedView.view.animate().setDuration(300)
                                .setInterpolator(new LinearOutSlowInInterpolator())
                                .translationY(
                                        stickiedView.view.getTranslationY() + (newAnchor - getTranslationY()))
                                .setListener(animatorListener)
                                .start();
                    }
                    // Reports the index of the chosen anchor, not its pixel value.
                    Webbug.trackEvent("tripplanner-mapbased-movehandle-changed",
                            new Webbug.Attribute("level", String.valueOf(anchorPoint)));
                }
                else
                {
                    // Without anchors, the layout returns instantly to where the drag began, and
                    // the stickied view returns to its base. No animation runs, so neither the
                    // icon update nor the snap listener is triggered.
                    setTranslationY(startTranslationY);

                    if (stickiedView != null)
                    {
                        stickiedView.view.setTranslationY(stickiedView.baseTranslationY + 0);
                    }
                }
            }
        }

        // Covers the case of a handle touch that never became a drag, so the tracker is always
        // released.
        if (velocityTracker != null)
        {
            velocityTracker.recycle();
            velocityTracker = null;
        }

        dragging = false;
        // Set so that later MOVE events are ignored until a new DOWN lands on a handle.
        ignoreTouches = true;
    }

    public final boolean handleTouch(MotionEvent event)
    {
        // Returns true only while dragging or when a drag starts. From onInterceptTouchEvent, that
        // true takes the gesture away from the children, so the remaining events arrive at
        // onTouchEvent.
        switch (event.getAction())
        {
            case MotionEvent.ACTION_CANCEL:
            // A cancel is treated like a release, so the layout still snaps to an anchor.
            case MotionEvent.ACTION_UP:
                trackVelocity(event);
                onDragEnd(true);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (ignoreTouches)
                {
                    return false;
                }
                trackVelocity(event);
                if (dragging)
                {
                    float dragDistance = event.getRawY() - touchDownY;
                    // Example: anchors 0 and 800, start 0, finger moved 900 px down gives 900,
                    // which is clamped to 800.
                    float newTranslation = Math.max(Math.min(startTranslationY + dragDistance, maxAnchor), minAnchor);
                    setTranslationY(newTranslation);

                    if (stickiedView != null)
                    {
                        float stickyFactor = newTranslation - startTranslationY;
                        // The stickied view follows by the same clamped offset from its own
                        // starting translation.
                        stickiedView.view.setTranslationY(stickiedView.baseTranslationY + stickyFactor);
                    }

                    return true;
                }
                else
                {
                    // The threshold is 100 px in either direction. Below it the event is not
                    // consumed, so taps and small moves still reach the children.
                    if (Math.abs(event.getRawY() - touchDownY) > 100)
                    {
                        touchDownY = event.getRawY();
                        startTranslationY = getTranslationY();

                        if (stickiedView != null)
                        {
                            stickiedView.baseTranslationY = stickiedView.view.getTranslationY();
                        }

                        dragging = true;
                        return true;
                    }
                }
                return false;
            case MotionEvent.ACTION_DOWN:
                // Hit test against each handle's screen bounds. The comparisons are strict, so a
                // touch exactly on an edge does not count.
                boolean isOnHandle = false;

                int[] location = new int[2];
                for (View moveHandle : moveHandles)
                {
                    moveHandle.getLocationOnScreen(location);

                    int handleLeft = location[0];
                    int handleTop = location[1];

                    int handleRight = handleLeft + moveHandle.getWidth();
                    int handleBottom = handleTop + moveHandle.getHeight();

                    if (handleRight > event.getRawX() && handleBottom > event.getRawY() &&
                            handleLeft < event.getRawX() && handleTop < event.getRawY())
                    {
                        isOnHandle = true;
                        break;
                    }
                }

                // The assignment records whether the handle was missed; the block runs only for a
                // handle hit. DOWN still returns false, so children also receive it.
                if (!(ignoreTouches = !isOnHandle))
                {
                    velocityTracker = VelocityTracker.obtain();
                    velocityTracker.clear();
                    trackVelocity(event);

                    touchDownY = event.getRawY();
                    startTranslationY = getTranslationY();

                    if (stickiedView != null)
                    {
                        stickiedView.baseTranslationY = stickiedView.view.getTranslationY();
                    }
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event)
    {
        return handleTouch(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Always returns true so that, once a DOWN reaches this view, it keeps receiving the rest
        // of the gesture.
        handleTouch(event);

        return true;
    }

    /**
     * Example: anchors 200, 0 and 600 give minAnchor 0 and maxAnchor 600. An empty list makes
     * dragging unbounded, and releases then jump back instead of snapping.
     */
    public void setAnchorPoints(@NonNull List<Float> anchorPoints)
    {
        this.anchorPoints = anchorPoints;
        if (!anchorPoints.isEmpty())
        {
            minAnchor = maxAnchor = anchorPoints.get(0);
            for (Float anchorPoint : anchorPoints)
            {
                if (anchorPoint < minAnchor)
                {
                    minAnchor = anchorPoint;
                }

                if (anchorPoint > maxAnchor)
                {
                    maxAnchor = anchorPoint;
                }
            }

            return;
        }

        minAnchor = -Float.MAX_VALUE;
        maxAnchor = Float.MAX_VALUE;
    }

    public void setExpandIndicator(@Nullable ImageView expandIndicator)
    {
        this.expandIndicator = expandIndicator;
    }

    public void setMoveHandles(@NonNull List<View> handles)
    {
        moveHandles = handles;
    }

    public void setOnSnapListener(OnSnapListener snapListener)
    {
        this.snapListener = snapListener;
    }

    public void setStickiedView(@Nullable View stickiedView)
    {
        // Wrapped so its base translation can be captured at each drag start.
        this.stickiedView = stickiedView == null ? null : new StickiedView(stickiedView);
    }

    public void updateExpandIcon()
    {
        // The icon shows in which direction the layout can still be moved
        int resource = getTranslationY() == minAnchor ?
                R.drawable.haf_ic_map_expand :
                getTranslationY() == maxAnchor ? R.drawable.haf_ic_map_collapse : R.drawable.haf_ic_map_move;

        if (expandIndicator != null)
        {
            expandIndicator.setImageResource(resource);
        }
    }

    public interface OnSnapListener
    {
        void onSnap(DragableLinearLayout layout, int snapLevel, float anchorValue);
    }

    /**
     * baseTranslationY holds the view's translation at the start of the current drag.
     */
    public static class StickiedView
    {
        @NonNull
        public final View view;
        public float baseTranslationY;

        public StickiedView(@NonNull View view)
        {
            this.view = view;
        }
    }

    /**
     * One instance is attached to both snap animations; pendingAnimations counts them down.
     */
    public class SnapAnimatorListener extends AnimatorListenerAdapter
    {
        public final int level;
        public final float anchor;
        public int pendingAnimations;

        public SnapAnimatorListener(int pendingAnimations, int level, float anchor)
        {
            this.pendingAnimations = pendingAnimations;
            this.level = level;
            this.anchor = anchor;
        }

        @Override
        public void onAnimationEnd(Animator animation)
        {
            // Only the last finishing animation goes on, so the icon and listener run once per
            // snap.
            if (--pendingAnimations > 0)
            {
                return;
            }

            updateExpandIcon();

            if (snapListener != null)
            {
                snapListener.onSnap(DragableLinearLayout.this, level, anchor);
            }
        }
    }
}
