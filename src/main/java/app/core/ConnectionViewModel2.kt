/*
 * Runs connection searches against an online data source in viewModelScope and exposes the outcome
 * as one-shot LiveData events plus two loading flags. connect, disconnect and sendRequest each
 * pick a flag and pass a request lambda to loadConnection. loadConnection runs it through a
 * ControlledRunner, so a new request cancels the one still running. Successful results go to
 * connectionEventsData and failures to errorEventsData.
 */
package app.core

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import de.talnolor.utils.concurrency.ControlledRunner
import de.talnolor.utils.livedata.Event

import kotlinx.coroutines.launch

class ConnectionViewModel2(application: Application): AndroidViewModel(application) {

    private val _connectionEvents = MutableLiveData<Event<Connection>?>(null)
    val connectionEventsData = _connectionEvents
    private val _errorEvents = MutableLiveData<Event<Throwable>?>(null)
    val errorEventsData = _errorEvents

    /* loading data */
    private val _connectLoading = MutableLiveData(false)
    val connectLoadingData = _connectLoading
    private val _disconnectLoading = MutableLiveData(false)
    val disconnectLoadingData = _disconnectLoading

    private val onlineDataSource = createOnlineDataSource(application)
    /**
     * All three entry points share this runner, so any new request cancels the previous one no
     * matter which method started it.
     */
    private val requestRunner = ControlledRunner<Unit>()

    fun connect(connection: Connection) {
        val loadingState = _connectLoading

        this.viewModelScope.launch {
            loadConnection(loadingState) { it.searchDefault(connection) }
        }
    }

    fun disconnect(connection: Connection) {
        val loadingState = _disconnectLoading

        this.viewModelScope.launch {
            // This toggles disconnectLoadingData rather than connectLoadingData while the request
            // runs.
            loadConnection(loadingState) { it.searchDefault(connection) }
        }
    }


    fun sendRequest(request: ConnectionRequestParams, originalConnection: Connection, position: Int, forward: Boolean, count: Int) {
        val loadingState = _connectLoading
        this.viewModelScope.launch {
            loadConnection(loadingState) {
                // When forward is true, loadMoreConnections is used, and otherwise
                // searchConnectionsPage; both get the same request, connection, position and
                // count.
                if (forward) {
                    it.loadMoreConnections(request, originalConnection, position, count)
                } else {
                    it.searchConnectionsPage(request, originalConnection, position, count)
                }
            }
        }
    }

    /* runs the request on the online data source and publishes its result or error */
    private suspend fun loadConnection(loadingState: MutableLiveData<Boolean>, request: suspend (ConnectionDataSource) -> Result<Connection>) {
        requestRunner.cancelPreviousThenRun {
            // postValue can be called from any thread, so these updates do not depend on which
            // thread the runner uses.
            loadingState.postValue(true)
            try {
                request(onlineDataSource)
                    .onSuccess { _connectionEvents.postValue(Event(it)) }
                    .onFailure { _errorEvents.postValue(Event(it)) }
            } finally {
                // The flag goes back to false after the result or error has been posted, or when the request is cancelled.
                loadingState.postValue(false)
            }
        }
    }

}
