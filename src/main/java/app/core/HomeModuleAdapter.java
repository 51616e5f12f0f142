/*
 * Builds the home screen's module views from a list of module descriptors and serves them as list
 * rows. setModules maps each descriptor's position to a concrete view and wires it to the
 * activity, fragment or navigator it needs. It then swaps the new views into moduleViews and
 * refreshes the list. bindLifecycle and updatePositioning later pass fragment attachment and
 * position updates to the views that implement DialogLauncher or PositionListener. moduleViews is
 * the state these calls share, so setModules must run before the others have anything to act on.
 */
package app.core;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.app.MainConfig;
import de.talnolor.app.menu.MainNavigationHandler;
import de.talnolor.home.view.HomeModuleActiveConnectionView;
import de.talnolor.home.view.HomeModuleConnectionRequestView;
import de.talnolor.home.view.HomeModuleCustomerLinkView;
import de.talnolor.home.view.HomeModuleEosTicketsView;
import de.talnolor.home.view.HomeModuleFavoriteConnectionsView;
import de.talnolor.home.view.HomeModuleMapView;
import de.talnolor.home.view.HomeModuleNearbyDeparturesView;
import de.talnolor.home.view.HomeModuleNearbyPoiView;
import de.talnolor.home.view.HomeModuleOneFieldSearchView;
import de.talnolor.home.view.HomeModulePlannedConnectionsView;
import de.talnolor.home.view.HomeModuleRssTabsView;
import de.talnolor.home.view.HomeModuleRssView;
import de.talnolor.home.view.HomeModuleShortcutsView;
import de.talnolor.home.view.HomeModuleSimpleSearchView;
import de.talnolor.home.view.HomeModuleTakeMeView;
import de.talnolor.home.view.HomeModuleTicketLinkListView;
import de.talnolor.home.view.PositionListener;
import de.talnolor.home.view.PositionState;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.ui.view.CustomListView;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class HomeModuleAdapter extends CustomListAdapter {
    public final FragmentActivity activity;
    /**
     * Built once from the fragment, activity and navigator; in setModules only the one-field
     * search module receives it, as its search listener.
     */
    public final InputResultLauncher navigator;
    /**
     * Raw list of View objects. getCount, createViewAt, bindLifecycle and updatePositioning read
     * it, and only setModules replaces its contents, using clear followed by addAll.
     */
    public final ArrayList moduleViews;
    /**
     * The last descriptor list applied, null until the first setModules call; setModules compares
     * new input against it to skip rebuilding.
     */
    public List<TextItem2> modules;
    public final HomeScreenFragment fragment;
    /**
     * The navigator passed to the constructor, kept as a NavigationTarget and handed to the
     * modules that navigate.
     */
    public final NavigationTarget settings;

    public HomeModuleAdapter(FragmentActivity fragmentActivity, ScreenNavigator2 mainNavigator, HomeScreenFragment homeScreenFragment) {
        this.moduleViews = new ArrayList<>();
        this.activity = fragmentActivity;
        this.settings = mainNavigator;
        this.fragment = homeScreenFragment;
        // The launcher is built from the same fragment, activity and navigator that the adapter
        // keeps in its own fields.
        this.navigator = new InputResultLauncher(homeScreenFragment, fragmentActivity, mainNavigator);
    }

    @Override
    public int getCount() {
        return this.moduleViews.size();
    }

    @Override
    public View createView(CustomListView view) {
        // Returns null because this adapter supplies its rows only through createViewAt, by
        // position.
        return null;
    }

    @Override
    public View createViewAt(CustomListView listview, int position) {
        // Returns the same View instance every time for a given position, so each module view
        // appears as exactly one row. Throws IndexOutOfBoundsException for a position outside 0 to
        // getCount() - 1.
        return (View) this.moduleViews.get(position);
    }

    /**
     * Attaches each DialogLauncher module to the given fragment manager and lifecycle owner and
     * skips all other views. It only reaches the views that are in moduleViews now. After
     * setModules replaces them, it must be called again unless setModules attached them itself
     * while the fragment was added.
     */
    public void bindLifecycle(FragmentManager manager, LifecycleOwner owner) {
        Iterator it = this.moduleViews.iterator();
        while (it.hasNext()) {
            View module = (View) it.next();
            if (module instanceof DialogLauncher) {
                ((DialogLauncher) module).attachFragment(manager, owner);
            }
        }
    }

    /**
     * Forwards a position update unchanged to each PositionListener module, including the
     * ignoreThresholds flag; other views are skipped.
     */
    public void updatePositioning(GeoPositioning geoPositioning, PositionState update, boolean ignoreThresholds) {
        Iterator it = this.moduleViews.iterator();
        while (it.hasNext()) {
            View module = (View) it.next();
            if (module instanceof PositionListener) {
                ((PositionListener) module).onPositionChanged(geoPositioning, update, ignoreThresholds);
            }
        }
    }

    /**
     * Builds the new views in a local list, so moduleViews is swapped only at the end. Input equal
     * to the current modules returns early and keeps the existing views. A null list skips the
     * comparison, clears every view and sets modules to null.
     */
    public void setModules(List<TextItem2> list) {
        ArrayList arrayList = new ArrayList();
        if (list != null) {
            // Uses List.equals, so element equality of the descriptors decides whether the views
            // are rebuilt.
            if (list.equals(this.modules)) {
                return;
            }
            for (TextItem2 module : list) {
                // The ordinal of module.position picks the view type; ordinals outside 0 to 18
                // fall to default and add no view.
                switch (EnumOrdinals.ordinal(module.position)) {
                    case 0:
                        HomeModuleTakeMeView takeMeView = new HomeModuleTakeMeView(this.activity, 0);
                        takeMeView.setup(this.activity, this.fragment, this.settings);
                        takeMeView.setCaption(module.text.get(this.activity));
                        takeMeView.setModuleTrackingName(module.label);
                        arrayList.add(takeMeView);
                        continue;
                    case 1:
                        HomeModuleMapView mapView = new HomeModuleMapView(this.activity, 0);
                        mapView.activity = this.activity;
                        mapView.navigator = this.settings;
                        mapView.setCaption(module.text.get(this.activity));
                        mapView.setModuleTrackingName(module.label);
                        arrayList.add(mapView);
                        continue;
                    case 2:
                        HomeModuleCustomerLinkView customerLinkView = new HomeModuleCustomerLinkView(this.activity, 0);
                        customerLinkView.setCaption(module.text.get(this.activity));
                        customerLinkView.setModuleTrackingName(module.label);
                        arrayList.add(customerLinkView);
                        continue;
                    case 3:
                        HomeModuleNearbyDeparturesView departuresView = new HomeModuleNearbyDeparturesView(this.activity, 0);
                        departuresView.navigation = this.settings;
                        departuresView.favoritesSource = this.fragment;
                        departuresView.setCaption(module.text.get(this.activity));
                        departuresView.setModuleTrackingName(module.label);
                        arrayList.add(departuresView);
                        continue;
                    case 4:
                        HomeModuleFavoriteConnectionsView connectionsView = new HomeModuleFavoriteConnectionsView(this.activity, 0);
                        connectionsView.container = this.fragment;
                        connectionsView.sourceProvider = this.settings;
                        connectionsView.setCaption(module.text.get(this.activity));
                        connectionsView.setModuleTrackingName(module.label);
                        arrayList.add(connectionsView);
                        continue;
                    case 5:
                        HomeModuleConnectionRequestView requestView = new HomeModuleConnectionRequestView(this.activity, 0);
                        requestView.talnolorViewContainer = this.fragment;
                        requestView.setCaption(module.text.get(this.activity));
                        requestView.setModuleTrackingName(module.label);
                        arrayList.add(requestView);
                        continue;
                    case 6:
                        HomeModulePlannedConnectionsView view = new HomeModulePlannedConnectionsView(this.activity, 0);
                        view.activity = this.activity;
                        view.navigator = this.settings;
                        // The pager adapter is an inner instance of the view; it is stored in the
                        // view's adapter field and also set as its pager adapter.
                        view.setPagerAdapter(view.adapter = view.new ConnectionPagerAdapter());
                        view.setCaption(module.text.get(this.activity));
                        view.setModuleTrackingName(module.label);
                        arrayList.add(view);
                        continue;
                    case 7:
                        HomeModuleOneFieldSearchView oneFieldSearchView = new HomeModuleOneFieldSearchView(this.activity, 0);
                        oneFieldSearchView.searchListener = this.navigator;
                        oneFieldSearchView.setCaption(module.text.get(this.activity));
                        oneFieldSearchView.setModuleTrackingName(module.label);
                        arrayList.add(oneFieldSearchView);
                        continue;
                    case 8:
                        HomeModuleSimpleSearchView simpleSearchView = new HomeModuleSimpleSearchView(this.activity, 0);
                        simpleSearchView.navigator = this.settings;
                        simpleSearchView.fragmentManager = this.fragment;
                        simpleSearchView.setCaption(module.text.get(this.activity));
                        simpleSearchView.setModuleTrackingName(module.label);
                        arrayList.add(simpleSearchView);
                        continue;
                    case 9:
                        HomeModuleTicketLinkListView linkListView = new HomeModuleTicketLinkListView(this.activity, 0);
                        linkListView.activity = this.activity;
                        linkListView.setCaption(module.text.get(this.activity));
                        linkListView.setModuleTrackingName(module.label);
                        arrayList.add(linkListView);
                        continue;
                    case 10:
                        HomeModuleActiveConnectionView activeConnectionView = new HomeModuleActiveConnectionView(this.activity, 0);
                        activeConnectionView.setCaption(module.text.get(this.activity));
                        activeConnectionView.setModuleTrackingName(module.label);
                        arrayList.add(activeConnectionView);
                        continue;
                    case 11:
                        HomeModuleShortcutsView shortcutsView = new HomeModuleShortcutsView(this.activity, 0);
                        // The shortcuts module gets its own MainNavigationHandler and, unlike the
                        // other cases, no caption.
                        shortcutsView.navigationHandler = new MainNavigationHandler(this.activity);
                        shortcutsView.setModuleTrackingName(module.label);
                        arrayList.add(shortcutsView);
                        continue;
                    case 12:
                        HomeModuleRssTabsView rssTabsView = new HomeModuleRssTabsView(this.activity, 0);
                        rssTabsView.tabConfig = this.fragment;
                        // tabConfig is set before createTabs runs, and tabItems is filled before
                        // setupTabHost is called.
                        rssTabsView.tabItems = rssTabsView.createTabs();
                        rssTabsView.setupTabHost();
                        rssTabsView.setCaption(module.text.get(this.activity));
                        rssTabsView.setModuleTrackingName(module.label);
                        arrayList.add(rssTabsView);
                        continue;
                    // Cases 13 to 16 differ only in the index appended to the config key: 13 reads
                    // HOME_MODULE_RSS_FEED_0 and 16 reads HOME_MODULE_RSS_FEED_3. The first array
                    // entry is the feed name, and the second is a string resource name resolved to
                    // an id in the app's package.
                    case 13: {
                        Context context = this.activity;
                        NavigationTarget mainNavigator = this.settings;
                        AppConfig config = AppConfig.getInstance();
                        RssFeedConfig feedConfig = new RssFeedConfig();
                        String[] feedSettings = config.getStringArray(new StringBuilder().append("HOME_MODULE_RSS_FEED_").append(0).toString(), "");
                        // With fewer than two entries, feedConfig keeps its defaults of a null
                        // feedName and a captionResId of 0. getIdentifier also returns 0 when no
                        // string resource has that name.
                        if (feedSettings.length > 1) {
                            feedConfig.feedName = feedSettings[0];
                            feedConfig.captionResId = context.getResources().getIdentifier(feedSettings[1], "string", context.getPackageName());
                        }
                        HomeModuleRssView rssView = new HomeModuleRssView(context);
                        // The caption comes from the resource id found in config, not from
                        // module.text as in most other cases.
                        rssView.setup(mainNavigator, feedConfig.feedName, feedConfig.captionResId, true);
                        rssView.setModuleTrackingName(module.label);
                        arrayList.add(rssView);
                        continue;
                    }
                    case 14: {
                        Context context = this.activity;
                        NavigationTarget mainNavigator = this.settings;
                        AppConfig config = AppConfig.getInstance();
                        RssFeedConfig feedConfig = new RssFeedConfig();
                        String[] feedSettings = config.getStringArray(new StringBuilder().append("HOME_MODULE_RSS_FEED_").append(1).toString(), "");
                        if (feedSettings.length > 1) {
                            feedConfig.feedName = feedSettings[0];
                            feedConfig.captionResId = context.getResources().getIdentifier(feedSettings[1], "string", context.getPackageName());
                        }
                        HomeModuleRssView rssView2 = new HomeModuleRssView(context);
                        rssView2.setup(mainNavigator, feedConfig.feedName, feedConfig.captionResId, true);
                        rssView2.setModuleTrackingName(module.label);
                        arrayList.add(rssView2);
                        continue;
                    }
                    case 15: {
                        Context context = this.activity;
                        NavigationTarget mainNavigator = this.settings;
                        AppConfig config = AppConfig.getInstance();
                        RssFeedConfig feedConfig = new RssFeedConfig();
                        String[] feedSettings = config.getStringArray(new StringBuilder().append("HOME_MODULE_RSS_FEED_").append(2).toString(), "");
                        if (feedSettings.length > 1) {
                            feedConfig.feedName = feedSettings[0];
                            feedConfig.captionResId = context.getResources().getIdentifier(feedSettings[1], "string", context.getPackageName());
                        }
                        HomeModuleRssView rssView3 = new HomeModuleRssView(context);
                        rssView3.setup(mainNavigator, feedConfig.feedName, feedConfig.captionResId, true);
                        rssView3.setModuleTrackingName(module.label);
                        arrayList.add(rssView3);
                        continue;
                    }
                    case 16: {
                        Context context = this.activity;
                        NavigationTarget mainNavigator = this.settings;
                        AppConfig config = AppConfig.getInstance();
                        RssFeedConfig feedConfig = new RssFeedConfig();
                        String[] feedSettings = config.getStringArray(new StringBuilder().append("HOME_MODULE_RSS_FEED_").append(3).toString(), "");
                        if (feedSettings.length > 1) {
                            feedConfig.feedName = feedSettings[0];
                            feedConfig.captionResId = context.getResources().getIdentifier(feedSettings[1], "string", context.getPackageName());
                        }
                        HomeModuleRssView rssView4 = new HomeModuleRssView(context);
                        rssView4.setup(mainNavigator, feedConfig.feedName, feedConfig.captionResId, true);
                        rssView4.setModuleTrackingName(module.label);
                        arrayList.add(rssView4);
                        continue;
                    }
                    case 17:
                        HomeModuleNearbyPoiView poiView = new HomeModuleNearbyPoiView(this.activity, 0);
                        poiView.setCaption(module.text.get(this.activity));
                        poiView.setModuleTrackingName(module.label);
                        poiView.activity = this.activity;
                        poiView.navigation = this.settings;
                        arrayList.add(poiView);
                        continue;
                    case 18:
                        HomeModuleEosTicketsView ticketsView = new HomeModuleEosTicketsView(this.activity, 0);
                        ticketsView.setCaption(module.text.get(this.activity));
                        ticketsView.setModuleTrackingName(module.label);
                        arrayList.add(ticketsView);
                        continue;
                    default:
                        continue;
                }
            }
        }

        WeakReference<View> focusedView = FocusAccessibilityDelegate.FocusTracker.INSTANCE.getFocusedView();
        // Accessibility delegates are set on the new views before they enter moduleViews and the
        // list is refreshed.
        FocusAccessibilityDelegate.FocusTracker.setAccessibilityDelegates(arrayList);
        // modules and moduleViews are committed together only after every view was built, so an
        // exception while building leaves the previous modules and views in place.
        this.modules = list;
        this.moduleViews.clear();
        this.moduleViews.addAll(arrayList);
        // Runs after moduleViews already holds the new views, so the list's rows come from the new
        // set.
        refreshList();
        // DialogLauncher modules are attached here only while the fragment is added; otherwise
        // they stay unattached until bindLifecycle is called.
        if (this.fragment.isAdded()) {
            FragmentManager manager = this.fragment.getChildFragmentManager();
            LifecycleOwner owner = this.fragment.getViewLifecycleOwner();
            Iterator it = arrayList.iterator();
            while (it.hasNext()) {
                Object module2 = it.next();
                if (module2 instanceof DialogLauncher) {
                    ((DialogLauncher) module2).attachFragment(manager, owner);
                }
            }
        }
        // Task modules are started right away only if the fragment is resumed. By now moduleViews
        // holds just the new views.
        if (this.fragment.isResumed()) {
            Iterator it = this.moduleViews.iterator();
            while (it.hasNext()) {
                Object module2 = it.next();
                // Outside this block, no code in this class calls execute on a Task module.
                if (module2 instanceof Task) {
                    ((Task) module2).execute();
                }
            }
        }
    }

    /**
     * Holds one feed's settings while an RSS module is built; the fields stay null and 0 when the
     * config entry has fewer than two values.
     */
    public static final class RssFeedConfig implements Serializable {
        public String feedName;
        public int captionResId;
    }
}
