/*
 * Builds the tabbed quick-input area of a station-table request and keeps its lists filtered by
 * one shared product selection. After inflation the product filter bar is configured from config
 * flags. setup then turns the configured tab names into TabDefinitions and keeps the station,
 * location and nearby views it creates, so later filter changes can reach them. A selection in the
 * bar goes through applyProductMask to the nearby list, both history panels and the map view
 * model, and the map's filter flows back into the bar through an observer. setup or its combined
 * variant must run before setupMapViewModel, because that method uses the handler and
 * lifecycleOwner they store.
 */
package de.talnolor.ui.stationtable.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import core.app.base.AppConfig;
import core.app.base.HostContext;
import core.app.base.config.ConfigProperties;
import core.app.base.permission.PermissionHelper;
import core.app.data.history.HistoryRepository;
import core.app.data.history.HistoryStorage;
import core.app.data.history.RelationConverter;
import core.app.data.history.RelationHistory;
import core.app.data.history.StoredHistoryRepository;
import core.app.map.interaction.MapClickHandler;
import core.app.navigation.screen.ScreenHandler;
import core.app.ui.TabDefinition;
import core.app.ui.history.adapter.HistoryAdapter;
import core.app.ui.history.config.HistoryViewConfig;
import core.app.ui.history.listener.LocationHistoryListener;
import core.app.ui.history.listener.RelationHistoryListener;
import core.app.ui.history.listener.StationTableHistoryListener;
import core.app.ui.history.view.HistoryListView;
import core.app.ui.nearby.NearbyView;
import core.app.util.DeviceFeatures;
import core.app.util.TabTracking;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.location.stationtable.view.ProductFilterBar;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.QuickInputPanel;

import java.util.ArrayList;

public class StationTableQuickInputPanel extends QuickInputPanel
{

    /**
     * Set only by the STATION tab or by setupWithCombinedConnectionDeparture; while null,
     * applyProductMask skips it.
     */
    public HistoryListView stationPanel;
    /**
     * Set only by the LOCATION tab; while null, it gets no product mask.
     */
    public HistoryListView locationPanel;
    /**
     * Set only by the NEARBY tab; applyProductMask refilters it when it exists.
     */
    public NearbyView nearbyView;
    public ProductFilterBar productFilterBar;
    /**
     * Stays null until setupMapViewModel runs, so earlier filter changes do not reach the map.
     */
    public MapViewModel mapViewModel;

    public StationTableQuickInputPanel(Context context)
    {
        super(context);
    }

    public StationTableQuickInputPanel(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();

        // Looked up after the children are inflated; a layout without this id leaves the field
        // null, and every later filter call then skips the bar.
        productFilterBar = findViewById(R.id.check_products_filter);
        if (productFilterBar != null)
        {
            productFilterBar.setShowText(((ConfigProperties) AppConfig.getInstance().properties).getBoolean("STATIONTABLE_HISTORY_PRODUCT_FILTER_WITH_TEXT", false));
            // Both flags default to false, so without configuration the bar is hidden and no
            // listener is attached; applyProductMask is then never triggered from the bar.
            if (!((ConfigProperties) AppConfig.getInstance().properties).getBoolean("STATIONTABLE_HISTORY_PRODUCT_FILTER_ENABLED", false))
            {
                productFilterBar.setVisibility(GONE);
            }
            else
            {
                productFilterBar.setStretchItems(true);
                productFilterBar.setAvailableProducts(-1, R.array.haf_prodgroups_stationtable_request);
                // Each selection change is passed as a product mask to every filtered view through
                // applyProductMask.
                productFilterBar.setSelectionChangedListener(products -> applyProductMask(products));
                productFilterBar.setOnItemClickListener((group, view, position) -> Webbug.trackEvent(
                        "stationboard-smartfilter-pressed"));
            }
        }
    }

    public void setup(LifecycleOwner lifecycleOwner, HostContext request, FragmentManager fragmentManager, ScreenHandler handler)
    {
        // Stored first because setupMapViewModel and the map click handler read them later.
        this.handler = handler;
        this.lifecycleOwner = lifecycleOwner;
        super.setup(getHost(), fragmentManager);

        ArrayList<TabDefinition> tabs = new ArrayList<>();
        // Tabs appear in the configured order, and names that match no case add nothing. A name
        // listed twice adds two tabs, and the stored panel reference then points at the later one.
        for (String tab : AppConfig.getInstance().getList("STATIONTABLE_HISTORY_TABS", ""))
        {
            switch (tab)
            {
                case "STATIONTABLE":
                    // The view of this tab is not kept, so product filter changes do not reach it.
                    addStationsTab(request, tabs, false, new StationTableHistoryListener(request));
                    break;
                case "STATION":
                    stationPanel = addStationsTab(request, tabs, false, new LocationHistoryListener(request, handler));
                    break;
                case "MAP":
                    // On devices without a map, the MAP entry adds no tab at all.
                    if (DeviceFeatures.mapUnavailable)
                    {
                        break;
                    }
                    if (((ConfigProperties) AppConfig.getInstance().properties).getBoolean("STATIONTABLE_REQUEST_EXPANDING_MAP", false))
                    {
                        // When the map is meant to expand instead, the tab carries no view (null)
                        // in place of the map picker.
                        tabs.add(new TabDefinition("map", R.string.haf_title_stationlist_map, R.drawable.haf_ic_map, null));
                        break;
                    }
                    super.addMapPickerTab(request, tabs, handler);
                    break;
                case "LOCATION":
                    locationPanel = addLocationsTab(request, tabs, false, new LocationHistoryListener(request, handler), false, null);
                    break;
                case "RELATION":
                    RelationHistoryListener relationListener = new RelationHistoryListener(request);
                    // The relation history is created once and shared afterwards
                    if (RelationHistory.repository == null)
                    {
                        HistoryStorage storage = RelationHistory.createStorage();
                        RelationConverter converter = new RelationConverter();
                        RelationHistory.repository = new StoredHistoryRepository<>(storage, converter);
                    }
                    HistoryRepository relationRepository = RelationHistory.repository;
                    HistoryViewConfig.Builder builder = new HistoryViewConfig.Builder<>(relationRepository);
                    // The relation list is shown read-only, with a hint resource.
                    builder.editable = false;
                    builder.hintResId = R.string.haf_history_relations_hint;
                    HistoryListView relationsPanel = HistoryListView.create(request, new HistoryViewConfig(builder));
                    // The listener goes on the panel and, when one exists, also on its adapter, so
                    // both report into the same RelationHistoryListener.
                    relationsPanel.listener = relationListener;
                    HistoryAdapter relationsAdapter = relationsPanel.adapter;
                    if (relationsAdapter != null)
                    {
                        relationsAdapter.listener = relationListener;
                    }
                    tabs.add(new TabDefinition("cro", R.string.haf_history_title_relations, R.drawable.haf_ic_offline_station, relationsPanel));
                    break;
                case "NEARBY":
                    // The nearby list is built around a Location typed as the current position,
                    // not around a fixed place.
                    Location curPos = new Location();
                    curPos.setType(Location.TYP_CURRENT_POS);
                    nearbyView = new NearbyView(request, curPos, handler);
                    tabs.add(new TabDefinition("nearby", R.string.haf_history_title_nearby, R.drawable.haf_ic_nearby, nearbyView));
                    break;
            }
        }
        // The full list is handed over once, after all configured names have been processed.
        setTabDefinitions(tabs);
    }

    /**
     * Same start as setup, but only a station tab with a LocationHistoryListener is built. This
     * variant does not set locationPanel or nearbyView.
     */
    public void setupWithCombinedConnectionDeparture(LifecycleOwner lifecycleOwner, HostContext request, FragmentManager fragmentManager, ScreenHandler handler)
    {
        this.handler = handler;
        this.lifecycleOwner = lifecycleOwner;
        super.setup(getHost(), fragmentManager);

        ArrayList<TabDefinition> tabs = new ArrayList<>();
        stationPanel = addStationsTab(request, tabs, false, new LocationHistoryListener(request, handler));
        setTabDefinitions(tabs);
    }

    /**
     * Observer target for the map's product filter; it mirrors the map's value into the bar and
     * drops it when there is no bar.
     */
    private void applySelectedProducts(Integer selectedProducts)
    {
        if (productFilterBar != null)
        {
            productFilterBar.setSelectedProducts(selectedProducts);
        }
    }

    @Override
    public void trackTabDisplayed(boolean isInitialDisplay)
    {
        // The first display is always tracked. Later tab changes are tracked only when TabTracking
        // counts the current tab tag as tracked for STATIONTABLE_HISTORY_TABS.
        if (isInitialDisplay || TabTracking.isTracked(getCurrentTabTag(), "STATIONTABLE_HISTORY_TABS"))
        {
            Webbug.trackEvent("stationboard-tab-displayed", new Webbug.Attribute("type", TabTracking.getType(getCurrentTabTag())));
        }
    }

    @Override
    public int getOverviewButtonsMask()
    {
        // Read from MainConfig, with 0 when the key is absent.
        return ((ConfigProperties) MainConfig.getInstance().properties).getInt("MAP_STATIONTABLE_OVERVIEW_BUTTONS_MASK", 0);
    }

    @Override
    public void setupMapViewModel(MapScreen mapScreen, MapViewModel mapViewModel)
    {
        // Map clicks are routed through the handler that setup stored; if setup has not run yet,
        // it is null here.
        mapViewModel.clickHandler = new MapClickHandler(handler);

        this.mapViewModel = mapViewModel;
        // The observation is bound to the stored lifecycleOwner, so the bar stops following the
        // map once that owner is destroyed.
        mapViewModel.productFilter.observe(lifecycleOwner, StationTableQuickInputPanel.this::applySelectedProducts);
    }

    /**
     * Pushes one mask into every filtered view that exists. The nearby adapter is refiltered only
     * when its mask actually changes. Its list is redrawn only when the location permission is
     * held. The history panels get the mask through their view models' productMask values, and the
     * map gets it through setProductFilter. For example, sending the same mask twice skips the
     * second refilter but still redraws the nearby list when permission exists.
     */
    private void applyProductMask(int productMask)
    {
        if (nearbyView != null)
        {
            if (nearbyView.adapter.productMask != productMask)
            {
                nearbyView.adapter.productMask = productMask;
                nearbyView.adapter.applyFilter();
            }

            if (new PermissionHelper(nearbyView.getContext()).hasPermission())
            {
                nearbyView.adapter.notifyDataSetChanged();
            }
        }

        if (stationPanel != null)
        {
            stationPanel.viewModel.productMask.setValue(productMask);
        }

        if (mapViewModel != null)
        {
            mapViewModel.setProductFilter(productMask);
        }

        if (locationPanel != null)
        {
            locationPanel.viewModel.productMask.setValue(productMask);
        }
    }
}
