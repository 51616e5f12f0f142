/*
 * Holds one PushChangeFlags request and sends it through RequestSender when run is called.
 */
package app.core

import android.content.Context

class BlockingSendTask(
    private val context: Context,
    private val request: PushChangeFlags
) {
    suspend fun run(): Result<Any?> {
        return RequestSender.send(context, request)
    }
}
