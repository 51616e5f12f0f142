/*
 * Fetches server info through the repository and passes the result to a Java-style callback.
 */
package app.core

import android.content.Context
import de.talnolor.utils.JavaResultCallback
import de.talnolor.utils.notifyJava

class SuspendResultNotifier(private val context: Context, private val callback: JavaResultCallback<Unit>) {
    
    /**
     * Must run inside a coroutine.
     */
    suspend fun run() {
        val serverInfo = TalnolorServerInfoRepository.ensureServerInfo(context)
        serverInfo.notifyJava(callback)
    }
}
