/*
 * Places a view directly below one or more expandable headers in a CoordinatorLayout and sizes it
 * to the remaining height. layoutDependsOn records each header in an identity set, which the other
 * two callbacks then read. onDependentViewChanged moves the child when a header changes, and
 * onLayoutChild also measures and lays the child out.
 */
package de.talnolor.ui.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import de.talnolor.ui.view.ExpandableHeaderView;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

public class PlaceBelowExpandingHeaderBehaviour extends CoordinatorLayout.Behavior {
    /**
     * Uses an identity-based set, so each header view is stored once no matter how its equals is
     * defined.
     */
    public Set<ExpandableHeaderView> headers = Collections.newSetFromMap(new IdentityHashMap<>());

    public PlaceBelowExpandingHeaderBehaviour() {
    }

    public PlaceBelowExpandingHeaderBehaviour(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        if (dependency instanceof ExpandableHeaderView) {
            headers.add((ExpandableHeaderView) dependency);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull View child, @NonNull View dependency) {
        int newTop = 0;
        // For each visible header whose bottom exceeds the running value, the header's visual
        // bottom is taken: top plus translation plus current height.
        for (ExpandableHeaderView header : headers) {
            if (header.getVisibility() != View.GONE && header.getBottom() > newTop) {
                newTop = (int) (header.getTop() + header.getTranslationY() + header.getCurrentHeight());
            }
        }
        if (child.getTop() != newTop) {
            // Moves the child instead of laying it out again, which keeps it directly under a
            // header while the header animates.
            child.offsetTopAndBottom(newTop - child.getTop());
        }

        // Returning true tells the CoordinatorLayout that the child's position may have changed.
        return true;
    }

    @Override
    public final boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull View child, int layoutDirection) {
        int newTop = 0, minHeight = 0;
        for (ExpandableHeaderView header : headers) {
            if (header.getVisibility() != View.GONE && header.getBottom() > newTop) {
                newTop = (int) (header.getTop() + header.getTranslationY() + header.getCurrentHeight());
            }
        }
        if (child.getTop() != newTop) {
            child.offsetTopAndBottom(newTop - child.getTop());
        }

        // Finds the largest minimum height among the visible headers.
        for (ExpandableHeaderView header : headers) {
            if (header.getVisibility() != View.GONE && header.getMinHeight() > minHeight) {
                minHeight = header.getMinHeight();
            }
        }

        int parentWidthSpec, childHeightSpec;
        parentWidthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        // The child's height is fixed at the parent height minus that minimum. For example, a 1000
        // px parent with header minimums of 80 and 120 gives an 880 px child, so it still fills
        // the screen when the header is fully collapsed.
        childHeightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight() - minHeight, View.MeasureSpec.EXACTLY);
        child.measure(parentWidthSpec, childHeightSpec);
        child.layout(0, newTop, parent.getWidth(), newTop + parent.getHeight() - minHeight);
        // Returning true means this behaviour has done the layout, so the CoordinatorLayout skips
        // its default layout of the child.
        return true;
    }
}
