/*
 * Map list flyout that shows the connection request history in one adapter, optionally preceded by
 * nearby favorites. attachLifecycle wires combinedHistory, a MediatorLiveData, to the history view
 * model. When the config flag is on, it also wires in a favorites list that is filled once from
 * the last known position. Each change in any source rebuilds the whole list with section headers.
 * Deleting a history item raises an event that is shown as an undo snackbar. Closing the flyout
 * detaches both sources, so the list stops updating until attachLifecycle adds them again.
 */
package app.core

import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.history.History
import de.talnolor.data.history.HistoryUtils
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.data.history.viewmodels.HeaderHistoryViewModel
import de.talnolor.data.history.viewmodels.HistoryItemHistoryViewModel
import de.talnolor.data.history.viewmodels.HistoryViewModel
import de.talnolor.maps.flyout.MapFlyout
import de.talnolor.positioning.GeoPositioning
import de.talnolor.positioning.LocationServiceFactory
import de.talnolor.utils.livedata.observeEvent
import de.talnolor.utils.material.createSnackbar
/**
 * Map flyout showing both nearby favorites and history entries.
 */
class NearbyHistoryFlyout(
    context: FragmentActivity,
    talnolorViewNavigation: ScreenNavigator2,
    val onPickDestinationClicked: () -> Unit,
    val onTmtClick: (SmartLocationCandidate) -> Unit
) : MapFlyout(context) {

    lateinit var recyclerView: RecyclerView

    /**
     * Whether to show the favorites which are near the current user.
     */
    private val showNearbyFavorites = MainConfig.getInstance().getBoolean("MAP_PLANNER_SHOW_NEARBY_FAVORITES", false)

    /**
     * Radius around the current location to search for nearby favorites.
     */
    private val nearbyRadius = 3000

    /**
     * Number of returned nearby favorites.
     */
    private val nearbyFavoritesCount = 3

    /**
     * Connection request history.
     */
    private val historyListViewModel = StationHistoryViewModel.Builder(History.getConnectionRequestHistory())
        .setFilterMode(R.string.haf_history_connections_hint)
        .build()

    /**
     * The combined history, with both sections: nearby favorites and history.
     */
    private val combinedHistory = MediatorLiveData<List<HistoryViewModel>>()

    /**
     * The list of nearby favorites.
     */
    private val nearbyFavoritesLiveData = MutableLiveData<List<HistoryViewModel>>()

    /**
     * Every change in the adapter's data is reported to a ScrollToTopObserver bound to this
     * flyout, and item clicks go to HistoryConnectionClickListener with the given navigator.
     */
    val historyAdapter = HistoryAdapter().apply {
        setItemClickListener(HistoryConnectionClickListener(talnolorViewNavigation, null))
        registerAdapterDataObserver(ScrollToTopObserver(this@NearbyHistoryFlyout))
    }

    private val nearbyHeaderViewModel = HeaderHistoryViewModel(R.string.haf_connection_nearby_flyout_title)
    private val historyHeaderViewModel = HeaderHistoryViewModel(R.string.haf_connection_history_flyout_title)

    /**
     * Both views are built by their factories on first access, for example the first
     * getContentView call or the first snackbar.
     */
    private val connectionHistoryView by lazy(ConnectionHistoryFlyoutFactory(context, this))
    private val header by lazy(TargetInputHeaderFactory(context, this))

    override fun getHeaderView() = header
    override fun getFooterView(): View? = null

    override fun getFlyoutType() = TalnolorDataTypes.FlyoutType.LIST
    fun isFullscreen() = true

    override fun getFragment(): Fragment? = null

    override fun getContentView(parent: ViewGroup) = connectionHistoryView

    override fun attachLifecycle(owner: LifecycleOwner) {
        super.attachLifecycle(owner)

        // Observed with this flyout as lifecycle owner rather than the passed owner; each emitted
        // list replaces the adapter's items.
        combinedHistory.observe(this, { items ->
            historyAdapter.updateItems(items)
        })

        // Combined with whatever favorites are current. Before they arrive, or when the feature is
        // off, that value is null and only the history section appears.
        combinedHistory.addSource(historyListViewModel.viewModelsLiveData) { history ->
            combinedHistory.postValue(combineHistoryLists(nearbyFavoritesLiveData.value, history))
        }

        historyListViewModel.deletedItemEvent.observeEvent(owner) { deleteEventWrapper ->
            showItemDeletedSnackbar(deleteEventWrapper)
        }

        // Favorites are loaded once per attach from the last known position, so they do not follow
        // later movement of the user.
        if (showNearbyFavorites) {
            combinedHistory.addSource(nearbyFavoritesLiveData) { favorites ->
                combinedHistory.postValue(combineHistoryLists(favorites, historyListViewModel.viewModelsLiveData.value))
            }

            LocationServiceFactory.getLocationService(context).getLastLocation { position ->
                loadNearbyFavorites(position)
            }
        }
    }

    private fun showItemDeletedSnackbar(deleteEventWrapper: HistorySnackbarWrapper?) {
        // A null wrapper shows nothing; otherwise the text, length, undo action and callback all
        // come from the wrapper.
        deleteEventWrapper?.let { wrapper ->
            connectionHistoryView.createSnackbar(wrapper.actionText,
                wrapper.snackbarLength).setAction(
                wrapper.undoText,
                wrapper.action
            ).addCallback(
                wrapper.callback
            ).show()
        }
    }

    /**
     * Each non-empty list is preceded by its own header, and null or empty lists are left out
     * together with their header. Example: 2 favorites and 3 history entries give 7 items (nearby
     * header, 2 favorites, history header, 3 entries); with no favorites the result has 4 items;
     * with neither, it is empty.
     */
    private fun combineHistoryLists(
        nearbyFavorites: List<HistoryViewModel>?,
        history: List<HistoryViewModel>?
    ): ArrayList<HistoryViewModel> {
        val arrayList = ArrayList<HistoryViewModel>()

        if (!nearbyFavorites.isNullOrEmpty()) {
            arrayList.add(nearbyHeaderViewModel)
            arrayList.addAll(nearbyFavorites)
        }
        if (!history.isNullOrEmpty()) {
            arrayList.add(historyHeaderViewModel)
            arrayList.addAll(history)
        }

        return arrayList
    }

    /**
     * The position may be null and is passed through unchanged. postValue lets this run off the
     * main thread, and each favorite is wrapped in a HistoryItemHistoryViewModel.
     */
    private fun loadNearbyFavorites(location: GeoPositioning?) {
        nearbyFavoritesLiveData.postValue(
            HistoryUtils.getNearbyFavorites(
                location,
                nearbyRadius,
                nearbyFavoritesCount
            ).map {
                HistoryItemHistoryViewModel(it)
            })
    }

    override fun onFlyoutClosed(isRefreshing: Boolean, byUserInteraction: Boolean) {
        super.onFlyoutClosed(isRefreshing, byUserInteraction)

        // Only the sources are removed; the observer on combinedHistory stays registered, so a
        // later attach adds another one.
        combinedHistory.removeSource(historyListViewModel.viewModelsLiveData)
        combinedHistory.removeSource(nearbyFavoritesLiveData)
    }

}
