/*
 * Lets a height-adjustable header in a CoordinatorLayout shrink and grow with nested scrolling and
 * settle afterwards. onNestedPreScroll shrinks it before content scrolls upward, and
 * onNestedScroll grows it with the downward scroll the content could not use. onStopNestedScroll
 * then snaps a partly collapsed header fully collapsed or expanded, using the direction saved in
 * lastScrollDy. Children that are not HeightAdjustable are ignored.
 */
package de.talnolor.ui.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.core.HeightAdjustable;

public class ExpandBehaviour extends CoordinatorLayout.Behavior {
    public int lastScrollDy;

    public ExpandBehaviour() {
    }

    public ExpandBehaviour(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Accepts every nested scroll on both axes, so the callbacks below see all scrolls.
        return true;
    }

    @Override
    public final void onNestedPreScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        if (!(child instanceof HeightAdjustable)) {
            return;
        }

        // Kept for onStopNestedScroll, which uses the last direction to choose between collapse
        // and expand.
        lastScrollDy = dy;
        HeightAdjustable adjustable = (HeightAdjustable) child;
        if (dy > 0 && adjustable.getCurrentHeight() > adjustable.getMinHeight()) {
            int prevHeight = adjustable.getCurrentHeight();
            // Shrinks by 20% of the remaining collapsible height, capped at dy. For example, with
            // current height 300, minimum 100 and dy 50, 200 × 0.2 = 40 and min(40, 50) = 40, so
            // the height becomes 260.
            int factor = (int) Math.min((adjustable.getCurrentHeight() - adjustable.getMinHeight()) * 0.2f, dy);
            adjustable.setHeight(adjustable.getCurrentHeight() - factor);
            // Notifies dependent views, such as content placed below the header, so that they
            // follow the new height.
            coordinatorLayout.dispatchDependentViewsChanged(child);
            int newHeight = adjustable.getCurrentHeight();
            // Reports the measured height change as consumed, so the content scrolls only by the
            // remainder.
            consumed[1] = prevHeight - newHeight;
        }
    }

    @Override
    public final void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        if (!(child instanceof HeightAdjustable)) {
            return;
        }

        HeightAdjustable adjustable = (HeightAdjustable) child;
        if (dyUnconsumed < 0 && adjustable.getCurrentHeight() < adjustable.getMaxHeight()) {
            // Only leftover downward scroll grows the header, capped at its maximum. For example,
            // with current height 200, maximum 300 and dyUnconsumed -150, min(100, 150) = 100, so
            // the height becomes 300.
            dyUnconsumed = Math.min(adjustable.getMaxHeight() - adjustable.getCurrentHeight(), -dyUnconsumed);
            adjustable.setHeight(adjustable.getCurrentHeight() + dyUnconsumed);
            coordinatorLayout.dispatchDependentViewsChanged(child);
        }
    }

    @Override
    public final void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull View child, @NonNull View target, int type) {
        if (!(child instanceof HeightAdjustable)) {
            return;
        }
        HeightAdjustable adjustable = (HeightAdjustable) child;
        // A header resting exactly at its minimum or maximum is left alone; only intermediate
        // heights are snapped.
        if (adjustable.getCurrentHeight() > adjustable.getMinHeight() &&
                adjustable.getCurrentHeight() < adjustable.getMaxHeight()) {
            if (lastScrollDy > 0) {
                adjustable.collapse();
            } else {
                adjustable.expand();
            }
        }
    }
}
