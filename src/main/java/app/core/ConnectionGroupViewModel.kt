/*
 * Keeps the selected connection in LiveData, with the matching request params beside it, for the
 * screens that observe it.
 */
package app.core

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * Holds the connection (and its request) a screen shows, scoped to that screen.
 */
class ConnectionGroupViewModel : ViewModel() {
    private val selected = MutableLiveData<Connection?>()
    val selectedConnection: LiveData<Connection?> = selected
    var requestParams: ConnectionRequestParams? = null
        private set

    /**
     * The params are set first, so an observer woken by the new value already reads the matching
     * request.
     */
    fun setConnection(connection: Connection, params: ConnectionRequestParams?) {
        requestParams = params
        selected.value = connection
    }

    companion object {
        /**
         * The key holds the screen's identity hash, so each screen object gets its own model in
         * the activity's store.
         */
        @JvmStatic
        fun forScreen(activity: FragmentActivity, screen: Fragment): ConnectionGroupViewModel =
            ViewModelProvider(activity).get("ConnectionGroupViewModel:" + System.identityHashCode(screen), ConnectionGroupViewModel::class.java)
    }
}
