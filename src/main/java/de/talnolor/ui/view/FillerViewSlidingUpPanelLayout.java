package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import de.talnolor.slidinguppanel.SlidingUpPanelLayout;
import de.talnolor.utils.ViewUtils;

/**
 * Sliding-up panel layout that lets touches starting on a ViewPagerSlidingPanelFillerView pass
 * through instead of dragging the panel.
 */
public class FillerViewSlidingUpPanelLayout extends SlidingUpPanelLayout {
    public FillerViewSlidingUpPanelLayout(Context context) {
        super(context);
    }

    public FillerViewSlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FillerViewSlidingUpPanelLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent ev) {

        // Touches starting on a filler view are not handled by the panel
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // The hit test uses raw screen coordinates. Returning false on ACTION_DOWN means the
            // panel also receives no later events of that gesture, so it neither drags nor
            // consumes them.
            View v = ViewUtils.findViewAt(this, (int) ev.getRawX(), (int) ev.getRawY());
            if (v instanceof ViewPagerSlidingPanelFillerView) {
                return false;
            }
        }

        return super.onTouchEvent(ev);
    }
}
