/*
 * View model for searching matching journeys. It exposes the results, loading and searching state,
 * and one-shot events for selection and closing. Each searchJourneys call runs inside
 * searchRunner. The call first updates the repository's request filter, then stores the search
 * result, which may be a success or a failure. When exactly one journey comes back, it is selected
 * automatically.
 */
package app.core

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import de.talnolor.data.MatchingJourney
import de.talnolor.utils.concurrency.ControlledRunner
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.setEvent
import kotlinx.coroutines.launch

class MatchingJourneyViewModel(application: Application) : AndroidViewModel(application) {
    private val repository: MatchingJourneyRepository = ProviderFactory2.createConfiguredProvider(application)
    private val searchRunner = ControlledRunner<Unit>()

    private var initialLoad: Boolean = true
    val isInitialLoad get() = initialLoad

    private val _journeys = MutableLiveData<Result<List<MatchingJourney>>>()
    val journeys: LiveData<Result<List<MatchingJourney>>> = _journeys

    private val _loading = MutableLiveData(false)
    val loading: LiveData<Boolean> = _loading

    private val _selectedJourney = MutableLiveData<Event<MatchingJourney>>()
    val selectedJourney: LiveData<Event<MatchingJourney>> = _selectedJourney

    private val _close = MutableLiveData<Event<Unit>>()
    val close: LiveData<Event<Unit>> = _close

    private val _searching = MutableLiveData(false)
    val searching: LiveData<Boolean> = _searching

    fun searchJourneys(
        requestParams: RequestParameters,
        forceFilter: Boolean
    ) {
        // The flag is cleared as soon as a search starts, before any result arrives.
        initialLoad = false
        viewModelScope.launch {
            searchRunner.cancelPreviousThenRun {
                _loading.value = true
                try {
                    // With no requestFlow, the filter step is skipped and searching keeps its
                    // previous value.
                    repository.requestFlow?.let { requestFilter ->
                        requestFilter.setActive(
                            forceFilter || RequestFilter.RequestFilterUtils.isValidByDefault(
                                requestFilter
                            )
                        )
                        // A close event is emitted only when the filter turned active on its own,
                        // not when the caller forced it.
                        if (requestFilter.isActive && !forceFilter) _close.setEvent()
                        _searching.value = requestFilter.isActive
                    }
                    repository.findMatchingJourneys(requestParams).also {
                        _journeys.value = it
                        // Only a successful result holding exactly one journey triggers a
                        // selection event; empty or larger lists do not.
                        it.getOrNull()?.takeIf { list -> list.size == 1 }?.let { list ->
                            _selectedJourney.setEvent(list.first())
                        }
                    }
                } catch (e: Throwable) {
                    // Loading is reset before the exception is rethrown, so a failed or cancelled
                    // run never leaves the indicator on.
                    _loading.value = false
                    throw e
                }
                _loading.value = false
            }
        }
    }
}
