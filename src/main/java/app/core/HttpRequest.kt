/*
 * Builds and runs one HTTP request over HttpURLConnection, optionally through the platform's
 * HttpResponseCache. A request is created from a method and URL, and the companion's get operator
 * gives a GET request. After optional withCacheControl, execute opens the connection, sends any
 * body, and passes status, content type and a buffered body stream to a caller-supplied handler
 * whose result it returns. The request and its response are reported to RequestLogger under a
 * shared call id.
 */
package app.core

import android.content.Context
import android.net.Uri
import android.net.http.HttpResponseCache
import android.util.Log
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.utils.logger.RequestLogger
import java.io.BufferedInputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.Objects

class HttpRequest(
    private val method: TalnolorDataTypes.HttpMethod, url: String
) {

    private var urlBuilder = Uri.parse(url).buildUpon()
    private val headers = LinkedHashMap<String, String>()
    private var body = ByteArray(0)
    private var cacheEnabled = false

    /**
     * Any call turns caching on for this request, even with false. With true it also adds a
     * lower-cased Cache-Control header of max-age=0, which makes a cached response be revalidated
     * before use.
     */
    fun withCacheControl(cache: Boolean): HttpRequest {
        cacheEnabled = true
        if (cache) {
            headers["Cache-Control".lowercase(Locale.US)] = "max-age=0"
        }
        return this
    }

    @Throws(IOException::class)
    fun <T> execute(context: Context, handler: (status: Int, contentType: String, stream: InputStream) -> T): T {
        // The cache is installed at most once per process, limited to 10 MiB in a folder under the
        // app's cache directory.
        if (cacheEnabled && HttpResponseCache.getInstalled() == null) {
            HttpResponseCache.install(context.cacheDir.resolve("haf_http_cache"), 10L * 1024 * 1024)
            // Only connections that ask for it explicitly use the cache
            try {
                URL("http://127.0.0.1").openConnection().defaultUseCaches = false
            } catch (ex: IOException) {
                Log.w("URL", "unable to disable global caching", ex)
            }
        }
        val urlString = urlBuilder.toString()
        val startTime = System.currentTimeMillis()
        // Start time in milliseconds plus thread id gives the key that links the logged request to
        // its logged response.
        val callId = "${startTime}_${Thread.currentThread().id}"
        RequestLogger.instance.logRequest(context, startTime, callId, urlString, String(body, Charsets.UTF_8), method.name, headers.mapValues { listOf(it.value) })

        Objects.toString(method)

        val connection = UrlBuilder.openConnection(context, urlString) as HttpURLConnection
        // Connecting and reading fail with an IOException when they take longer than these limits.
        connection.connectTimeout = 15_000
        connection.readTimeout = 30_000
        connection.requestMethod = method.name
        for ((header, value) in headers) {
            connection.setRequestProperty(header, value)
        }
        // Set before any output or input, because HttpURLConnection rejects changes once it is
        // connected.
        connection.useCaches = cacheEnabled

        if (body.isNotEmpty()) {
            connection.doOutput = true
            connection.outputStream.use { os -> os.write(body) }
        }

        // When the logger returns a sink, the body is copied into it as the handler reads.
        // Otherwise the handler reads the connection stream directly.
        val stream = RequestLogger.instance.logResponse(context, callId, connection.headerFields)?.let {
            TeeInputStream(connection.inputStream, it)
        } ?: connection.inputStream

        // The stream is buffered with 8 KiB unless it already is, and use closes it after the
        // handler returns or throws.
        val ret = try {
            (stream as? BufferedInputStream ?: BufferedInputStream(stream, 8192)).use { bufferedStream ->
                handler(connection.responseCode, connection.getHeaderField("content-type"), bufferedStream)
            }
        } finally {
            val endTime = System.currentTimeMillis()
            val status = connection.responseCode

            if (cacheEnabled) {
                HttpResponseCache.getInstalled()?.run {
                    val hits = hitCount
                    val network = networkCount
                }
            }
        }

        return ret
    }

    /**
     * Lets callers write HttpRequest[url] for a GET request. JvmStatic also exposes get as a
     * static method to Java.
     */
    companion object Factory {
        @JvmStatic
        operator fun get(url: String) = HttpRequest(TalnolorDataTypes.HttpMethod.GET, url)
    }

}
