/*
 * Push message for one subscription. It counts as new until timestamp reaches or passes the
 * received time.
 */
package de.talnolor.data

import app.core.CalendarTime

data class PushEvent(
        val aboId: String,
        val received: CalendarTime,
        val message: String
) {
    var id = 0
    var timestamp: CalendarTime? = null

    val isNew: Boolean
        get() {
            return !(timestamp != null && timestamp!!.millis >= received.millis)
        }

}
