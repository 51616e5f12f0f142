/*
 * Turns a search data source into screen state for the route search UI. The data source is chosen
 * from the configured search method. Its load states are shared as one StateFlow and mapped into
 * streams for error, loading, can-search and has-result. Request parameters live in an observable
 * params holder: changing the search time writes into it and then resubmits the stored request.
 * observeLocation turns one filter of the current connection into a stream of intents, each
 * re-verified by the data source once the consumer releases the previous one.
 */
package app.core


import android.app.Application
import android.os.Bundle

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope

import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.data.history.HistoryItem
import de.talnolor.data.history.SmartLocation
import de.talnolor.utils.viewmodel.BundledAndroidViewModel

import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore

class KidsNavigateViewModel(
    application: Application,
    arguments: Bundle
) : BundledAndroidViewModel(application, arguments) {

    /**
     * Fixed for the ViewModel's lifetime, and every search action below delegates to it.
     */
    private val dataSource: ConnectionRequestViewModel = SearchDataSourceFactory.createDataSource(
        application,
        AppConfig.getInstance().searchMethod
    )

    /**
     * Lazily starts collecting errors on the first subscriber and keeps going until viewModelScope
     * is cancelled; before the first emission, readers see a default LoadState2().
     */
    val state: StateFlow<LoadState2> = dataSource.getErrors().stateIn(
        scope = viewModelScope,
        started = SharingStarted.Lazily,
        initialValue = LoadState2()
    )

    /**
     * These wrappers are cold, so each collector collects state on its own and first receives a
     * value derived from the current state.
     */
    val errorMessages: Flow<String?> = ErrorMessageFlow(state)
    val isLoading: LiveData<Boolean> = LoadingFlow(state).asLiveData()
    val canSearch: Flow<Boolean> = CanSearchFlow(state)
    val hasResult: Flow<Boolean> = HasResultFlow(state)

    val requestStateOf = ConnectionRequestParamsViewModel(
        ObservableParams(ConnectionRequestStore.getConnectionRequest()) {
            ConnectionRequestParams(it)
        }
    )
    val requestLiveData = requestStateOf.data

    val quickAccessItems: LiveData<List<HistoryItem<SmartLocation>>> =
        History.getQuickAccessLocationHistory().getLiveItems()

    val resultLiveData = AvatarStore.forContext(application).currentAvatar

    val searchTime: ConnectionDateParams
        get() {
            // Without params this falls back to CalendarTime(), and isDepart becomes false.
            val requestParams = requestStateOf.data.value
            return ConnectionDateParams(
                requestParams?.getDate() ?: CalendarTime(),
                requestParams?.isDepart == true
            )
        }

    fun clearSearch() {
        dataSource.refresh()
    }

    fun resetSearch() {
        dataSource.load()
    }

    fun refreshData() {
        dataSource.reset()
    }

    /**
     * Does nothing while no request params are stored.
     */
    fun reloadLastRequest() {
        requestStateOf.data.value?.let { params ->
            dataSource.setConnection(params)
        }
    }

    fun updateSearchTime(value: ConnectionDateParams) {
        viewModelScope.launch {
            requestStateOf.update { request ->
                request.setDepart(value.isDeparture)
                request.setDate(value.date)
            }
            // Runs only after update returns, so it submits whatever params data holds at that
            // point.
            reloadLastRequest()
        }
    }

    fun searchRoute(start: Location, end: Location) {
        viewModelScope.launch {
            RouteLocationsUpdate(this@KidsNavigateViewModel, start, end).update()
        }
    }

    internal fun observeLocation(index: Int): Flow<ConnectionIntent> = channelFlow {
        // With no connection or no filter at index, the channel closes at once and collectors get
        // an empty flow.
        val connection = state.value.connection?.getFilterAt(index) ?: run {
            close()
            return@channelFlow
        }

        // One permit with one already acquired leaves zero available, so the loop's first acquire
        // waits until the first intent's callback runs: intent A is sent, the consumer releases, B
        // is verified and sent, then the loop waits on B.
        val mutex = Semaphore(1, 1)
        var currentConnection = connection

        launch {
            send(ConnectionIntent(currentConnection, null) { mutex.release() })
            while (isActive) {
                // Each new request waits until the previously sent intent released the permit
                mutex.acquire()
                val result = dataSource.verifyConnection(connection)
                // On failure the last known connection is kept and the exception message is
                // attached; on success the message is null.
                currentConnection = result.getOrNull() ?: currentConnection
                send(ConnectionIntent(currentConnection, result.exceptionOrNull()?.message) { mutex.release() })
            }
        } ?: close()

        // Keeps the channel open until the collector cancels, which also cancels the launched
        // loop.
        awaitClose()
    }

    private class ErrorMessageFlow(
        private val flow: Flow<LoadState2>
    ) : Flow<String?> {
        override suspend fun collect(collector: FlowCollector<String?>) {
            // Emits null whenever the state carries no error.
            flow.collect { state -> 
                collector.emit(state.error?.peek()?.message)
            }
        }
    }

    private class LoadingFlow(
        private val flow: Flow<LoadState2>
    ) : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            flow.collect { state -> collector.emit(state.loading) }
        }
    }

    private class CanSearchFlow(
        private val flow: Flow<LoadState2>
    ) : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            // Loading with a connection present yields false, and so does a finished load without
            // a connection.
            flow.collect { state -> collector.emit(!state.loading && state.connection != null) }
        }
    }

    private class HasResultFlow(
        private val flow: Flow<LoadState2>
    ) : Flow<Boolean> {
        override suspend fun collect(collector: FlowCollector<Boolean>) {
            // Ignores loading, so a state that has a connection and no error gives true even
            // mid-load.
            flow.collect { state -> collector.emit(state.error == null && state.connection != null) }
        }
    }
}
