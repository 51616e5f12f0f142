package de.talnolor.utils

import app.core.CalendarTime
import app.core.Connection
import app.core.JourneyStopItem
import app.core.ListIndexFinder
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Date conversions for feed dates.
 */
object CalendarUtils {
    private val rfc822Patterns = arrayOf(
        "EEE, d MMM yyyy HH:mm:ss Z", "EEE, d MMM yyyy HH:mm Z", "d MMM yyyy HH:mm:ss Z", "d MMM yyyy HH:mm Z"
    )

    /** An RFC 822 date such as "Tue, 15 Dec 2026 05:30:00 +0100", or null if it is not one. */
    @JvmStatic
    fun convRFC822ToMyCalendar(text: String?): CalendarTime? {
        val value = text?.trim()?.takeIf { it.isNotEmpty() } ?: return null
        for (pattern in rfc822Patterns) {
            try {
                return SimpleDateFormat(pattern, Locale.US).parse(value)?.let { CalendarTime(it.time) }
            } catch (e: ParseException) {
            }
        }
        return null
    }

    /** Departure (or arrival) of the section as a date: the connection's date with the stop's time, realtime first. */
    @JvmStatic
    fun getSectionCalendar(connection: Connection, section: JourneyStopItem, departure: Boolean): CalendarTime =
        connection.fares.withTimeOfDay(
            ListIndexFinder.getRealtimeTime(if (departure) section.toStop else section.fromStop, departure)
        )

    /** An HHmm value (time or duration) in minutes, e.g. 130 gives 90. */
    @JvmStatic
    fun getTimeInMinutes(hhmm: Int): Int = hhmm / 100 * 60 + hhmm % 100

    /** Minutes from the second HHmm time to the first. */
    @JvmStatic
    fun getTimeDiff(hhmm: Int, other: Int): Int = getTimeInMinutes(hhmm) - getTimeInMinutes(other)
}
