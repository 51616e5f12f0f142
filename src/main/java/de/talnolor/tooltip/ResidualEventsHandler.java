/*
 * Passes touches the tooltip overlay does not consume to the window underneath, shifting them from
 * overlay coordinates into decor-view coordinates first. For targeted tooltips, a lifted touch
 * that the window handled is reported to the dismiss listener with the tooltip's key, so the
 * manager can close the tooltip and move on.
 */
package de.talnolor.tooltip;

import android.view.MotionEvent;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public final class ResidualEventsHandler implements TooltipView.OnResidualEventsListener {

    public final Window window;
    public final TooltipItem item;
    public final TooltipViewFactory.TooltipDismissListener dismissListener;

    public ResidualEventsHandler(
            @NonNull Window window,
            @NonNull TooltipItem item,
            @Nullable TooltipViewFactory.TooltipDismissListener dismissListener
    ) {
        this.window = window;
        this.item = item;
        this.dismissListener = dismissListener;
    }

    /**
     * Changes the given event in place by the negated screen position of the decor view: a decor
     * at (0, 80) turns y=500 into y=420 before the window sees it.
     */
    public final boolean forwardTouchEvent(@NonNull MotionEvent event) {
        int[] decorLocation = new int[2];
        window.getDecorView().getLocationOnScreen(decorLocation);
        event.offsetLocation(-decorLocation[0], -decorLocation[1]);

        boolean handled = window.superDispatchTouchEvent(event);

        if (item.kind == TooltipItem.TOOLTIP_KIND_TARGETED
                && dismissListener != null
                && event.getAction() == MotionEvent.ACTION_UP
                && handled) {
            dismissListener.onDismissed(item.key);
        }

        return handled;
    }
}
