/*
 * Models a time-window subscription whose window begins at reqParams.date and lasts
 * reqParams.period minutes. Both setters rebuild the window from the stored date and period, clamp
 * its length between the caller's minimum and maximum, and write date and period back. The date
 * must therefore be set before any setter or getter runs. As a data class, its equality uses only
 * reqParams.
 */
package de.talnolor.data

import app.core.AbstractMonitorSubscription
import app.core.CalendarTime
import app.core.ConnectionRequestParams
import app.core.RequestParamsProvider
import java.util.Calendar

data class IntervalPushAbo(override var reqParams: ConnectionRequestParams) : AbstractMonitorSubscription(), RequestParamsProvider {

    override var id = ""

    override fun createCopy(): AbstractMonitorSubscription {
        return copyTo(IntervalPushAbo(ConnectionRequestParams(reqParams)))
    }

    override val startLocationName: String
        get() = reqParams.start.name

    override val destinationLocationName: String
        get() = reqParams.target.name

    val aboDate: CalendarTime?
        get() = reqParams.date

    fun getIntervalBegin(): CalendarTime {
        // Throws NullPointerException when no date is set; aboDate returns the same value without
        // throwing.
        return reqParams.date!!
    }

    fun getIntervalEnd(): CalendarTime {
        return CalendarTime(reqParams.date!!).addMinutes(reqParams.period)
    }

    fun setIntervalBegin(begin: CalendarTime, maxperiod: Int, minperiod: Int) {
        // current interval end, moved onto the date of the new begin
        val intervalEndTime = CalendarTime(reqParams.date!!).addMinutes(reqParams.period)
        reqParams.date = begin
        intervalEndTime.setField(Calendar.YEAR, begin.getField(Calendar.YEAR))
        intervalEndTime.setField(Calendar.MONTH, begin.getField(Calendar.MONTH))
        intervalEndTime.setField(Calendar.DAY_OF_MONTH, begin.getField(Calendar.DAY_OF_MONTH))
        // an end before the begin belongs to the next day
        if (CalendarTime.isBeforeOther(intervalEndTime, begin)) {
            intervalEndTime.addHours(24)
        }
        // Example: a date of 08:00 and a period of 90 give an end of 09:30. A new begin of 23:00
        // moves that end to 09:30 the next day, a 630-minute gap, which a maxperiod of 240 clamps
        // to 240.
        if (intervalEndTime.diffMinutes(begin) > maxperiod) {
            reqParams.period = maxperiod
        } else if (intervalEndTime.diffMinutes(begin) < minperiod) {
            reqParams.period = minperiod
        } else {
            reqParams.period = intervalEndTime.diffMinutes(begin).toInt()
        }
    }

    fun setIntervalEnd(end: CalendarTime, maxperiod: Int, minperiod: Int) {
        // current interval start, moved onto the date of the new end
        val intervalStartTime = CalendarTime(reqParams.date!!)
        intervalStartTime.setField(Calendar.YEAR, end.getField(Calendar.YEAR))
        intervalStartTime.setField(Calendar.MONTH, end.getField(Calendar.MONTH))
        intervalStartTime.setField(Calendar.DAY_OF_MONTH, end.getField(Calendar.DAY_OF_MONTH))
        // a start after the end belongs to the previous day
        if (CalendarTime.isBeforeOther(end, intervalStartTime)) {
            intervalStartTime.addHours(-24)
        }
        // Here the end stays fixed and the begin moves. An end of 07:00 after a start of 08:00
        // pulls the start back to the previous day, giving a 1380-minute gap. A maxperiod of 240
        // then makes the new date 03:00.
        if (end.diffMinutes(intervalStartTime) > maxperiod) {
            reqParams.period = maxperiod
        } else if (end.diffMinutes(intervalStartTime) < minperiod) {
            reqParams.period = minperiod
        } else {
            reqParams.period = end.diffMinutes(intervalStartTime).toInt()
        }
        reqParams.date = CalendarTime(end).addMinutes(-reqParams.period)
    }

    fun setRequestParams(reqParams: ConnectionRequestParams) {
        // The request type is written onto the passed object itself before it is stored.
        reqParams.requestType = ConnectionRequestParams.RequestType.INTERVAL_PUSH
        this.reqParams = reqParams
    }
}
