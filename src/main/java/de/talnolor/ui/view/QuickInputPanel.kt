/*
 * Builds the tab lists shown by this tab host: each add method creates a history fragment backed
 * by one repository, or a map picker screen, and appends it as a TabDefinition to a
 * caller-supplied list. Click listeners are set on the fragment and, when an adapter already
 * exists, on the adapter as well. Each setupFor method first calls super.setup with the configured
 * tab style, then fills a fresh list and hands it to setTabDefinitions. Boolean properties,
 * defaulting to false, gate several tabs, so a finished list can be empty. The map picker reads
 * inputHandler when the tab is built, so it must be assigned beforehand.
 */
package de.talnolor.ui.view

import app.core.AppConfig

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.View

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner

import app.core.AppConfig
import core.base.app.Screen
import core.base.app.props.PropertyStore
import core.base.data.history.HistoryRepositories
import core.base.dialog.TripDialog
import core.base.flags.AppFlags
import core.base.location.input.InputCallback
import core.base.location.input.InputHandler
import core.base.map.input.MapPickerHandler
import core.base.ui.TabDefinition
import core.base.ui.history.action.ConnectionClickListener
import core.base.ui.history.action.ConnectionHistorySorter
import app.core.HistoryItemClickListener
import core.base.ui.history.action.HistorySorter
import core.base.ui.history.action.LocationClickListener
import core.base.ui.history.action.LocationMenuClickListener
import core.base.ui.history.action.StationClickListener
import core.base.ui.history.action.StoredConnectionClickListener
import app.core.HistoryAdapter
import core.base.ui.history.config.HistoryConfig
import app.core.HistoryFragment

import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel

/**
 * Open so subclasses can override single tab builders or the setup methods while reusing the
 * others.
 */
open class QuickInputPanel : TabHostView {

    /**
     * Read only in setupMapViewModel, where it is wrapped in a MapPickerHandler; a null value is
     * passed on unchanged.
     */
    @JvmField
    var inputHandler: InputHandler? = null

    @JvmField
    var lifecycleOwner: LifecycleOwner? = null

    /**
     * Both constructors turn off focus in touch mode, so touching the panel does not give it
     * focus.
     */
    constructor(context: Context) : super(context) {
        disableFocusInTouchMode()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        disableFocusInTouchMode()
    }

    /**
     * Adds nothing when ENABLE_STORED_CONNECTIONS is false or missing, because getBoolean falls
     * back to false.
     */
    open fun addSavedConnectionsTab(screen: Screen, tabs: MutableList<TabDefinition>) {
        val conf = AppConfig.getInstance().properties as PropertyStore

        if (!conf.getBoolean("ENABLE_STORED_CONNECTIONS", false)) {
            return
        }

        val model = HistoryRepositories.getStoredConnections()
        val hist = HistoryConfig.Builder(model)
        hist.hintResId = R.string.haf_no_saved_trips

        val tab = HistoryFragment.newInstance(screen, HistoryConfig(hist))
        tab.itemClickListener = StoredConnectionClickListener(screen)

        // The adapter may be null at this point; the listener is then held only by the fragment.
        tab.adapter?.itemClickListener = tab.itemClickListener

        tabs.add(TabDefinition("STORED_CONNECTION", R.string.haf_history_title_conndetails, R.drawable.haf_ic_journey, tab))
    }

    /**
     * Same gating as the saved connections tab, but this tab also offers an action when the list
     * is empty.
     */
    open fun addFutureStoredConnectionsTab(screen: Screen, tabs: MutableList<TabDefinition>) {
        val conf = AppConfig.getInstance().properties as PropertyStore

        if (!conf.getBoolean("ENABLE_STORED_CONNECTIONS", false)) {
            return
        }

        val model = HistoryRepositories.getFutureStoredConnections()
        val hist = HistoryConfig.Builder(model)
        hist.hintResId = R.string.haf_no_future_trips
        hist.noContentActionTextResId = R.string.haf_add_future_trips

        val tab = HistoryFragment.newInstance(screen, HistoryConfig(hist))

        tab.itemClickListener = StoredConnectionClickListener(screen)
        tab.adapter?.itemClickListener = tab.itemClickListener

        // The empty-state action opens the add-future-trips dialog; the same listener is copied to
        // the adapter when one exists.
        tab.noContentActionListener = View.OnClickListener {
            QuickInputPanel.showAddFutureTripsDialog(screen, it)
        }
        tab.adapter?.noContentActionListener = tab.noContentActionListener

        tabs.add(TabDefinition("FUTURE_STORED_CONNECTION", R.string.haf_history_title_future_trips, R.drawable.haf_ic_journey, tab))
    }

    /**
     * Returns the fragment so callers can adjust it further; no sorter is set here, unlike the
     * connections tab.
     */
    open fun addStationsTab(screen: Screen, tabs: MutableList<TabDefinition>, withBackButton: Boolean, factory: HistoryItemClickListener): HistoryFragment {
        val model = HistoryRepositories.getStationHistory()
        val hist = HistoryConfig.Builder(model)
        hist.addBackButton = withBackButton
        hist.hintResId = R.string.haf_history_stations_hint
        val tab = HistoryFragment.newInstance(screen, HistoryConfig(hist))

        tab.itemClickListener = factory
        tab.adapter?.let {
            it.itemClickListener = factory
        }

        tabs.add(TabDefinition("st", R.string.haf_history_title_stations, R.drawable.haf_ic_spot, tab))

        return tab
    }

    /**
     * flyout becomes addNewElementsDirectly, and a null sort leaves the fragment without a sorter.
     */
    open fun addLocationsTab(screen: Screen, tabs: MutableList<TabDefinition>, withBackButton: Boolean, factory: HistoryItemClickListener, flyout: Boolean, sort: HistorySorter?): HistoryFragment {
        val model = HistoryRepositories.getLocationHistory()
        val hist = HistoryConfig.Builder(model)
        hist.addBackButton = withBackButton
        hist.hintResId = R.string.haf_history_locations_hint
        hist.addNewElementsDirectly = flyout
        val tab = HistoryFragment.newInstance(screen, HistoryConfig(hist))
        tab.sorter = sort
        tab.itemClickListener = factory

        tab.adapter?.let {
            it.itemClickListener = factory
        }

        tabs.add(TabDefinition("loc", R.string.haf_history_title_locations, R.drawable.haf_ic_spot, tab))

        return tab
    }

    /**
     * Returns without adding a tab when the map is disabled by AppFlags.
     */
    open fun addMapPickerTab(screen: Screen, tabs: MutableList<TabDefinition>, handler: InputCallback) {
        if (AppFlags.mapDisabled) {
            return
        }

        val flyoutButtonConfig = this.overviewButtonsMask
        // The scope includes the runtime class name, so a subclass gets its own view model scope;
        // for this class it is "pickerQuickInputPanel".
        val mapViewModelScope = "picker" + javaClass.simpleName
        val fragment = MapScreen()
        fragment.arguments = Bundle().apply {
            putString("de.talnolor.map.ARG_CONFIG_NAME", "picker")
            putString("de.talnolor.map.ARG_VIEWMODEL_SCOPE", mapViewModelScope)
            putInt("de.talnolor.map.ARG_SIMPLE_FLYOUT_BUTTON_MASK", flyoutButtonConfig)
            putBoolean("de.talnolor.map.ARG_ZOOM_INITIALLY_ON_CURRENT_POSITION", true)
            putBoolean("de.talnolor.map.ARG_DETAILED_FLYOUT", false)
        }
        // The picker handler is attached before the tab is added, using a view model obtained for
        // the host activity.
        setupMapViewModel(fragment, MapViewModel.forScreen(screen.hostActivity, fragment, screen.hostActivity))

        tabs.add(TabDefinition("map", R.string.haf_title_stationlist_map, R.drawable.haf_ic_map, fragment))
    }

    /**
     * Override hook; the default wires the current inputHandler into the picker.
     */
    open fun setupMapViewModel(mapScreen: MapScreen, mapViewViewModel: MapViewModel) {
        mapViewViewModel.pickerHandler = MapPickerHandler(inputHandler)
    }

    /**
     * Read from MainConfig, not AppConfig, with 0 when the key is absent; the value becomes the
     * map's simple flyout button mask.
     */
    open val overviewButtonsMask: Int
        get() {
            return (MainConfig.getInstance().properties as PropertyStore).getInt("MAP_INPUT_OVERVIEW_BUTTONS_MASK", 0)
        }

    /**
     * The match is exact and case-sensitive, so "icon" or any unknown value falls through to TEXT,
     * as does the default "TEXT".
     */
    open val historyTabStyle: TabHostView.TabStyle
        get() {
            val historyTabStyleAsString = AppConfig.getInstance().getString("HISTORY_TAB_STYLE", "TEXT")
            when (historyTabStyleAsString) {
                "ICON" -> return TabHostView.TabStyle.ICON
                "CUSTOM" -> return TabHostView.TabStyle.CUSTOM
            }
            return TabHostView.TabStyle.TEXT
        }

    /**
     * Disables focus in touch mode
     */
    fun disableFocusInTouchMode() {
        isFocusableInTouchMode = false
    }

    /**
     * Setup this HostView to contain the future and past stored connections of the user.
     *
     * @param screen The fragment hosting this history input
     * @param fm     FragmentManager to manage the tabs fragments
     */
    open fun setupForSavedTrips(screen: Screen, fm: FragmentManager) {
        // super.setup has to run before setTabDefinitions; the tab style is read at this moment.
        super.setup(this.historyTabStyle, fm)
        val tabs: MutableList<TabDefinition> = ArrayList()
        // The future tab is added first so it precedes the past tab; both use the same flag, so
        // with it off the list stays empty.
        addFutureStoredConnectionsTab(screen, tabs)

        val conf = AppConfig.getInstance().properties as PropertyStore
        if (conf.getBoolean("ENABLE_STORED_CONNECTIONS", false)) {
            //Past trips filter
            val model = HistoryRepositories.getPastStoredConnections()
            val future = HistoryConfig.Builder(model)
            future.hintResId = R.string.haf_no_past_trips
            val tab = HistoryFragment.newInstance(screen, HistoryConfig(future))
            tab.itemClickListener = StoredConnectionClickListener(screen)
            tab.adapter?.itemClickListener = tab.itemClickListener
            tabs.add(TabDefinition("PAST_STORED_CONNECTION", R.string.haf_history_title_past_trips, R.drawable.haf_ic_journey, tab))
        }
        setTabDefinitions(tabs)
    }

    /**
     * Setup this HostView to contain the controls required to create a new Appwidget
     *
     * @param screen        The fragment hosting this history input
     * @param fm            FragmentManager to manage the tabs fragments
     * @param widgetFactory Callback for clicking an history item
     * @param widgetType    desired widget type
     */
    open fun setupForWidgetCreation(screen: Screen, fm: FragmentManager, widgetFactory: HistoryItemClickListener, widgetType: Array<String>) {
        super.setup(this.historyTabStyle, fm)
        // The 1 is only the initial capacity; the list grows when more types are given.
        val tabs: MutableList<TabDefinition> = ArrayList(1)

        // Tabs follow the order of widgetType, unknown types add nothing, and a repeated type adds
        // a second tab.
        for (type in widgetType) {
            when (type) {
                "CONNECTION" -> addConnectionsTab(screen, tabs, false, false, widgetFactory)
                "STATIONTABLE" -> {
                    val conf = AppConfig.getInstance().properties as PropertyStore
                    // When this flag is true, addStationTableFavoritesTab's own check of the same
                    // flag passes, so the favorites tab is added instead of the station history.
                    if (conf.getBoolean("STBOARD_SHOW_STBOARD_FAVORITES", false)) {
                        addStationTableFavoritesTab(screen, tabs, false, widgetFactory)
                    } else {
                        addStationsTab(screen, tabs, false, widgetFactory)
                    }
                }
            }
        }

        setTabDefinitions(tabs)
    }

    /**
     * Setup this HostView as a standalone history view
     *
     * @param screen           The fragment hosting this history input
     * @param fm               FragmentManager to manage the tabs fragments
     * @param historyTabNumber Types of the history tabs to add to TabHostView
     * @param historyNotEmpty  Handed on to the connections tab
     */
    open fun setupForStandaloneView(screen: Screen,
                                    fm: FragmentManager,
                                    historyTabNumber: Array<String>,
                                    historyNotEmpty: Boolean) {
        super.setup(this.historyTabStyle, fm)
        val tabs: MutableList<TabDefinition> = ArrayList()
        // Each recognised string adds its tab in array order; any other string is skipped.
        for (historyType in historyTabNumber) {
            when (historyType) {
                "STATIONTABLE" -> addStationsTab(screen, tabs, false, StationClickListener(screen))
                "LOCATION" -> {
                    val conf = AppConfig.getInstance().properties as PropertyStore
                    // HISTORY_SHOW_LOCATION_MENU chooses between the menu listener and the plain
                    // listener; the location tab is built without flyout and without a sorter.
                    val sort = if (conf.getBoolean("HISTORY_SHOW_LOCATION_MENU", false)) LocationMenuClickListener(screen) else LocationClickListener(screen)
                    addLocationsTab(screen, tabs, false, sort, false, null)
                }
                "STORED_CONNECTION" -> addSavedConnectionsTab(screen, tabs)
                "CONNECTION" -> addConnectionsTab(screen, tabs, false, historyNotEmpty, ConnectionClickListener(screen.navigation))
            }
        }
        setTabDefinitions(tabs)
    }

    /**
     * JvmStatic lets Java callers reach these builders as static methods on QuickInputPanel.
     */
    companion object {
        @JvmStatic
        fun addConnectionsTab(screen: Screen, tabs: MutableList<TabDefinition>, withBackButton: Boolean, addDirectly: Boolean, factory: HistoryAdapter.OnItemClickListener) {

            // Connection history is the only tab in this class that receives a sorter.
            val model = HistoryRepositories.getConnectionHistory()

            val hist = HistoryConfig.Builder(model)
            hist.addBackButton = withBackButton
            hist.hintResId = R.string.haf_history_connections_hint
            hist.addNewElementsDirectly = addDirectly

            val tab = HistoryFragment.newInstance(screen, HistoryConfig(hist))
            // The sorter receives the fragment itself and the sort mode taken from MainConfig.
            tab.sorter = ConnectionHistorySorter(screen.context, screen.navigation, tab, MainConfig.getInstance().connectionSortMode)
            tab.itemClickListener = factory
            tab.adapter?.let {
                it.itemClickListener = factory
            }

            tabs.add(TabDefinition("cr", R.string.haf_history_title_connections, R.drawable.haf_ic_connection, tab))
        }

        @JvmStatic
        fun addStationTableFavoritesTab(screen: Screen, tabs: MutableList<TabDefinition>, withBackButton: Boolean, factory: HistoryAdapter.OnItemClickListener) {
            val conf = AppConfig.getInstance().properties as PropertyStore

            // Returns without adding a tab when favorites are disabled; when added, the tab has no
            // hint text, unlike the other history tabs.
            if (!conf.getBoolean("STBOARD_SHOW_STBOARD_FAVORITES", false)) {
                return
            }

            val model = HistoryRepositories.getStationTableFavorites()
            val hist = HistoryConfig.Builder(model)
            hist.addBackButton = withBackButton

            val tab = HistoryFragment.newInstance(screen, HistoryConfig(hist))

            tab.itemClickListener = factory
            tab.adapter?.let {
                it.itemClickListener = factory
            }

            tabs.add(TabDefinition("str", R.string.haf_history_title_stationtables, R.drawable.haf_menu_timetable_inactive, tab))
        }

        @JvmStatic
        fun showAddFutureTripsDialog(screen: Screen, clickedView: View) {
            // Opens the trip dialog through the screen's navigation.
            TripDialog.Builder().show(screen.navigation, false)
        }
    }
}
