/*
 * Gates touch paging and programmatic page changes on one flag. While pagingEnabled is false, both
 * touch handlers return false, so gestures pass on to other views, and setCurrentItem is ignored.
 * setCurrentItemIgnoreDisabled calls the superclass directly to change page anyway.
 */
package de.talnolor.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping (and setCurrentItem) can be switched off; setCurrentItemIgnoreDisabled
 * still moves it.
 */
public class DisableableViewPager extends ViewPager {
    private boolean pagingEnabled = true;

    public DisableableViewPager(Context context) {
        super(context);
    }

    public DisableableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The short-circuit keeps the pager's own drag tracking from seeing events while paging is
        // off.
        return pagingEnabled && super.onInterceptTouchEvent(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return pagingEnabled && super.onTouchEvent(ev);
    }

    @Override
    public void setCurrentItem(int item) {
        // Calls made while disabled are dropped, not queued, so turning paging back on does not
        // jump to them.
        if (pagingEnabled) {
            super.setCurrentItem(item);
        }
    }

    public void setCurrentItemIgnoreDisabled(int item) {
        super.setCurrentItem(item);
    }
}
