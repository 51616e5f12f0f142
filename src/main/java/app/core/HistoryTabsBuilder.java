/*
 * Builds the tabs of a history view from the configured CONN_REQUEST_HISTORY_TABS keys. Each
 * recognised key adds one CombinedRequestConfig (tag, title resource, icon, fragment), and the
 * finished list goes to the inherited setup. Keys are handled in configuration order, so that
 * order decides the tab order. Unknown keys are skipped, and a repeated key is processed again.
 * overlayConfig and lifecycleOwner are stored on the inherited fields before the loop, since the
 * location branches read this.lifecycleOwner.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.android.R;
import de.talnolor.data.history.History;
import de.talnolor.map.screen.MapScreen;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.ui.view.HistoryTabsHelper;

import java.util.ArrayList;
import java.util.List;

public final class HistoryTabsBuilder extends HistoryTabsHelper {

    public HistoryTabsBuilder(Fragment parent) {
        super(parent);
    }

    /**
     * setup runs once at the end even when no key matched, and then receives an empty list.
     */
    public final void populateTabs(LifecycleOwner lifecycleOwner, ViewGroup container, int containerId, FragmentActivity activity, ScreenNavigator2 navigation, TripRequestFragment overlayConfig, ObservableParams params) {
        this.overlayConfig = overlayConfig;
        this.lifecycleOwner = lifecycleOwner;

        ArrayList<CombinedRequestConfig> configs = new ArrayList<>();
        for (String query : AppConfig.instance.getStringArray("CONN_REQUEST_HISTORY_TABS", "")) {
            switch (query) {
                case "STORED_CONNECTION":
                    // The saved-trips tab appears only when ENABLE_STORED_CONNECTIONS is true.
                    // This break leaves the switch, not the loop, so later keys are still handled.
                    if (!AppConfig.instance.getBoolean("ENABLE_STORED_CONNECTIONS", false)) {
                        break;
                    }
                    StationHistoryViewModel.Builder listBuilder = new StationHistoryViewModel.Builder<>(History.getConnectionHistory());
                    listBuilder.filterMode = R.string.haf_no_saved_trips;
                    HistoryFragment savedTrips = HistoryFragment.newInstance(new StationHistoryViewModel(listBuilder));
                    // Selecting a saved trip is handled by MyTripsClickListener, which gets the
                    // activity and navigation.
                    savedTrips.setSelectionListener(new MyTripsClickListener(activity, navigation));
                    configs.add(new CombinedRequestConfig(
                            "st",
                            R.string.haf_history_title_conndetails,
                            R.drawable.haf_ic_journey,
                            savedTrips
                    ));
                    break;
                case "CONNECTION":
                    // The inherited helper adds the connection history tab, with the flag and
                    // lifecycleOwner passed through.
                    addConnectionHistory(configs, navigation, true, lifecycleOwner);
                    break;
                case "MAP":
                    // With the expanding map enabled, the tab carries a PassThroughFragment
                    // instead of a MapScreen, and no overlay is attached.
                    if (AppConfig.instance.isExpandingMapEnabled()) {
                        configs.add(new CombinedRequestConfig(
                                "map",
                                R.string.haf_title_stationlist_map,
                                R.drawable.haf_ic_map,
                                new PassThroughFragment()
                        ));
                    } else {
                        int buttonsMask = getMapButtonsMask();
                        // Builds the screen key "pickerq4" from "picker" followed by "q4".
                        String key = StringBuilderFactory.createBuilder("picker").append("q4").toString();
                        MapScreen map = MapScreen.Factory.createScreen("picker", buttonsMask, true, false, key);
                        // The map's view model is obtained through MapViewModel.forScreen for this
                        // activity and screen, and it is attached as overlay before the tab is
                        // registered.
                        attachOverlay(MapViewModel.forScreen(activity, map, activity));
                        configs.add(new CombinedRequestConfig(
                                "map",
                                R.string.haf_title_stationlist_map,
                                R.drawable.haf_ic_map,
                                map
                        ));
                    }
                    break;
                case "LOCATION":
                    // HISTORY_PROMPT_LOCATION_ACTION (default true) chooses between a session
                    // model built from activity, lifecycle owner, params and overlayConfig, and a
                    // station proxy model built from overlayConfig alone. DRAG_AND_DROP repeats
                    // the same choice.
                    addLocationHistory(configs,
                            new HistoryLocationClickHandler(AppConfig.getInstance().getBoolean("HISTORY_PROMPT_LOCATION_ACTION", true)
                                    ? ViewModelFactories.createSessionModel(activity, this.lifecycleOwner, params, overlayConfig)
                                    : ViewModelFactories.createStationProxyModel(overlayConfig)),
                            true, new SmartLocationClickListener(overlayConfig));
                    break;
                case "TICKET_TOPSELLER": {
                    // The topseller and favourites lists differ only in EXTRA_MODE (0 versus 1),
                    // tag and title. The braces give each case its own local arguments variable.
                    Bundle arguments = new Bundle();
                    TicketListFragment topsellerList = new TicketListFragment();
                    arguments.putInt("de.talnolor.ticketing.TicketListFragment.EXTRA_MODE", 0);
                    topsellerList.setArguments(arguments);
                    configs.add(new CombinedRequestConfig(
                            "htd_topseller",
                            R.string.haf_ticket_topseller,
                            R.drawable.haf_ic_ticket,
                            topsellerList
                    ));
                    break;
                }
                case "TICKET_FAVORITES": {
                    Bundle arguments = new Bundle();
                    TicketListFragment favoritesList = new TicketListFragment();
                    arguments.putInt("de.talnolor.ticketing.TicketListFragment.EXTRA_MODE", 1);
                    favoritesList.setArguments(arguments);
                    configs.add(new CombinedRequestConfig(
                            "htd_favorites",
                            R.string.haf_ticket_favorites,
                            R.drawable.haf_ic_ticket,
                            favoritesList
                    ));
                    break;
                }
                case "DRAG_AND_DROP": {
                    // The drag-and-drop view model is given the container's context rather than
                    // the activity.
                    Context context = container.getContext();
                    LocationClickAdapter clickAdapter = new LocationClickAdapter(AppConfig.getInstance().getBoolean("HISTORY_PROMPT_LOCATION_ACTION", true)
                            ? ViewModelFactories.createSessionModel(activity, this.lifecycleOwner, params, overlayConfig)
                            : ViewModelFactories.createStationProxyModel(overlayConfig));
                    DragDropLocationViewModel dragDropViewModel = new DragDropLocationViewModel(context);
                    TripPlannerListFragment dragAndDropList = new TripPlannerListFragment();
                    // viewModel and listener are assigned directly as fields after construction,
                    // before the fragment goes into the list.
                    dragAndDropList.viewModel = dragDropViewModel;
                    dragAndDropList.listener = clickAdapter;
                    configs.add(new CombinedRequestConfig(
                            "drag_and_drop",
                            R.string.haf_history_title_drag_and_drop,
                            R.drawable.haf_ic_drag_and_drop,
                            dragAndDropList
                    ));
                    break;
                }
            }
        }

        // The container and its id are passed along with the collected configs, in collection
        // order.
        setup(container, containerId, configs);
    }
}
