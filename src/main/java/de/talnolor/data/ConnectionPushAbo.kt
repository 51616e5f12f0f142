/*
 * Presents one connection and its request parameters as a push subscription. It answers the
 * location, date and weekday queries from the connection's stops and operation days, and takes
 * only the start date from reqParams. As a data class, its equality and hashing cover only
 * connection and reqParams.
 */
package de.talnolor.data

import app.core.AbstractMonitorSubscription
import app.core.CalendarTime
import app.core.Connection
import app.core.ConnectionRequestParams
import app.core.RequestParamsProvider
import app.core.WeekdayCountProvider

data class ConnectionPushAbo(var connection: Connection, override var reqParams: ConnectionRequestParams) : AbstractMonitorSubscription(), RequestParamsProvider, WeekdayCountProvider {

    var isNavigationAbo = false

    /**
     * Both checksum fields are read from the connection once, at construction; assigning a new
     * connection later leaves them unchanged.
     */
    var checksum: String? = connection.fareKey
    var checksumAnyDay: String? = connection.shareUrl
    override var id = ""

    override fun createCopy(): AbstractMonitorSubscription {
        // The copy holds the same connection object, so its checksum fields come from that
        // connection and not from this instance.
        val copy = ConnectionPushAbo(connection, ConnectionRequestParams(reqParams))
        copy.isNavigationAbo = isNavigationAbo
        return copyTo(copy)
    }

    override val startLocationName: String
        get() = connection.fromStop.location.name

    override val destinationLocationName: String
        get() = connection.toStop.location.name

    override val operationDaysText: String?
        get() = connection.operationDays.id

    override val aboStartDate: CalendarTime?
        get() = reqParams.date

    override val timetableBegin: CalendarTime?
        get() = connection.operationDays.startStop

    override val timetableEnd: CalendarTime?
        get() = connection.operationDays.endStop

    override val selectableWeekdaysBitfield: String
        get() = connection.operationDays.name
}
