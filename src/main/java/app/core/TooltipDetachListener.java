package app.core;

import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import de.talnolor.tooltip.TooltipView;

/**
 * Listener that removes a particular tooltip view from the window manager once the view
 * it is registered on gets attached to a window.
 */
public final class TooltipDetachListener implements View.OnAttachStateChangeListener {

    /**
     * {@link TooltipView} that is removed from the {@link android.view.WindowManager}.
     */
    public final TooltipView tooltipView;

    public TooltipDetachListener(TooltipView tooltipView) {
        this.tooltipView = tooltipView;
    }

    /**
     * Removes the tooltip once and then unregisters, so it cannot fire again. It throws if no
     * WindowManager is available.
     */
    @Override
    public final void onViewAttachedToWindow(View v) {
        final TooltipView tooltip = this.tooltipView;
        final Context context = tooltip.getContext();
        final WindowManager windowManager =
                (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            windowManager.removeView(tooltip);
            v.removeOnAttachStateChangeListener(this);
        } else {
            throw new IllegalStateException("WindowManager is not available");
        }
    }

    /**
     * Detaching only unregisters the listener. The tooltip view is not removed here.
     */
    @Override
    public final void onViewDetachedFromWindow(View v) {
        v.removeOnAttachStateChangeListener(this);
    }
}
