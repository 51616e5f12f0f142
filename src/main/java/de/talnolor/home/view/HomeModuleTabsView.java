/*
 * Home screen module that hosts a tabbed view pager. The constructor inflates the tab layout.
 * attachFragment stores the fragment manager and then tries to build the tabs. setupTabHost builds
 * nothing until both the fragment manager and tabItems are set. Callers that set tabItems after
 * attaching must call setupTabHost again.
 */
package de.talnolor.home.view;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.android.R;
import de.talnolor.ui.view.TabbedViewPagerHelper;

import app.core.CombinedRequestConfig;
import app.core.DialogLauncher;
import app.core.HomeScreenFragment;

import java.util.List;

public abstract class HomeModuleTabsView extends HomeModuleView implements DialogLauncher {
    public FragmentManager fragmentManager;
    public List<CombinedRequestConfig> tabItems;
    public HomeScreenFragment tabConfig;

    public HomeModuleTabsView(FragmentActivity context) {
        super(context);
        initView();
    }

    @Override
    public final void attachFragment(FragmentManager fragmentManager, LifecycleOwner lifecycleOwner) {
        this.fragmentManager = fragmentManager;
        setupTabHost();
    }

    public final void initView() {
        inflateLayout(R.layout.haf_view_home_module_tabs);
    }

    public void setupTabHost() {
        // The helper is created with whatever tabConfig holds at this moment, even when the setup
        // below returns early.
        TabbedViewPagerHelper pagerHelper = new TabbedViewPagerHelper(tabConfig, TabbedViewPagerHelper.TabStyle.TEXT);

        // Tabs can only be set up once both the fragment manager and the tab items are known
        if (fragmentManager == null || tabItems == null) {
            return;
        }
        // Swiping between pages is allowed before the pager is bound to the tab items.
        pagerHelper.setUserInputEnabled(true);
        pagerHelper.setup(contentView, R.id.home_module_tabs_pager, tabItems);
    }
}
