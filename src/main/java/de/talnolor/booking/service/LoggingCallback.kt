package de.talnolor.booking.service

/**
 * Receives each request and response of the booking service, paired by their id.
 */
interface LoggingCallback {
    fun logRequest(timeMillis: Long, id: String, url: String, payload: String?, method: String, headers: Map<String, List<String>>)

    fun logResponse(id: String, payload: ByteArray, headers: Map<String, List<String>>)
}
