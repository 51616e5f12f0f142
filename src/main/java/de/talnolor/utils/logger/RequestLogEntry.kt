/*
 * Holds one request and, once it arrives, its response in a single value. equals and hashCode are
 * written by hand so the ByteArray response is compared by content, not by array identity as the
 * generated data class members would do. Both leave out time, so entries differing only in time
 * are equal.
 */
package de.talnolor.utils.logger

/**
 * Object containing information about a request and optionally the response in a single class.
 */
data class RequestLogEntry(
        val id: String,
        val time: String,
        val requestBody: String?,
        val httpMethod: String,
        val requestHeaders: Map<String, String?>?,
        var response: ByteArray? = null,
        var responseHeaders: Map<String, String?>? = null,
        val url: String) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as RequestLogEntry

        if (id != other.id) return false
        if (url != other.url) return false
        if (requestBody != other.requestBody) return false
        if (httpMethod != other.httpMethod) return false
        if (requestHeaders != other.requestHeaders) return false
        // Two null responses match; a null response never matches a non-null one.
        if (response != null) {
            if (other.response == null) return false
            if (!response.contentEquals(other.response)) return false
        } else if (other.response != null) return false
        if (responseHeaders != other.responseHeaders) return false

        return true
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + url.hashCode()
        result = 31 * result + (requestBody?.hashCode() ?: 0)
        result = 31 * result + httpMethod.hashCode()
        result = 31 * result + (requestHeaders?.hashCode() ?: 0)
        // contentHashCode keeps hashes consistent with contentEquals above; because response is a
        // var, assigning it changes the hash.
        result = 31 * result + (response?.contentHashCode() ?: 0)
        result = 31 * result + (responseHeaders?.hashCode() ?: 0)
        return result
    }
}
