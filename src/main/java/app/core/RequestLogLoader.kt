/*
 * Reads the logged request for requestId on the IO dispatcher and stores it in the activity's view
 * model; load is suspending, so callers need a coroutine.
 */
package app.core

import de.talnolor.app.debug.LogDetailsActivity
import de.talnolor.utils.logger.RequestLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RequestLogLoader(val activity: LogDetailsActivity, private val requestId: String) {

    suspend fun load() {
        withContext(Dispatchers.IO) {
            LogDetailsActivity.getViewModel(activity).setEntry(
                RequestLogger.instance.getRequest(activity, requestId)
            )
        }
    }

}
