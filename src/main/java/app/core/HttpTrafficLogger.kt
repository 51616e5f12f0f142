/*
 * Logs one finished HTTP exchange, starting from its response. log reads the URL, text body,
 * method and headers of the response's request and passes them to RequestLogger. It then reads the
 * whole response body and logs it with the response headers. Both log calls carry the same group
 * id, so the entries can be matched.
 */
package app.core

import android.content.Context
import de.talnolor.utils.logger.RequestLogger
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsChannel
import io.ktor.client.statement.request
import io.ktor.http.content.TextContent
import io.ktor.util.toByteArray

class HttpTrafficLogger(private val context: Context) {
  suspend fun log(response: HttpResponse) {
    val timestamp = System.currentTimeMillis()
    // Ties the logged request to its response
    val requestGroupId = timestamp.toString() + "_" + Thread.currentThread().id

    val requestUrl = response.request.url.toString()
    // Only TextContent bodies are logged, and any other content gives null.
    val requestBody = (response.request.content as? TextContent)?.text
    val requestMethod = response.request.method.value
    val requestHeaders = response.request.headers.entries().associateBy({ it.key }, { it.value })
    RequestLogger.instance.logRequest(context, timestamp, requestGroupId, requestUrl, requestBody, requestMethod, requestHeaders)

    val contentByteArray = response.bodyAsChannel().toByteArray()

    val responseHeaders = response.headers.entries().associateBy({ it.key }, { it.value })
    RequestLogger.instance.logResponse(context, requestGroupId, contentByteArray, responseHeaders)
  }
}
