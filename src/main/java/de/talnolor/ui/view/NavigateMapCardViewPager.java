package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import de.talnolor.utils.ViewUtils;

/**
 * View pager that lets touches on a ViewPagerSlidingPanelFillerView reach the views underneath.
 */
public class NavigateMapCardViewPager extends DisableableViewPager {

    public NavigateMapCardViewPager(Context context) {
        super(context);
    }

    public NavigateMapCardViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Does not handle the touch event if the user touches down on the filler view, so the click passes through.
     *
     * @param ev event
     * @return false if the touch starts on the filler view, else the result of the view pager.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent ev) {
        // Raw screen coordinates are used for the hit test. Declining ACTION_DOWN means the rest
        // of that gesture is not delivered here.
        if ((ev.getAction() == MotionEvent.ACTION_DOWN) && (ViewUtils.findViewAt(
                this, (int) ev.getRawX(), (int) ev.getRawY()) instanceof ViewPagerSlidingPanelFillerView)) {
            return false;
        } else {
            return super.onTouchEvent(ev);
        }
    }
}
