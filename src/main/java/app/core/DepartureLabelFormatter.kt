/*
 * Builds a styled one-line label for a journey section: an optional departure keyword, the section
 * name, the formatted time, the stop name and the platform, with the platform coloured when it has
 * changed. A negative index or a section that is not JourneyWithLegs yields an empty string.
 */
package app.core

import android.content.Context
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import androidx.core.content.ContextCompat
import de.talnolor.android.R
import de.talnolor.utils.RealtimeFormatter
import de.talnolor.utils.StringUtils

object DepartureLabelFormatter {
    @JvmStatic
    fun buildDepartureLabel(context: Context, connection: Connection, sectionIndex: Int, showDepartureKeyword: Boolean): CharSequence {
        if (sectionIndex < 0) return ""

        // The stop shown is the section's toStop, and a failed cast returns the empty label
        // instead of throwing.
        val section = connection.getSection(sectionIndex) as? JourneyWithLegs ?: return ""
        val departureStop = section.toStop

        return SpannableStringBuilder().apply {
            if (showDepartureKeyword) {
                append("${context.resources.getString(R.string.haf_departure)} ")
            }
            append("${section.name}: ")

            // The realtime icon is set on the formatter before StopDescription uses it to format
            // the time.
            val rtFormatter = RealtimeFormatter(context).also {
                it.setRtIconResId(R.drawable.haf_rt_stboard)
            }

            val detail = StopDescription(context, departureStop, rtFormatter)

            append(detail.getFormattedTime(true, false))
            append(" ")
            append(departureStop.location.name)

            (StringUtils.formatPlatform(context, departureStop.departurePlatform, R.string.haf_descr_platform)
                .takeIf { it.isNotEmpty() })?.let { platformStr ->
                append(" ")
                // A changed platform is highlighted in its own colour
                if (departureStop.hasDeparturePlatformChange()) {
                    val color = ForegroundColorSpan(ContextCompat.getColor(context, R.color.haf_platform_changed))
                    // The span starts at the builder's length before appending, so only the
                    // platform text is coloured; INCLUSIVE_EXCLUSIVE means text inserted at its
                    // start would take the colour and text after it would not.
                    val spanStart = this.length
                    append(platformStr)
                    this.setSpan(color, spanStart, this.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                } else {
                    append(platformStr)
                }
            }
        }
    }
}
