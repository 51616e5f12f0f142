/*
 * Builds a tabbed home module with one tab per RSS feed listed in HOME_MODULE_RSS_TABS. Each tab
 * is a fragment that creates its own HomeModuleRssView. createTabs maps the entries RSS_0 to RSS_3
 * to addTab. addTab reads the feed name and caption resource from HOME_MODULE_RSS_FEED_n and
 * passes them to the fragment through its argument bundle. execute, refresh and onStateChanged
 * forward to those tabs whose fragment views already exist, and execute also asks the shared RSS
 * repository to reload.
 */
package de.talnolor.home.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import de.talnolor.app.MainConfig;

import app.core.AppConfig;
import app.core.BaseScreenFragment;
import app.core.CombinedRequestConfig;
import app.core.HomeModuleAdapter;
import app.core.IntArrays;
import app.core.Refreshable;
import app.core.RssRepository;
import app.core.ScreenNavigator2;
import app.core.Task;

import java.util.ArrayList;

/**
 * Shows the configured RSS feeds as tabs. Each tab is a fragment holding its own HomeModuleRssView.
 */
public class HomeModuleRssTabsView extends HomeModuleTabsView implements Task, Refreshable {

    /**
     * The id argument is not read.
     */
    public HomeModuleRssTabsView(FragmentActivity activity, int id) {
        super(activity);
    }

    /**
     * @param tabNumber we start counting from 0
     */
    public final void addTab(
            ArrayList<CombinedRequestConfig> tabConfigs,
            String tab,
            int tabNumber) {

        Context context = getContext();
        AppConfig settings = AppConfig.getInstance();
        HomeModuleAdapter.RssFeedConfig rssConfig = new HomeModuleAdapter.RssFeedConfig();

        // Expects the feed name first and a string resource name second; with fewer than two
        // entries the config fields stay as constructed.
        String[] params = settings.getStringArray("HOME_MODULE_RSS_FEED_" + tabNumber, "");

        if (params.length > 1) {
            rssConfig.feedName = params[0];
            // getIdentifier returns 0 when no string resource has that name, which makes the check
            // below skip the tab.
            rssConfig.captionResId = context.getResources().getIdentifier(params[1], "string", context.getPackageName());
        }

        // A tab is added only when the caption resolved to a resource; otherwise the feed silently
        // gets no tab.
        if (rssConfig.captionResId > 0) {

            RssTabFragment rssTabFragment = new RssTabFragment();
            Bundle rssTabArguments = new Bundle();
            // The config travels in the argument bundle as a Serializable, so the fragment reads
            // it back from its arguments rather than from this view.
            rssTabArguments.putSerializable(TABRSSVIEW_RSS_INDEX, rssConfig);
            rssTabFragment.setArguments(rssTabArguments);
            tabConfigs.add(new CombinedRequestConfig(tab, rssConfig.captionResId, 0, rssTabFragment));
        }
    }

    public interface RssViewCallback {
        void accept(HomeModuleRssView rssView);
    }

    @Override
    public final void execute() {

        // Execute each tab
        for (CombinedRequestConfig combinedRequestConfig : tabItems) {
            // getView is null until the fragment has created its view, so tabs not yet shown are
            // skipped.
            if (combinedRequestConfig.screen.getView() instanceof Task) {
                ((Task) combinedRequestConfig.screen.getView()).execute();
            }
        }

        // This will tell the repository to update the contents
        RssRepository.Companion.getInstance().refresh(getContext());
    }

    /**
     * Bundle key shared by addTab, which writes the config, and RssTabFragment, which reads it.
     */
    private static final String TABRSSVIEW_RSS_INDEX = "TabRssView.RSS_INDEX";

    public static class RssTabFragment extends BaseScreenFragment {

        @Nullable
        @Override
        public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            Context context = requireContext();
            ScreenNavigator2 navigator = getViewNavigator();
            // requireArguments throws if the fragment was created without the bundle built in
            // addTab.
            HomeModuleAdapter.RssFeedConfig rssConfig = (HomeModuleAdapter.RssFeedConfig) requireArguments().getSerializable(TABRSSVIEW_RSS_INDEX);

            HomeModuleRssView rssView = new HomeModuleRssView(context);
            // With showCaption false, the tab view hides its own caption and its execute does not
            // reload the repository; the reload is left to this view's execute.
            rssView.setup(navigator, rssConfig.feedName, rssConfig.captionResId, false);
            // Ties the feed view's observers to the fragment's view lifecycle, and gives the view
            // the owner it later uses in onStateChanged.
            rssView.attachFragment(getChildFragmentManager(), getViewLifecycleOwner());

            return rssView;
        }
    }

    public final ArrayList<CombinedRequestConfig> createTabs() {
        ArrayList<CombinedRequestConfig> tabs = new ArrayList<>(IntArrays.copyPrefix(5).length);

        for (String tab : AppConfig.getInstance().getStringArray("HOME_MODULE_RSS_TABS", "")) {
            // The tab order follows the config array. Unknown entries are ignored, and a repeated
            // entry adds the same feed twice.
            switch (tab) {
                case "RSS_0":
                    addTab(tabs, "TAB_0", 0);
                    break;
                case "RSS_1":
                    addTab(tabs, "TAB_1", 1);
                    break;
                case "RSS_2":
                    addTab(tabs, "TAB_2", 2);
                    break;
                case "RSS_3":
                    addTab(tabs, "TAB_3", 3);
                    break;
            }
        }

        return tabs;
    }

    @Override
    public final void refresh() {
        RssViewCallback refresh = HomeModuleRssView::refresh;

        // Refresh each tab. Check if the views are created first and if so, update them.
        for (CombinedRequestConfig combinedRequestConfig : tabItems) {
            // Only views that exist and are HomeModuleRssView instances are refreshed; each one
            // applies its own interval check.
            if (combinedRequestConfig.screen.getView() instanceof HomeModuleRssView) {
                HomeModuleRssView view = (HomeModuleRssView) combinedRequestConfig.screen.getView();
                refresh.accept(view);
            }
        }
    }

    @Override
    public final void onStateChanged(boolean isVisible) {
        RssViewCallback onStateChanged = rssView -> rssView.onStateChanged(isVisible);

        // This must be called only for instances of HomeModuleRssView being used inside this view.
        for (CombinedRequestConfig combinedRequestConfig : tabItems) {
            // Forwarding the dialog state lets each tab stop or resume observing its feed.
            if (combinedRequestConfig.screen.getView() instanceof HomeModuleRssView) {
                HomeModuleRssView view = (HomeModuleRssView) combinedRequestConfig.screen.getView();
                onStateChanged.accept(view);
            }
        }
    }
}
