/*
 * Runs a PushAboSync sync through a fresh HttpRequestTask and exposes its progress as a loading
 * flag and its messages as error events. The callback uses postValue, so its methods can be called
 * off the main thread.
 */
package app.core

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.postEvent

class LocationSearchViewModel : ViewModel() {
    private val loadingState = MutableLiveData(false)
    val loading: MutableLiveData<Boolean>
        get() = loadingState
    private val errorEvent = MutableLiveData<Event<CharSequence>>()
    val error: MutableLiveData<Event<CharSequence>>
        get() = errorEvent
    fun startSearch(context: Context) {
        // Starting again cancels the previous request first, so only the newest one is kept in
        // activeRequest.
        activeRequest?.cancel()
        val controller: HttpRequestTask = ControllerFactory.create(context)
        val pushAboSync = PushAboSync(context, controller)
        pushAboSync.sync(true, SearchCallback())
        activeRequest = controller
    }

    private var activeRequest: HttpRequestTask? = null

    private inner class SearchCallback : TaskCallbacks {
        override fun showProgress() {
            loadingState.postValue(false)
        }

        override fun showMessage(errormessage: CharSequence) {
            loadingState.postValue(false)
            // Loading is cleared and the message is wrapped in an Event through postEvent.
            errorEvent.postEvent(errormessage)
        }

        override fun onStart() {
            loadingState.postValue(true)
        }
    }
}
