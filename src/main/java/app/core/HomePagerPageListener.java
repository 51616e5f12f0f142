/*
 * Page-change callback for a ViewPager2 that tells the home module pager view whenever a page is
 * selected.
 */
package app.core;

import androidx.viewpager2.widget.ViewPager2;

import de.talnolor.home.view.HomeModulePagerView;

public final class HomePagerPageListener extends ViewPager2.OnPageChangeCallback {

    public final HomeModulePagerView view;

    public HomePagerPageListener(HomeModulePagerView view) {
        super();
        this.view = view;
    }

    @Override
    public void onPageSelected(final int position) {
        // The position is ignored; the view is told only that the page changed.
        view.onPageChanged();
    }
}
