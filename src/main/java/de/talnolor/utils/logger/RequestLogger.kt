package de.talnolor.utils.logger

import android.content.Context
import androidx.lifecycle.LiveData
import java.io.IOException
import java.io.OutputStream

/**
 * Base class to collect Requests and their Responses
 */
abstract class RequestLogger {


    /**
     * Get a RequestLogEntry as soon as it was identified by the ids
     */
    abstract fun getRequest(context: Context, requestId: String): RequestLogEntry


    /**
     * Print the request onto the logger
     */
    abstract fun logRequest(context: Context, requestTime: Long, requestId: String, url: String, requestBody: String?, httpMethod: String, headers: Map<String, List<String>>?)

    /**
     * Allow to write the response into an OutputStream
     */
    @Throws(IOException::class)
    abstract fun logResponse(context: Context, requestId: String, headers: Map<String, List<String>>?): OutputStream?

    /**
     * Print the response onto the logger as soon as it exists
     */
    abstract fun logResponse(context: Context, requestId: String, data:ByteArray, headers: Map<String, List<String>>?)

    /**
     * Get a list of all the request. Should lead to reload the list of all logged requests.
     */
    abstract val requestsList: LiveData<Array<String>>

    /**
     * Refresh and Reprint the RequestList.
     */
    abstract fun refreshLogsList(context: Context)


    /**
     * Open a [RequestLogEntry] in an activity / dialog or similar
     */
    abstract fun open(context: Context, entry: RequestLogEntry)


    /**
     * Share a given list of [RequestLogEntry]s.
     */
    abstract fun share(context: Context, headerText: String, entries: Array<RequestLogEntry>, compact: Boolean)

    companion object {
        // Lets Java callers reach instance as a static member. Reading it before init throws
        // UninitializedPropertyAccessException.
        @JvmStatic
        lateinit var instance: RequestLogger
            // Only init can assign the logger.
            private set

        /**
         * Initialize the Logger. You cannot change the Logger. Once it is set, it will be fixed.
         *
         * @param logger the logger to be visible in the app.
         */
        @JvmStatic
        fun init(logger: RequestLogger) {
            // A second call always throws, even when it passes the same logger again, so the first
            // logger stays for the life of the process.
            if (Companion::instance.isInitialized) throw IllegalStateException("Already initialized")
            Companion.instance = logger
        }
    }
}
