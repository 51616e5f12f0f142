/*
 * Builds the tab bar of the trip planner's quick input panel. setupTabs stores the result
 * requester and lifecycle owner, sets up the tab host, then turns each tag of the configured
 * CONN_REQUEST_HISTORY_TABS list into a tab definition in list order, ignoring unknown tags.
 * setupWithCombinedConnectionDeparture follows the same order of steps but adds only the
 * connections tab. trackTabDisplayed sends a tracking event for the current tab.
 */
package de.talnolor.ui.planner.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import app.common.base.AppConfig;
import app.common.base.AppScreenContext;
import app.common.base.ConnectionContext;
import app.common.data.history.ConnectionRelationFilter;
import app.common.data.history.FilteredHistoryRepository;
import app.common.data.history.History;
import app.common.navigation.results.ResultRequester;
import app.common.tickets.TicketListProvider;
import app.common.ui.TabDefinition;
import app.common.ui.draganddrop.fragment.DragAndDropCallback;
import app.common.ui.draganddrop.fragment.DragAndDropFragment;
import app.common.ui.draganddrop.provider.DragAndDropProvider;
import app.common.ui.history.adapter.HistoryAdapter;
import app.common.ui.history.config.HistoryListConfig;
import app.common.ui.history.fragments.HistoryFragment;
import app.common.ui.history.providers.ConnectionTabProvider;
import app.common.ui.history.providers.LocationSelectionHandler;
import app.common.ui.history.providers.LocationTabProvider;
import app.common.ui.history.providers.RelationTabProvider;
import app.common.util.AppUtils;
import app.common.util.TrackingUtils;

import de.talnolor.android.R;
import de.talnolor.tracking.Webbug;
import de.talnolor.ui.view.QuickInputPanel;

import java.util.ArrayList;
import java.util.List;

public class ConnectionQuickInputPanel extends QuickInputPanel {
    public ConnectionQuickInputPanel(Context context) {
        super(context);
    }

    public ConnectionQuickInputPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void trackTabDisplayed(boolean force) {
        // With force set, the event is sent without asking TrackingUtils whether this tab should
        // be tracked; the event type is derived from the current tab tag.
        if (force || TrackingUtils.shouldTrackTab("CONN_REQUEST_HISTORY_TABS", getCurrentTabTag())) {
            Webbug.trackEvent("tripplanner-tab-displayed",
                    new Webbug.Attribute("type", TrackingUtils.getTrackingType(getCurrentTabTag())));
        }
    }

    public void setupTabs(LifecycleOwner owner, AppScreenContext request, FragmentManager fragmentManager,
                          ResultRequester resRequester) {
        handler = resRequester;
        lifecycleOwner = owner;
        // The tab host is set up before any tab is built, and the collected definitions are only
        // handed over at the end with setTabDefinitions.
        super.setup(getTabContainer(), fragmentManager);
        List<TabDefinition> tabs = new ArrayList<>();
        String[] tags = AppConfig.getInstance().getStringArray("CONN_REQUEST_HISTORY_TABS", "");
        // Tab order follows the config array; for example, CONNECTION then MAP gives the
        // connections tab first, and a repeated DRAG_AND_DROP or RELATION tag adds a second tab.
        for (String tag : tags) {
            switch (tag) {
                case "LOCATION":
                    addLocationsTab(request, tabs, false, new LocationTabProvider(request, resRequester), true,
                            new LocationSelectionHandler(resRequester));
                    break;
                case "CONNECTION":
                    ConnectionContext connectionDeps = request.getConnectionContext();
                    addConnectionsTab(request, tabs, false, true,
                            new ConnectionTabProvider(connectionDeps));
                    break;
                case "STORED_CONNECTION":
                    addSavedConnectionsTab(request, tabs);
                    break;
                case "MAP":
                    // In restricted mode no map tab of any kind is added.
                    if (AppUtils.restrictedMode) {
                        break;
                    }
                    // Without a map screen the inherited map picker tab is used; otherwise a plain
                    // "map" definition with no fragment is added.
                    if (!AppConfig.getInstance().hasMapScreen()) {
                        super.addMapPickerTab(request, tabs, resRequester);
                    } else {
                        tabs.add(new TabDefinition("map", R.string.haf_title_stationlist_map, R.drawable.haf_ic_map, null));
                    }
                    break;
                case "DRAG_AND_DROP":
                    Context context = getContext();
                    DragAndDropProvider dnDProvider = new DragAndDropProvider(context);
                    // The drag-and-drop fragment gets a provider for the context and a callback
                    // that forwards results to the requester.
                    DragAndDropFragment fragment = new DragAndDropFragment();
                    fragment.provider = dnDProvider;
                    fragment.callback = new DragAndDropCallback(resRequester);
                    tabs.add(new TabDefinition("drag_and_drop", R.string.haf_history_title_drag_and_drop, R.drawable.haf_ic_drag_and_drop, fragment));
                    break;
                case "TICKET_TOPSELLER":
                    addTicketTabs(request, tabs, true);
                    break;
                case "TICKET_FAVORITES":
                    addTicketTabs(request, tabs, false);
                    break;
                case "RELATION":
                    final RelationTabProvider provider = new RelationTabProvider(request);
                    // The filtered relation repository is a static shared by all panels; it is
                    // created once over the relation history and reused by later setups.
                    if (History.connectionRelations == null) {
                        History.connectionRelations = new FilteredHistoryRepository<>(History.getRelationHistory(), new ConnectionRelationFilter());
                    }
                    HistoryListConfig.Builder b = new HistoryListConfig.Builder<>(History.connectionRelations);
                    // Relation entries cannot be deleted from this list, and a hint text is
                    // configured.
                    b.deletable = false;
                    b.hintResId = R.string.haf_history_relations_hint;
                    HistoryFragment relationsFragment = HistoryFragment.newInstance(request, new HistoryListConfig(b));
                    relationsFragment.itemProvider = provider;
                    HistoryAdapter relationsTabProvider = relationsFragment.adapter;
                    // The provider is set on the fragment and, if it already has one, on its
                    // adapter, which may still be null right after newInstance.
                    if (relationsTabProvider != null) {
                        relationsTabProvider.itemProvider = provider;
                    }
                    tabs.add(new TabDefinition("cro", R.string.haf_history_title_relations,
                            R.drawable.haf_ic_offline_conn, relationsFragment));
                    break;
                default:
                    break;
            }
        }
        setTabDefinitions(tabs);
    }

    /**
     * Adds one ticket tab: topseller when the flag is set, favorites otherwise.
     */
    public final void addTicketTabs(AppScreenContext request, List<TabDefinition> tabs, boolean isTopseller) {
        // no ticket tabs in restricted mode
        if(AppUtils.restrictedMode){
            return;
        }
        // The list type is 0 for topseller and 1 for favorites; each kind also gets its own tab
        // tag.
        TicketListProvider listProvider = new TicketListProvider(request, !isTopseller ? 1 : 0);
        if (isTopseller) {
            tabs.add(new TabDefinition("htd_topseller", R.string.haf_ticket_topseller, R.drawable.haf_ic_ticket, listProvider));
        } else {
            tabs.add(new TabDefinition("htd_favorites", R.string.haf_ticket_favorites, R.drawable.haf_ic_ticket, listProvider));
        }
    }

    /**
     * Ignores the configured tag list and always builds exactly one tab, the connections tab,
     * after the same requester, owner and host setup as setupTabs.
     */
    public void setupWithCombinedConnectionDeparture(LifecycleOwner owner, AppScreenContext request,
                                                     FragmentManager fragmentManager,
                                                     ResultRequester resRequester) {
        handler = resRequester;
        lifecycleOwner = owner;
        super.setup(getTabContainer(), fragmentManager);
        List<TabDefinition> tabs = new ArrayList<>();
        ConnectionTabProvider connectionProvider = new ConnectionTabProvider(request.getConnectionContext());
        addConnectionsTab(request, tabs, false, true, connectionProvider);
        setTabDefinitions(tabs);
    }

}
