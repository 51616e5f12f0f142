/*
 * Describes a connection history entry that carries its request parameters, an integer of roles,
 * an expiry check and a request time; the source-retained IntDef lets Android lint limit role
 * arguments to the two constants.
 */
package de.talnolor.data.history

import androidx.annotation.IntDef
import app.core.CalendarTime
import app.core.Connection
import app.core.ConnectionRequestParams

interface ConnectionHistoryItem : HistoryItem<Connection> {

    companion object {
        const val ROLE_ACTIVE = 1
        const val ROLE_SAVED_TRIP = 2
    }

    @Retention(AnnotationRetention.SOURCE)
    @IntDef(value = [ROLE_ACTIVE, ROLE_SAVED_TRIP])
    annotation class ConnectionRoles

    val request: ConnectionRequestParams

    fun getRoles(): Int

    fun hasRoles(@ConnectionRoles roles: Int): Boolean

    fun isExpired(): Boolean

    fun getRequestTimestamp(): CalendarTime
}
