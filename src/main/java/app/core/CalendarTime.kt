/*
 * Wraps a mutable Joda date-time in the default zone and offers field access in java.util.Calendar
 * terms, ISO and pattern formatting, comparisons and arithmetic that changes the value in place.
 * The setters and add methods change the shared dateTime and return the same instance, so a caller
 * that needs a separate value copies first, with the copy constructor or copyPlusOneHour. The
 * companion's comparison helpers all pass exact false to compareWithPrecision, so two times within
 * the same minute count as equal. A (days, hhmm) pair counts days from REFERENCE_DATE;
 * daysSince1979 and withTimeOfDay convert back into that form.
 */
package app.core

import android.text.format.DateUtils
import de.talnolor.utils.DateTimeUtils
import java.util.Calendar
import java.util.Locale
import kotlin.jvm.JvmStatic
import org.joda.time.DateTime
import org.joda.time.DateTimeComparator
import org.joda.time.DateTimeFieldType
import org.joda.time.DateTimeZone
import org.joda.time.Days
import org.joda.time.MutableDateTime
import org.joda.time.base.BaseDateTime
import org.joda.time.chrono.LenientChronology
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.ISODateTimeFormat

@Suppress("TooManyFunctions")
class CalendarTime {
    companion object {
        // day 0 of the day count used by the (days, time) constructor and daysSince1979
        @JvmField
        val REFERENCE_DATE = DateTime(1979, 12, 31, 0, 0)

        /**
         * The four checks against now read DateTimeUtils.newDateTime() at minute precision, so a
         * time earlier in the current minute counts as at now, not before it.
         */
        @JvmStatic
        fun isBeforeNow(date: CalendarTime): Boolean {
            return date.compareWithPrecision(DateTimeUtils.newDateTime(), false) < 0
        }

        @JvmStatic
        fun isAtOrBeforeNow(date: CalendarTime): Boolean {
            return date.compareWithPrecision(DateTimeUtils.newDateTime(), false) <= 0
        }

        @JvmStatic
        fun isAfterNow(date: CalendarTime): Boolean {
            return date.compareWithPrecision(DateTimeUtils.newDateTime(), false) > 0
        }

        @JvmStatic
        fun isAtOrAfterNow(date: CalendarTime): Boolean {
            return date.compareWithPrecision(DateTimeUtils.newDateTime(), false) >= 0
        }

        @JvmStatic
        fun isBeforeOther(date: CalendarTime, other: CalendarTime): Boolean {
            return date.isBeforeWithPrecision(other, false)
        }

        @JvmStatic
        fun isAtOrAfter(date: CalendarTime, other: CalendarTime): Boolean {
            return date.compareWithPrecision(other.dateTime, false) >= 0
        }

        @JvmStatic
        fun isAtOrBefore(date: CalendarTime, other: CalendarTime): Boolean {
            return date.compareWithPrecision(other.dateTime, false) <= 0
        }

        @JvmStatic
        fun isAfter(date: CalendarTime, other: CalendarTime): Boolean {
            return date.compareWithPrecision(other.dateTime, false) > 0
        }

        @JvmStatic
        fun formatPattern(date: CalendarTime, pattern: String): String {
            return date.formatWithLocale(pattern, Locale.getDefault())
        }

        /**
         * Joda's getOffset gives milliseconds, taken at the date's own instant, so daylight saving
         * at that moment is included.
         */
        @JvmStatic
        fun zoneOffsetOf(date: CalendarTime): Int {
            return date.getZoneOffset(date.dateTime.getMillis())
        }

        @JvmStatic
        fun parse(text: String): CalendarTime = Parser.parse(text)
    }

    /**
     * toMutableDateTime makes a new mutable copy, so later in-place changes never reach the
     * caller's DateTime.
     */
    constructor(date: DateTime) {
        dateTime = date.toMutableDateTime()
    }

    constructor() : this(DateTimeUtils.newDateTime())

    constructor(timeInMillis: Long) : this(DateTime(timeInMillis))

    /**
     * Hours of 24 or more roll into the day count. For example days 3 and time 2530 give
     * plusDays(3 + 1), hour 2530 % 2400 / 100 = 1 and minute 30, so four days after REFERENCE_DATE
     * at 01:30, with seconds 0.
     */
    constructor(days: Int, time: Int) : this(
        REFERENCE_DATE.plusDays(days + time / 2400)
            .withHourOfDay(time % 2400 / 100)
            .withMinuteOfHour(time % 100)
    )

    constructor(cal: CalendarTime) : this(DateTime(cal.dateTime))

    @JvmField
    val dateTime: MutableDateTime

    /**
     * Switching to a lenient chronology first lets out-of-range values roll over instead of
     * throwing, so MINUTE 75 on 10:00 gives 11:15. MONTH takes Joda's 1 to 12 and DAY_OF_WEEK
     * takes Monday 1 to Sunday 7. A field not listed is ignored.
     */
    fun setField(field: Int, value: Int): CalendarTime {
        if (dateTime.chronology !is LenientChronology) {
            dateTime.chronology = LenientChronology.getInstance(dateTime.chronology)
        }
        when (field) {
            Calendar.YEAR -> dateTime.year = value
            Calendar.MONTH -> dateTime.monthOfYear = value
            Calendar.DAY_OF_MONTH -> dateTime.dayOfMonth = value
            Calendar.DAY_OF_WEEK -> dateTime.dayOfWeek = value
            Calendar.HOUR_OF_DAY -> dateTime.hourOfDay = value
            Calendar.MINUTE -> dateTime.minuteOfHour = value
            Calendar.SECOND -> dateTime.secondOfMinute = value
            Calendar.MILLISECOND -> dateTime.millisOfSecond = value
        }
        return this
    }

    /**
     * Returns a new instance on the same day with seconds at 0. Through the (days, time)
     * constructor, 2530 lands at 01:30 on the next day.
     */
    fun withTimeOfDay(hhmm: Int) = CalendarTime(daysSince1979, hhmm)

    /**
     * Unlike setField, a field not listed here throws.
     */
    fun getField(field: Int): Int {
        when (field) {
            Calendar.YEAR -> return dateTime.year
            Calendar.MONTH -> return dateTime.monthOfYear
            Calendar.DAY_OF_MONTH -> return dateTime.dayOfMonth
            Calendar.DAY_OF_WEEK -> return dateTime.dayOfWeek
            Calendar.HOUR_OF_DAY -> return dateTime.hourOfDay
            Calendar.MINUTE -> return dateTime.minuteOfHour
            Calendar.SECOND -> return dateTime.secondOfMinute
            Calendar.MILLISECOND -> return dateTime.millisOfSecond
            else -> throw IllegalArgumentException()
        }
    }

    /**
     * 14:05 gives 1405, the form the (days, time) constructor and withTimeOfDay read.
     */
    val timeOfDayHHmm: Int
        get() = getField(Calendar.HOUR_OF_DAY) * 100 + getField(Calendar.MINUTE)

    fun formatDateTime(withSeconds: Boolean): String = (if (withSeconds) ISODateTimeFormat.dateHourMinuteSecond() else ISODateTimeFormat.dateHourMinute()).print(dateTime)

    fun formatHourMinute(): String = ISODateTimeFormat.hourMinute().print(dateTime)

    fun formatWithPattern(pattern: String): String {
        return formatPattern(this, pattern)
    }

    fun toIsoDateTimeString(): String = ISODateTimeFormat.dateTime().print(dateTime)

    fun toIsoDateString(): String = ISODateTimeFormat.date().print(dateTime)

    fun formatWithLocale(pattern: String, locale: Locale): String {
        return DateTimeFormat.forPattern(pattern).withLocale(locale).print(dateTime)
    }

    // with exact == false, seconds and milliseconds are ignored
    fun compareWithPrecision(other: BaseDateTime?, exact: Boolean): Int {
        // The comparator ignores fields below minuteOfHour when given that limit and compares all
        // fields when given null. Joda reads a null other as now.
        return DateTimeComparator.getInstance(if (exact) null else DateTimeFieldType.minuteOfHour()).compare(dateTime, other)
    }

    fun isBeforeWithPrecision(other: CalendarTime, exact: Boolean): Boolean {
        return compareWithPrecision(other.dateTime, exact) < 0
    }

    fun isAtOrAfterOther(other: CalendarTime): Boolean {
        return CalendarTime.isAtOrAfter(this, other)
    }

    fun isAtOrBeforeOther(other: CalendarTime): Boolean {
        return CalendarTime.isAtOrBefore(this, other)
    }

    fun isAfterOther(other: CalendarTime): Boolean {
        return CalendarTime.isAfter(this, other)
    }

    /**
     * Compares to the millisecond, unlike isBefore and the companion helpers.
     */
    fun compareWith(other: CalendarTime) = dateTime.compareTo(other.dateTime)

    fun isBefore(other: CalendarTime): Boolean {
        return isBeforeWithPrecision(other, false)
    }

    /**
     * Changes only the copy, so this instance keeps its time.
     */
    fun copyPlusOneHour() = CalendarTime(DateTime(dateTime)).apply { dateTime.addHours(1) }

    // milliseconds since 1970-01-01 00:00:00 UTC
    val millis: Long
        get() = dateTime.millis

    // minutes relative to now
    fun minutesFromNow(): Long = dateTime.getMillis() / DateUtils.MINUTE_IN_MILLIS -
        DateTimeUtils.currentTimeMillis / DateUtils.MINUTE_IN_MILLIS

    fun addMinutes(minutes: Int) = apply { dateTime.addMinutes(minutes) }

    // minutes relative to another point in time
    fun diffMinutes(other: CalendarTime) = millis / DateUtils.MINUTE_IN_MILLIS - other.millis / DateUtils.MINUTE_IN_MILLIS

    fun setMillis(millis: Long) = apply { dateTime.setMillis(millis) }

    fun addHours(hours: Int) = apply { dateTime.addHours(hours) }

    fun getZoneOffset(millis: Long) = dateTime.zone.getOffset(millis)

    fun getCurrentZoneOffset() = getZoneOffset(millis)

    fun addDays(days: Int) = apply { dateTime.addDays(days) }

    /**
     * Adds 60 seconds, so seconds and milliseconds stay as they were.
     */
    fun addOneMinute() = apply { dateTime.addSeconds(60) }

    /**
     * Counts whole days from REFERENCE_DATE to the start of this day, so the time of day has no
     * effect. Four days later at 13:00 gives 4.
     */
    val daysSince1979: Int
        get() = Days.daysBetween(REFERENCE_DATE, dateTime.toDateTime().withTimeAtStartOfDay()).days

    /**
     * Joda equality needs the same millisecond and the same chronology, zone included, and
     * hashCode follows the same value.
     */
    override operator fun equals(other: Any?): Boolean {
        return (other is CalendarTime) && (other.dateTime == this.dateTime)
    }

    override fun hashCode(): Int = dateTime.hashCode()

    fun toJodaDateTime(): DateTime = dateTime.toDateTime()

    /**
     * ISO date with hours and minutes, without seconds or zone.
     */
    override fun toString(): String {
        return formatDateTime(false)
    }

    object Parser {
        @JvmStatic
        fun parse(text: String): CalendarTime {
            // Reads an ISO local date with an optional time in the default zone. Text without a
            // time gives the start of that day, and text the parser does not accept throws.
            val dateTime = ISODateTimeFormat.localDateOptionalTimeParser().withZone(DateTimeZone.getDefault())
                .parseDateTime(text)
            return CalendarTime(dateTime)
        }
    }
}
