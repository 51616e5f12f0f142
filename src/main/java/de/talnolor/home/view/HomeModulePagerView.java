/*
 * Base for home modules whose content is a ViewPager2 with a TabLayout page indicator. initPager
 * inflates the layout and finds both views, and only then can setPagerAdapter set the adapter and
 * attach the tabs. Page changes go to a HomePagerPageListener created for this module. Every
 * helper does nothing when no pager was found.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import app.core.HomePagerPageListener;

public abstract class HomeModulePagerView extends HomeModuleView {

    public ViewPager2 pager;
    public TabLayout tabLayout;

    public HomeModulePagerView(Context context) {
        super(context);
    }

    public final void initPager(int layoutResource, int pagerResource, int tabLayoutResource) {
        inflateLayout(layoutResource);

        pager = (ViewPager2) findViewById(pagerResource);
        // tabLayout is not checked separately; the helpers assume it exists whenever the pager
        // does.
        tabLayout = (TabLayout) findViewById(tabLayoutResource);

        if (pager != null) {
            pager.registerOnPageChangeCallback(new HomePagerPageListener(this));
        }
    }

    public final void resetPage(boolean doReset) {
        if (pager != null && doReset) {
            pager.setCurrentItem(0);
        }
    }

    public final void setPagerVisible(boolean visible) {
        if (pager != null) {
            pager.setVisibility(visible ? View.VISIBLE : View.GONE);
            // INVISIBLE, unlike GONE, keeps the indicator's space, so the module height stays the
            // same when the error text replaces the pager.
            tabLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public HomeModulePagerView(FragmentActivity activity) {
        super(activity, null, 0);
    }

    /**
     * Each call attaches a new TabLayoutMediator with the given adapter.
     */
    public final void setPagerAdapter(RecyclerView.Adapter adapter) {
        if (pager != null) {
            pager.setAdapter(adapter);
            // Connects the tabs to the pager. (needs to be after the setAdapter)
            new TabLayoutMediator(tabLayout, pager, (tab, position) -> {
                // No extra tab decoration
            }).attach();
        }
    }

    /** Called by the pager when another page is selected; modules that react to it override this. */
    public void onPageChanged() {
    }
}
