package app.core

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import de.talnolor.hci.model.HCIRequest
import de.talnolor.hci.model.HCIResult
import de.talnolor.utils.concurrency.ControlledRunner
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.multiMapLiveData
import de.talnolor.utils.livedata.setEvent
import de.talnolor.utils.toRequestError
import kotlinx.coroutines.launch

/**
 * Loads location schedules (journey departures)
 */
class DepartureBoardViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Runs one load at a time, so a slow request for an earlier date cannot overwrite the board of
     * a later selection.
     */
    private val runner = ControlledRunner<Unit>()

    /**
     * Time selected by the user.
     */
    val date = MutableLiveData<CalendarTime>()

    /**
     * The currently loaded board, null while loading or after an error.
     */
    val boardState = MutableLiveData<EventSearchResult?>()

    /**
     * Entries of the currently loaded board.
     */
    val departures: LiveData<List<GroupedLocation>?> = boardState.map {
        it?.favorites
    }

    /**
     * Selected entry
     */
    var selectedItem: GroupedLocation? = null

    /**
     * An event which is triggered whenever data has been loaded successfully
     */
    val eventTrigger = MutableLiveData<Event<Unit>>()

    /**
     * Filter which is applied to the loaded board and to every newly loaded one.
     */
    var filter: String? = null
        set(value) {
            // The board is changed in place, so it is assigned again to notify observers and
            // recompute departures. This must run on the main thread.
            field = value
            val model = boardState.value
            if (model != null) {
                model.addRecent(field)
                boardState.value = model
            }
        }

    /**
     * data is loading.
     */
    val loading = MutableLiveData(true)

    /**
     * data loading produced an exception.
     */
    val errorState = MutableLiveData<RequestError?>()

    /**
     * current error which should be shown in this page, an empty response if there are no entries
     */
    val error: LiveData<RequestError?> = multiMapLiveData(errorState, departures) { exception, data ->
        val errorState = exception ?: if (data.isNullOrEmpty()) {
            RequestError(RequestError.RequestErrorCode.RESPONSE_EMPTY, "", null)
        } else {
            null
        }
        errorState
    }

    /**
     * Sets [date] and loads the board for it; a request that is still running is cancelled.
     */
    fun selectDate(date: CalendarTime) {
        this.date.value = date
        viewModelScope.launch {
            runner.cancelPreviousThenRun { loadBoard(date) }
        }
    }

    /**
     * Requests the board for [date] and applies the current [filter] to it.
     */
    private suspend fun fetchDepartures(
        date: CalendarTime
    ): EventSearchResult {
        val handler = HciConfigFactory.createLocationHandler(getApplication())
        val request: HCIRequest = handler.buildLocSearch(date)
        val application: Application = getApplication()
        val client = HciClient(application, 0)
        val result: HCIResult = client.requestSuspend(request)
        // The filter is read when the response arrives, so a filter changed during the request is
        // still applied.
        return handler.resultParser.parseEventSearch(result).also { it.addRecent(filter) }
    }

    /**
     * Loads the departures for [date].
     */
    private suspend fun loadBoard(date: CalendarTime) {
        // The loading flag is set first, then the old board and error are cleared, so observers
        // never show stale data next to the spinner.
        loading.value = true
        try {
            boardState.value = null
            errorState.value = null
            val nextDepartures = fetchDepartures(date)
            onResult(nextDepartures)
            // Fires only after a successful load, because an exception skips this line.
            eventTrigger.setEvent()
        } catch (e: Exception) {
            errorState.value = e.toRequestError()
        } finally {
            // Runs on success, failure and cancellation alike.
            loading.value = false
        }
    }

    /**
     * accept the results
     */
    private fun onResult(
        data: EventSearchResult
    ) {
        boardState.value = data
    }

    /**
     * @return the currently loaded board
     */
    fun getCurrentResult(): EventSearchResult? {
        return boardState.value
    }
}
