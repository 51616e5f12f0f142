/*
 * Builds a tabbed station-table screen for one location. onAttach turns the parcelled tab
 * selection into departure, arrival and info tab configs and records each tab's position.
 * onCreateView inflates the layout, hands those configs to a pager helper and binds the head,
 * option, filter and journey views to LiveData of the StationTableViewModel2. Product selections
 * from the filter bar and from the overlay panel both go to the view model, whose observer pushes
 * the value back into both views and the filter menu icon. A config flag can add an embedded live
 * map that the view model's reload trigger swaps in or out. onAttach must run before onCreateView,
 * because tabItems and viewModel are set there.
 */
package de.talnolor.location;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.app.menu.actions.SimpleMenuAction;
import de.talnolor.data.Journey;
import de.talnolor.data.Location;
import de.talnolor.location.stationtable.StationTableOverviewOptions;
import de.talnolor.location.stationtable.view.ProductFilterBar;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.trm.TrmLocationType;
import de.talnolor.ui.view.JourneyDirectionView;
import de.talnolor.ui.view.LocationView;
import de.talnolor.ui.view.OptionDescriptionView;
import de.talnolor.ui.view.TabbedViewPagerHelper;
import de.talnolor.utils.CoreUtilsKt;
import de.talnolor.utils.ViewUtils;

import app.core.LocationInfoFragment;
import app.core.AppConfig;
import app.core.MenuAction;
import app.core.ViewBindingAdapters;
import app.core.StationTableViewModel2;
import app.core.RequestParams2;
import app.core.EventType2;
import app.core.ShortcutMenuFragment;
import app.core.LocationScreenFactory;
import app.core.CombinedRequestConfig;
import app.core.TabSelection;
import app.core.LocationSelection;
import app.core.ScreenNameMapper;

import java.util.ArrayList;
import java.util.Hashtable;

import kotlin.Unit;

public class LocationScreen extends ViewBindingAdapters {
    /**
     * Computed once when the class loads, so later config changes have no effect. Both boolean
     * keys default to true, so the options menu action is added unless both are explicitly false
     * and the filter type is not "OVERLAY".
     */
    public static final boolean showStationTableOptions = (MainConfig.getInstance().getBoolean("GROUPED_DEPARTURES", true)
            || MainConfig.getInstance().getBoolean("STATIONTABLE_COUNTDOWN_SWITCH", true)
            || "OVERLAY".equals(MainConfig.getInstance().getString("STATION_TABLE_PRODUCT_FILTER_TYPE")));

    public TabbedViewPagerHelper tabHelper;
    public StationTableViewModel2 viewModel;
    /**
     * Read per instance from AppConfig. Only when this is true can onAvailableProductsChanged show
     * the product filter inside the overlay panel.
     */
    public final boolean isOverlayFilter = "OVERLAY".equals(AppConfig.getInstance().getString("STATION_TABLE_PRODUCT_FILTER_TYPE"));
    /**
     * Holds an entry only for the event types actually present in the tab selection. A null lookup
     * therefore means that tab does not exist, which InfoTabClickListener relies on.
     */
    public final Hashtable<EventType2, Integer> tabIndexes = new Hashtable<>();
    public ArrayList<CombinedRequestConfig> tabItems;
    public ProductFilterBar productFilterBar;
    public View overviewContainer;
    public StationTableOverviewOptions overlayOptions;
    /**
     * -1 means no tab has been remembered yet. onAttach fills it from the selection only while it
     * is negative, and onDestroyView stores the pager's current item, so a recreated view reopens
     * the same tab.
     */
    public int selectedTabIndex = -1;
    public SimpleMenuAction filterMenuAction;
    // Live Map
    public MapScreen liveMap;
    public MapViewModel mapViewModel;
    public Location location;
    /**
     * Registered on the live map's lifecycle. Each time the map starts, the location is added and
     * the map zooms to it once the deferred result arrives, bound to this screen's view lifecycle.
     * On destroy the marker is removed and the observer unregisters itself.
     */
    public final LifecycleObserver lifecycleObserver = new LifecycleEventObserver() {
        @Override
        public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
            if (event == Lifecycle.Event.ON_START && location != null) {
                CoreUtilsKt.awaitDeferred(
                        mapViewModel.addToMap(location),
                        data -> mapViewModel.zoomToMapData(data, true),
                        getViewLifecycleOwner()
                );
            }
            if (event == Lifecycle.Event.ON_DESTROY) {
                // Guards against mapViewModel being null even though location is set.
                if (location != null && mapViewModel != null)
                    mapViewModel.removeFromMap(location);
                source.getLifecycle().removeObserver(this);
            }
        }
    };

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        // Created first because the tab construction below reads the current location, date,
        // offline flag and live values from it.
        viewModel = StationTableViewModel2.create(requireActivity(), this);

        final TabSelection tabSelection = requireArguments().getParcelable("ARG_TABS");
        final EventType2[] validTabs = EventType2.values();
        final ArrayList<CombinedRequestConfig> tabs = new ArrayList<>(validTabs.length);
        final RequestParams2 tabListParams = viewModel.getRequestParams();
        // With feeder/fetcher display enabled and a train arrival time in the request, the
        // departure tab is titled as fetcher and the arrival tab as feeder instead of the plain
        // titles.
        final boolean hasFeederTimes = MainConfig.getInstance().isLocationInfoShowFeederAndFetcher() && tabListParams.getTrainArrivalTime() != null;

        // Tabs follow the selection order, and each position is tabs.size() taken before the add.
        // For a selection of ARRIVAL then INFO, ARRIVAL maps to 0 and INFO to 1.
        for (EventType2 eventType : tabSelection.selected) {
            ShortcutMenuFragment tabFragment;
            int titleId;

            switch (eventType) {
                case DEPARTURE:
                    tabFragment = ShortcutMenuFragment.newInstance(true,
                            viewModel.getCurrentLocation(),
                            tabListParams.getDate(),
                            CoreUtilsKt.isItTrue(viewModel.getCountdownModeLive().getValue()),
                            CoreUtilsKt.isItTrue(viewModel.getGroupedLive().getValue()),
                            viewModel.getOfflineOnly());
                    // Copies this screen's scope name argument into the child's arguments so both
                    // carry the same value.
                    tabFragment.requireArguments().putString("ScopedViewModels.scopeName", this.requireArguments().getString("ScopedViewModels.scopeName"));
                    titleId = hasFeederTimes ? R.string.haf_title_stationtable_fetcher : R.string.haf_title_stationtable_dep;
                    tabIndexes.put(EventType2.DEPARTURE, tabs.size());
                    tabs.add(new CombinedRequestConfig("DEPARTURE", titleId, 0 /* default */, tabFragment));
                    break;

                case ARRIVAL:
                    tabFragment = ShortcutMenuFragment.newInstance(false,
                            viewModel.getCurrentLocation(),
                            tabListParams.getDate(),
                            CoreUtilsKt.isItTrue(viewModel.getCountdownModeLive().getValue()),
                            CoreUtilsKt.isItTrue(viewModel.getGroupedLive().getValue()),
                            viewModel.getOfflineOnly());
                    tabFragment.requireArguments().putString("ScopedViewModels.scopeName", this.requireArguments().getString("ScopedViewModels.scopeName"));
                    titleId = hasFeederTimes ? R.string.haf_title_stationtable_feeder : R.string.haf_title_stationtable_arr;
                    tabIndexes.put(EventType2.ARRIVAL, tabs.size());
                    tabs.add(new CombinedRequestConfig("ARRIVAL", titleId, 0 /* default */, tabFragment));
                    break;

                case INFO:
                    tabIndexes.put(EventType2.INFO, tabs.size());
                    // The info tab receives this screen's own argument bundle rather than a newly
                    // built one.
                    Bundle arguments = getArguments();
                    LocationInfoFragment infoFragment = new LocationInfoFragment();
                    infoFragment.setArguments(arguments);
                    titleId = R.string.haf_title_station_info;
                    tabs.add(new CombinedRequestConfig("INFO", titleId, 0 /* default */, infoFragment));
                    break;
            }
        }

        tabItems = tabs;

        // select tab
        EventType2 selectTab = tabSelection.getCurrent();
        // Only applied while no index is remembered, so a position saved by onDestroyView wins
        // over the selection's current tab.
        if (selectedTabIndex < 0)
            selectedTabIndex = tabIndexes.get(selectTab);

        enableDefaultMenuActions();
        // The back press is consumed only when the options overlay was open and has just been
        // hidden.
        setBackHandler(this::hideOptionsIfVisible);

        if (showStationTableOptions) {
            filterMenuAction = addSimpleMenuAction(R.string.haf_options, R.drawable.haf_action_stationtable_filter, 0, this::toggleOptions);
        }

        // Both actions start hidden at order 5, and the observers below toggle their visibility.
        // "Show map" sets the reload trigger to true, which setLiveMapVisible treats as showing
        // the map; "show list" sets it to false.
        MenuAction showMap = addSimpleMenuAction(R.string.haf_show_map, R.drawable.haf_action_map, 5, () -> viewModel.setReloadTrigger(true)).setVisible(false);
        MenuAction showList = addSimpleMenuAction(R.string.haf_show_list, R.drawable.haf_action_connection, 5, () -> viewModel.setReloadTrigger(false)).setVisible(false);

        viewModel.isListMode().observe(this, listMode -> showMap.setVisible(CoreUtilsKt.isItTrue(listMode)));
        viewModel.isLiveMapEnabled().observe(this, liveMap -> showList.setVisible(CoreUtilsKt.isItTrue(liveMap)));

        // The reload trigger directly drives embedding or removing the live map fragment.
        viewModel.getReloadTriggerLive().observe(this, this::setLiveMapVisible);
    }

    @Override
    public final LocationSelection getTrmRequest() {
        // Builds the request from the screen name stored in the arguments, always with the
        // DEPARTURE type and the view model's current location.
        return new LocationSelection(ScreenNameMapper.fromName(requireArguments().getString("ARGS_TRM_NAME")), TrmLocationType.DEPARTURE, viewModel.getCurrentLocation());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.haf_screen_location_overview, container, false);

        overviewContainer = root.findViewById(R.id.location_overview_container);

        setupTabs(root);

        int tabCount = tabItems.size();
        // A single tab means no tab host, so the title comes from that tab's code. With several
        // tabs a generic title is used and the divider is shown permanently.
        if (tabCount == 1) {
            setTitle(tabItems.get(0).code);
        } else {
            ViewUtils.setVisible(root.findViewById(R.id.divider_top_of_product_subitems), true);
            setTitle(R.string.haf_title_stationtable_result);
        }

        // The null check keeps the map and its lifecycle observer from being created again when
        // the view is recreated. A location without an icon name is rebuilt with the "default"
        // icon resource before it is handed to the map view model.
        if (AppConfig.getInstance().getBoolean("STATIONTABLE_LIVEMAP_COMMAND", false) && liveMap == null) {
            liveMap = MapScreen.createScreenForKey("livemapdepstation");
            liveMap.getLifecycle().addObserver(lifecycleObserver);
            location = viewModel.getCurrentLocation();
            if (TextUtils.isEmpty(location.getIconName())) {
                location = new Location.LocationBuilder(location).withIconResource("default").build();
            }
            mapViewModel = MapViewModel.forScreen(requireActivity(), liveMap, this);
            mapViewModel.setLocation(location);
        }

        // Order matters: setupOverlayOptions assigns overlayOptions, which setupProductFilter then
        // uses.
        setupOverlayOptions(root);
        setupLocationHead(root);
        setupOptionDescription(root);
        setupProductFilter(root);

        final JourneyDirectionView journeyHead = root.findViewById(R.id.journey_details_head);
        if (journeyHead != null) {
            final Journey journey = viewModel.getJourney();
            ViewUtils.setVisible(journeyHead, journey != null);
            journeyHead.setJourney(journey, false);
            journeyHead.setDepArrTimes(viewModel.describeTimes(requireContext()));
        }

        return root;
    }

    /**
     * Used as the back handler and returns whether it consumed the press.
     */
    public final boolean hideOptionsIfVisible() {
        if (overlayOptions.getVisibility() == View.VISIBLE) {
            overlayOptions.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    public final void toggleOptions() {
        if (overlayOptions.getVisibility() == View.VISIBLE) {
            overlayOptions.setVisibility(View.GONE);
        } else {
            overlayOptions.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void onDestroyView() {
        // Listeners are cleared so the filter views no longer call into the view model after the
        // view is gone. The pager position is read after super.onDestroyView and kept for the next
        // view.
        if (getView() != null) {
            if (overlayOptions != null)
                overlayOptions.setOnSelectionChangedListener(null);
            if (productFilterBar != null)
                productFilterBar.setSelectionChangedListener(null);
        }
        super.onDestroyView();
        selectedTabIndex = tabHelper.getCurrentItem();
    }

    public final void setupTabs(View view) {
        tabHelper = new TabbedViewPagerHelper(this);
        tabHelper.setUserInputEnabled(true);
        tabHelper.setup(view, R.id.tabHost_view_stationtable, tabItems);
        // The initial tab is selected before the change listener is attached, with initial
        // notification switched off.
        tabHelper.setNeedInitialNotify(false);
        tabHelper.selectTab(selectedTabIndex);
        tabHelper.setOnTabChangeListener(this.getViewLifecycleOwner(), this::onTabNameSelected);
    }

    public final void setupLocationHead(View view) {
        LocationView head = view.findViewById(R.id.root_location_head);
        head.setOnClickListener(new InfoTabClickListener());

        // The location head is only visible while the view model reports stations.
        setVisibilityBinding(head, viewModel.getHasStations());

        viewModel.getStationTableResult().observe(getViewLifecycleOwner(), head::setViewModel);
        viewModel.getCurrentPosition().observe(getViewLifecycleOwner(), point -> head.updateDistanceView());
        // Changes of the active tab show or hide the filter action through onTabChanged.
        viewModel.getActiveTabLive().observe(getViewLifecycleOwner(), this::onTabChanged);
    }

    public final void setupOptionDescription(View view) {
        OptionDescriptionView optionDescriptionView = view.findViewById(R.id.options_description);

        if (optionDescriptionView != null) {
            // The description view, when present in the layout, is bound to the no-options live
            // value.
            setVisibilityBinding(optionDescriptionView, viewModel.getNoOptions());
            viewModel.getOptionDescription().observe(getViewLifecycleOwner(), optionDescriptionView::setDescriptionText);
        }
    }

    public final void setupProductFilter(View view) {
        productFilterBar = view.findViewById(R.id.check_products_filter);
        //noinspection ConstantConditions,AndroidLintCutPasteId
        final View divider = view.findViewById(R.id.divider_top_of_product_subitems);

        // The filter bar's visibility is bound to the countdown-mode value.
        setVisibilityBinding(productFilterBar, viewModel.getCountdownModeLive());

        // add divider if there is only one tab(= no tab host)
        if (tabItems.size() == 1)
            setVisibilityBinding(divider, viewModel.getCountdownModeLive());

        // Hidden until onAvailableProductsChanged sees products while the filter type is overlay.
        overlayOptions.setProductFilterVisibilty(false);
        viewModel.getProductClasses().observe(getViewLifecycleOwner(), this::onAvailableProductsChanged);
        viewModel.getSelectedPositionLive().observe(getViewLifecycleOwner(), this::onSelectedProductsChanged);

        productFilterBar.setStretchItems(true);
        // Pushes a selection that already exists into the new bar, since the listener set below
        // only reports later user changes.
        if (viewModel.getSelectedPositionLive().getValue() != null) {
            productFilterBar.setSelectedProducts(viewModel.getSelectedPositionLive().getValue());
        }

        productFilterBar.setSelectionChangedListener(viewModel::setSelectedPosition);
        overlayOptions.setOnSelectionChangedListener(viewModel::setSelectedPosition);
    }

    public final void setupOverlayOptions(View view) {
        overlayOptions = view.findViewById(R.id.opts_overlay);
        if (overlayOptions == null) {
            return;
        }

        // The grouped value feeds setCountdownEnabled, which sets lineChecked, and the countdown
        // value feeds setGroupingEnabled, which sets countdownChecked; each then calls syncChecks.
        viewModel.getGroupedLive().observe(getViewLifecycleOwner(), this::setCountdownEnabled);
        viewModel.getCountdownModeLive().observe(getViewLifecycleOwner(), this::setGroupingEnabled);

        overlayOptions.setCallback(new OverviewOptionsCallback(this));

        overlayOptions.setCountdownVisibility(MainConfig.getInstance().isStationTableCountdownSwitch());
        overlayOptions.setGroupVisibilty(MainConfig.getInstance().isGroupedDepartures());
        // While the overlay is visible, the content behind it and its descendants are hidden from
        // accessibility services, and they are restored to auto when it closes.
        overlayOptions.setVisibilityCallback(visibility -> overviewContainer.setImportantForAccessibility(visibility == View.VISIBLE ? View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS : View.IMPORTANT_FOR_ACCESSIBILITY_AUTO));
    }

    private void onSelectedProductsChanged(Integer selected) {
        // A null selection counts as 0, meaning no filter. A selection of 5 makes the filter
        // active and switches to the active icon, while 0 restores the normal icon; the options
        // menu is then invalidated so the icon change shows.
        int prds = selected != null ? selected : 0;

        productFilterBar.setSelectedProducts(prds);
        overlayOptions.setSelectedProducts(prds);

        boolean isActive = prds != 0;
        MenuAction filterAction = filterMenuAction;
        if (filterAction != null) {
            if (isActive) {
                filterAction.setIconResId(R.drawable.haf_action_stationtable_filter_active);
            } else {
                filterAction.setIconResId(R.drawable.haf_action_stationtable_filter);
            }
        }
        requireActivity().invalidateOptionsMenu();
    }

    private void onAvailableProductsChanged(Integer products) {
        int prds = products != null ? products : 0;
        // The overlay filter only appears for the overlay filter type with at least one product.
        // For example, products 3 gives visible and 0 gives hidden, while the bar always receives
        // the products.
        boolean isVisible = isOverlayFilter && prds > 0;

        productFilterBar.setAvailableProducts(prds, viewModel.getProductGroupsResId());

        overlayOptions.setProductFilterVisibilty(isVisible);
        overlayOptions.setAvailableProducts(prds, viewModel.getProductGroupsResId());
    }

    /**
     * Shows the options only for the in-table view
     */
    private void onTabChanged(EventType2 active) {
        // The filter action is hidden on the INFO tab and shown on the table tabs, and the menu is
        // rebuilt only when that action exists.
        boolean isVisible = active != EventType2.INFO;
        MenuAction filterAction = filterMenuAction;
        if (filterAction != null) {
            filterAction.setVisible(isVisible);
            requireActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Maps the tab name back to an event type for the view model and returns Unit to meet the
     * Kotlin callback signature.
     */
    public final Unit onTabNameSelected(String name) {
        viewModel.setActiveTab(EventType2.fromValue(name));
        return Unit.INSTANCE;
    }

    private void setCountdownEnabled(Boolean enabled) {
        if (CoreUtilsKt.isItTrue(enabled)) {
            overlayOptions.lineChecked = true;
            overlayOptions.syncChecks();
        } else {
            overlayOptions.lineChecked = false;
            overlayOptions.syncChecks();
        }
    }

    private void setGroupingEnabled(Boolean groupingEnabled) {
        if (CoreUtilsKt.isItTrue(groupingEnabled)) {
            overlayOptions.countdownChecked = true;
            overlayOptions.syncChecks();
        } else {
            overlayOptions.countdownChecked = false;
            overlayOptions.syncChecks();
        }
    }

    /**
     * A null trigger value is ignored. True puts the map into its container, zooms to the current
     * location, attaches it as a sub view and hides the list from accessibility. False removes and
     * detaches it and restores accessibility to auto. State loss on commit is accepted.
     */
    public final void setLiveMapVisible(Boolean isLiveMapEnabled) {
        if (isLiveMapEnabled == null) {
            return;
        }
        if (isLiveMapEnabled) {
            this.getChildFragmentManager().beginTransaction().replace(R.id.fragment_stationtable_livemap, liveMap).commitAllowingStateLoss();
            mapViewModel.selectWithZoom(viewModel.getCurrentLocation(), true);
            attachSubView(liveMap);
            overviewContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        } else {
            this.getChildFragmentManager().beginTransaction().remove(liveMap).commitAllowingStateLoss();
            detachSubView(liveMap);
            overviewContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_AUTO);
        }
    }

    /**
     * Selects the info tab if there is one, otherwise opens a new screen showing the station info.
     */
    public final class InfoTabClickListener implements View.OnClickListener {

        @Override
        public final void onClick(View view) {
            // Reads the tabIndexes entry recorded in onAttach; it is null when the selection had
            // no INFO tab.
            final Integer infoTabPosition = tabIndexes.get(EventType2.INFO);
            if (infoTabPosition != null) {
                tabHelper.selectTab(infoTabPosition);
            } else {
                // The new screen shows only the INFO tab and reuses this screen's request
                // parameters and offline flag.
                final LocationScreen screen = LocationScreenFactory.newScreen(
                        new TabSelection(null, EventType2.INFO),
                        viewModel.getRequestParams(),
                        false,
                        viewModel.getOfflineOnly());
                getViewNavigator().showView(screen, 7);
            }
        }
    }

    /**
     * Passes the options panel's countdown and grouping choices to the screen's view model.
     */
    public static final class OverviewOptionsCallback implements StationTableOverviewOptions.OptionsCallback {
        /**
         * Keeps the owning screen so the callback can reach it.
         */
        public final LocationScreen outer;

        public OverviewOptionsCallback(LocationScreen outer) {
            this.outer = outer;
        }
    }
}
