/*
 * Keeps the state of one station table request in LiveData fields and fills them from a data
 * source. reload and loadWithMode start a fresh search that clears the current list, while
 * loadStations fetches the next connections after the list already shown. Both run through
 * requestRunner, so a newer request cancels one that is still running. Each result reaches the
 * main thread through publishResult and LoadResultHandler, which passes it to handleDepartures or
 * handleError. filteredResults derives the shown list from the selected product mask and the
 * loaded pages through buildResult.
 */
package app.core

import android.app.Application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import de.talnolor.android.R
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.utils.ErrorMessageFormatter
import de.talnolor.utils.GeneralStationTableUtils
import de.talnolor.utils.concurrency.ControlledRunner
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.multiMapLiveData
import de.talnolor.utils.livedata.setEvent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds the state of a station table request: loading state, results, header and error texts.
 */
class StationTableViewModel(
    val requestParams: PossibleDestinationsRequest,
    private val context: Application,
    private val coroutineScope: CoroutineScope,
    availableProducts: LiveData<Int>,
    selectedProducts: MutableLiveData<Int>,
    private val offlineButtonVisible: MutableLiveData<Boolean>,
    useFallbackMode: Boolean
) {

    /**
     * Used only as the fallback mask in buildResult when selectedProducts has no value yet.
     */
    private val availableProducts = availableProducts
    val title: String

    private val repository: DataSource
    private val _loadState = MutableLiveData<LoadState>()
    private val _products = MutableLiveData<DepartureList>()
    private val _headerText = MutableLiveData<CharSequence>()
    private val _errorText = MutableLiveData<CharSequence>()
    private val _errorEvent = MutableLiveData<Event<String>>()

    /** Search mode used by [reload]. */
    private val searchMode: TalnolorDataTypes.SearchMode = if (useFallbackMode)
        TalnolorDataTypes.SearchMode.OFFLINE_ONLY
    else
        TalnolorDataTypes.SearchMode.ONLINE_PREFERRED

    /**
     * These expose the same MutableLiveData instances as the private fields, so a write from
     * outside changes this model's state too.
     */
    val loadState: MutableLiveData<LoadState> = _loadState
    val products: MutableLiveData<DepartureList> = _products
    val headerText: MutableLiveData<CharSequence> = _headerText
    val errorText: MutableLiveData<CharSequence> = _errorText
    val errorEvent: MutableLiveData<Event<String>> = _errorEvent


    val
    /**
     * Fed by selectedProducts and products through buildResult, which yields null while no list is
     * loaded.
     */
    filteredResults = multiMapLiveData(
        selectedProducts, products, ::buildResult
    )
    /**
     * Shared by loadStations and loadWithMode, so starting either one cancels a request of the
     * other still in progress.
     */
    val requestRunner = ControlledRunner<Unit>()

    init {
        title = if (requestParams.isDepart) {
            context.getString(R.string.haf_title_stationtable_dep)
        } else {
            context.getString(R.string.haf_title_stationtable_arr)
        }
        repository = StationTableRepositoryFactory.createRepository(context)
    }

    fun loadStations() {
        // Paging continues from the current list, so nothing happens before the first load or
        // while loadWithMode has cleared the list.
        if (_products.value == null) return
        _loadState.value = LoadState.LOADING
        coroutineScope.launch {
            requestRunner.cancelPreviousThenRun {
                // Read again inside the runner because a newer loadWithMode may have cleared the
                // list since the check above.
                val currentResult = _products.value ?: return@cancelPreviousThenRun
                val result = repository.loadNextConnections(currentResult, requestParams)
                publishResult(result)
            }
        }
    }

    /**
     * Loads the station table with the given search mode.
     */
    fun loadWithMode(mode: TalnolorDataTypes.SearchMode) {
        // Main.immediate because the block writes LiveData values directly instead of posting
        // them.
        coroutineScope.launch(Dispatchers.Main.immediate) {
            requestRunner.cancelPreviousThenRun {
                (repository.getRequests())?.apply {
                    // Offline requests are used when offline only is asked for, or when online is
                    // preferred and validate accepts the request parameters.
                    isActive = (mode == TalnolorDataTypes.SearchMode.OFFLINE_ONLY) || (mode == TalnolorDataTypes.SearchMode.ONLINE_PREFERRED && validate(requestParams))
                    if (mode == TalnolorDataTypes.SearchMode.ONLINE_PREFERRED && isActive) {
                        // Offline data is used instead of the online search: tell the user
                        _errorEvent.setEvent(context.getString(R.string.haf_offline_fallback_hint))
                    }
                    // The offline button shows only when offline is not in use, validate rejects
                    // the parameters and accepts takes them; it is hidden again once the search
                    // has finished.
                    offlineButtonVisible.value = (!isActive && !validate(requestParams)) && accepts(requestParams)
                }
                // Clearing products makes handleDepartures start a new page list and stops
                // loadStations from paging the old result meanwhile.
                _headerText.value = null
                _products.value = null
                _loadState.value = LoadState.LOADING
                val result = DataSource.DefaultPaging.searchWithDefaults(repository, requestParams)
                publishResult(result)
                offlineButtonVisible.value = false
            }
        }
    }

    fun reload() {
        loadWithMode(searchMode)
    }

    private suspend fun publishResult(result: Result<TripSectionList>) {
        // LoadResultHandler does its work in its constructor, so it must run on the main thread
        // where LiveData values may be set.
        withContext(Dispatchers.Main.immediate) { LoadResultHandler(result) }
    }

    /**
     * Appends each page with result data to the existing pages; without data it keeps the old
     * list, or an empty one, so products is never null after a success.
     */
    private fun handleDepartures(result: TripSectionList) {
        val pageResult = result.resultData
        val oldResult = _products.value
        if (pageResult != null) {
            // For example, after loadWithMode the list is null, so page one starts a new
            // ArrayList; loadStations then adds page two to the same list and wraps it in a new
            // DepartureList so observers are notified.
            val pages = oldResult?.mutablePages ?: ArrayList()
            pages.add(result)
            _products.value = DepartureList(pages)
        } else {
            _products.value = oldResult ?: DepartureList(ArrayList())
        }

        // Unless the page marks off-day connections, the operation day is compared with the
        // requested date, or today when none is given, both formatted as dd.MM.yy; if they differ,
        // the header names the operation day.
        if (pageResult?.isContainOffdayConLs != true) {
            val operationDay = ProductAvailability(context)
                .determineOperationDay(requestParams.isDepart, _products.value!!)
                .toString("dd.MM.yy")
            val date = (requestParams.date ?: CalendarTime()).toJodaDateTime().toLocalDate().toString("dd.MM.yy")
            if (operationDay != date) {
                _headerText.value = context.getString(R.string.haf_offday_header, operationDay)
            } else if (pageResult?.isFirstPage == true
                && pageResult.resultContext == null
                && (_products.value!!.size() == 0)
            ) {
                _headerText.value = context.getString(R.string.haf_offday)
            } else {
                _headerText.value = null
            }
        } else {
            _headerText.value = null
        }
        _loadState.value = LoadState.SUCCESS
    }

    private fun handleError(error: Throwable) {
        val message = ErrorMessageFormatter.formatErrorForOutput(context, error)
        _errorText.value = message
        _loadState.value = LoadState.ERROR
    }

    private fun showErrorMessage(message: String) {
        _errorText.value = message
        _loadState.value = LoadState.ERROR
    }

    /**
     * True when at least one item is not on the requested day; an empty list gives false.
     */
    private fun containsOffDayItems(list: List<ExtendedJourney>): Boolean {
        if (list.isEmpty()) return false

        return !list.stream()
            .allMatch { item ->
                GeneralStationTableUtils.isOnDay(item, requestParams.date, requestParams.isDepart)
            }
    }

    private fun buildResult(
        availableMask: Int?,
        list: DepartureList?
    ): LocationState? {
        if (list == null) return null

        // The selected mask wins, then the available products, then 0.
        val availableMaskResolved = availableMask ?: availableProducts.value ?: 0

        val filtered = ProductFilter.filterProducts(list, availableMaskResolved)
        val containsOffdays = containsOffDayItems(filtered)
        // Departures check the real-time departure time of the first stop, arrivals its arrival
        // time; any value of 0 or more counts.
        val containsRealtime = if (requestParams.isDepart) {
            filtered.any { it.firstStop.rtDepartureTime >= 0 }
        } else {
            filtered.any { it.firstStop.rtArrivalTime >= 0 }
        }

        return LocationState(list, filtered, containsOffdays, containsRealtime)
    }

    private inner class LoadResultHandler(result: Result<TripSectionList>) {
        init {
            // Success goes to handleDepartures, failure to handleError; both end by setting the
            // load state.
            result.fold(
                onSuccess = { handleDepartures(it) },
                onFailure = { handleError(it) }
            )
        }
    }
}
