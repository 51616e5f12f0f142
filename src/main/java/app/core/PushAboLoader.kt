/*
 * Shows a loading message dialog on the main thread, then starts the connection search on the IO
 * dispatcher. The dialog's cancel listener wraps the same ConnectionAboTracker that is started.
 * Results go to a SearchResultListener.
 */
package app.core

import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PushAboLoader(
        private val aboManager: PushAboDetailsController,
        private val activity: FragmentActivity,
        private val connectionSource: ConnectionAboTracker,
        private val profileStore: NavigationTarget) {
    suspend fun load() {
        withContext(Dispatchers.Main) {
            PushAboDetailsController.showMessageDialog(aboManager, activity,
                    activity.getString(de.talnolor.android.R.string.haf_push_load_connection),
                    ReloaderCancelListener(connectionSource))
        }
        withContext(Dispatchers.IO) { connectionSource.start(aboManager.SearchResultListener(activity, profileStore)) }
    }
}
