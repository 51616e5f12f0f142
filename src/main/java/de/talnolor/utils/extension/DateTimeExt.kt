/*
 * Builds localized date and time texts for Joda DateTime values as deferred Text objects, which
 * become strings once a Context is supplied. getDateText picks a pattern resource by format type
 * and prints the date in the Context's locale. For yesterday, today or tomorrow it wraps that
 * absolute date in a relative label. getTimeText chooses a 24-hour or 12-hour pattern from
 * MainConfig and adds an am/pm resource in the 12-hour case. The String variants resolve these
 * texts against the given Context.
 */
@file:JvmName("DateTimeExt")

package de.talnolor.utils.extension

import android.content.Context
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.utils.DateTimeUtils
import de.talnolor.utils.Text
import de.talnolor.utils.plus
import org.joda.time.DateTime
import org.joda.time.Days
import org.joda.time.format.DateTimeFormat

fun DateTime.getDateText(
        format: DateFormatType = DateFormatType.NORMAL,
        alwaysAbsoluteDate: Boolean = false,
        preferRelativeOnly: Boolean = false
): Text {

    // Any format not listed here, NORMAL included, falls back to the plain date pattern resource.
    val formatStringText = when (format) {
        DateFormatType.DESCRIPTION -> Text.FromResource(R.string.haf_descr_date_format)
        DateFormatType.SHORT -> Text.FromResource(R.string.haf_date_format_short)
        DateFormatType.SHORT_NODAY -> Text.FromResource(R.string.haf_date_format_short_noday)
        DateFormatType.VERY_SHORT -> Text.FromResource(R.string.haf_date_format_xshort)
        DateFormatType.LONG -> Text.FromResource(R.string.haf_date_format_long)
        else -> Text.FromResource(R.string.haf_date_format)
    }

    // Formatting waits for a Context: the lambda reads the resolved pattern from parts and prints
    // this date with that Context's locale.
    var dateText: Text = Text.Combine(arrayOf(formatStringText)) { context, parts ->
        val formatString = parts.first().toString()
        val locale = context.resources.configuration.locale
        DateTimeFormat.forPattern(formatString)
                .withLocale(locale)
                .print(this)
    }

    // This skips the relative check, so even a date that is today shows only its absolute form.
    if (alwaysAbsoluteDate) {
        return dateText
    }

    // Counts whole calendar days from now to this date, ignoring time of day: today 23:50 against
    // tomorrow 00:10 gives 1. Values other than -1, 0 or 1 keep the plain absolute text.
    val days = Days.daysBetween(DateTimeUtils.newDateTime().toLocalDate(), toLocalDate()).getDays()
    when (days) {
        -1 -> {
            // Both layouts get the label and the absolute date. preferRelativeOnly picks the _cont
            // label and the relative-only layout instead of the combined one.
            val resString = if (preferRelativeOnly) R.string.haf_date_yesterday_cont else R.string.haf_date_yesterday
            val combinedText = Text.FromResource(resString)
            dateText = if (preferRelativeOnly) {
                Text.FromResource(R.string.haf_date_format_prefer_relative_only, combinedText, dateText)
            } else {
                Text.FromResource(R.string.haf_date_format_combined, combinedText, dateText)
            }
        }
        0 -> {
            val resString = if (preferRelativeOnly) R.string.haf_date_today_cont else R.string.haf_date_today
            val combinedText = Text.FromResource(resString)
            dateText = if (preferRelativeOnly) {
                Text.FromResource(R.string.haf_date_format_prefer_relative_only, combinedText, dateText)
            } else {
                Text.FromResource(R.string.haf_date_format_combined, combinedText, dateText)
            }
        }
        1 -> {
            val resString = if (preferRelativeOnly) R.string.haf_date_tomorrow_cont else R.string.haf_date_tomorrow
            val combinedText = Text.FromResource(resString)
            dateText = if (preferRelativeOnly) {
                Text.FromResource(R.string.haf_date_format_prefer_relative_only, combinedText, dateText)
            } else {
                Text.FromResource(R.string.haf_date_format_combined, combinedText, dateText)
            }
        }
    }
    return dateText
}

@JvmOverloads
fun DateTime.getDateString(
        context: Context,
        format: DateFormatType = DateFormatType.NORMAL,
        alwaysAbsoluteDate: Boolean = false,
        preferRelativeOnly: Boolean = false
) = getDateText(format, alwaysAbsoluteDate, preferRelativeOnly).get(context).toString()

fun DateTime.getTimeString(context: Context): String = getTimeText().get(context).toString()

fun DateTime.getTimeText(): Text {
    val formatText: Text
    // When checkUnsupported returns true, the 24-hour pattern is used and the suffix below is left
    // off.
    if (MainConfig.getInstance().checkUnsupported()) {
        formatText = Text.FromResource(R.string.haf_time_format_24)
    } else {
        formatText = Text.FromResource(R.string.haf_time_format_12)
    }
    val textWithoutIdentifier = Text.Combine(arrayOf(formatText)) { context, parts ->
        val formatString = parts.first().toString()
        val locale = context.resources.configuration.locale
        DateTimeFormat.forPattern(formatString)
                .withLocale(locale)
                .print(this)
    }

    // In 12-hour mode the suffix follows hourOfDay: 11 gives am, and 12 or later gives pm.
    return if (MainConfig.getInstance().checkUnsupported()) textWithoutIdentifier
    else textWithoutIdentifier + if (hourOfDay < 12) R.string.haf_time_am else R.string.haf_time_pm
}
