/*
 * Keeps the log details pager in step with its tab bar: each selection copies the tab's position
 * to the pager that the activity hands out, if there is one.
 */
package app.core;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import de.talnolor.app.debug.LogDetailsActivity;

/**
 * Tab selection drives the request log pager; reselecting or leaving a tab needs no action.
 */
public final class LogDetailsTabListener implements TabLayout.OnTabSelectedListener {
    public final LogDetailsActivity activity;

    public LogDetailsTabListener(LogDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        Integer num;
        // A null tab leaves num null, so the pager is not touched.
        if (tab != null) {
            num = Integer.valueOf(tab.getPosition());
        } else {
            num = null;
        }
        if (num != null) {
            ViewPager pager;
            pager = LogDetailsActivity.getPager(this.activity);
            // Without a pager the selection is dropped and not kept for later.
            if (pager != null) {
                pager.setCurrentItem(tab.getPosition());
            }
        }
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }
}
