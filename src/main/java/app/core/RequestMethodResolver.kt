/*
 * Finds the request method of a logged request and stores it in a shared ObjectRef. The caller
 * reads the ref after resolve() returns.
 */
package app.core

import android.net.Uri
import de.talnolor.utils.logger.RequestLogger
import kotlin.jvm.internal.Ref

class RequestMethodResolver(val provider: RequestLogAdapter,
    val request: RequestLogAdapter.LogFileEntry,
    val methodRef: Ref.ObjectRef<String>) {
    fun resolve() {
        val loggedRequest = RequestLogger.instance.getRequest(
                provider.context,
                request.filename
            )
        val uri = Uri.parse(loggedRequest.url)
        // The hciMethod query parameter wins. Without it the URL's host is used, and with neither
        // the ref gets an empty string.
        methodRef.element = uri.getQueryParameter("hciMethod") ?: uri.host ?: ""
    }
}
