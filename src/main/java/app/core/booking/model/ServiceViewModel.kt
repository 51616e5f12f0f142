package app.core.booking.model

import android.app.Application
import android.content.Context
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.core.booking.api.ServiceResult
import de.talnolor.utils.livedata.Event
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Base of the view models that talk to a booking service: a loading flag while a call runs and the
 * last error message as an event.
 */
open class ServiceViewModel<S>(application: Application, val service: S) : AndroidViewModel(application) {

    val appContext: Context
        get() = getApplication()

    private val _loading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> = _loading

    private val _error = MutableLiveData<Event<CharSequence>?>()
    val error: LiveData<Event<CharSequence>?> = _error

    fun resetError() {
        _error.value = null
    }

    fun handleError(message: CharSequence) {
        _error.postValue(Event(message))
    }

    fun handleError(exception: Exception) {
        handleError(exception.message ?: exception.toString())
    }

    fun handleError(result: ServiceResult.ServiceError) {
        handleError(result.exception)
    }

    /** Runs [block] in the view model's scope with [loading] set while it runs. */
    fun launchWithLoadingIndicator(block: suspend () -> Unit): Job = viewModelScope.launch {
        _loading.value = true
        try {
            block()
        } finally {
            _loading.value = false
        }
    }
}
