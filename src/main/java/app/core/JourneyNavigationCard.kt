/*
 * Navigation card for a section that must be a JourneyWithLegs. asJourney enforces this, and
 * because the properties below call it at construction, building the card for another section type
 * throws. The header text counts stops and minutes left. Its wording switches between a remaining
 * form and an overall form, depending on whether navigation progress is currently inside this
 * card's section.
 */
package app.core

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import androidx.lifecycle.LiveData
import de.talnolor.android.R
import de.talnolor.utils.StringUtils
import de.talnolor.utils.StyledLineResourceProvider

class JourneyNavigationCard(
        context: Context,
        connection: Connection,
        sectionIndex: Int,
        navigationProgress: LiveData<NavigationProgress?>
) : NavigationCard(context, connection, sectionIndex, navigationProgress) {
    val journey = asJourney()
    private val journeyAlt = asJourney()
    val destination = asJourney().destination
    val lineDrawable: Drawable? = getLineResourceProvider().drawable
    val product = journey
    val locationName: String? = departureStop.location.name
    val messages: MessageList = journey

    override fun formatHeaderText(currentProgress: NavigationProgress?): String {
        // This is true only when progress exists, has started and points at this section.
        val passed = currentProgress != null && currentProgress.started && currentProgress.currentSection == sectionIndex
        // For example, changeCount 8 at currentStop 3 leaves 5; otherwise 8 gives 7. Since passed
        // already implies non-null progress, the !! holds here.
        val stopsLeft = if (passed) asJourney().changeCount - currentProgress!!.currentStop
        else asJourney().changeCount - 1
        val rides = if (passed) R.plurals.haf_navigate_card_ride_x_stops_remaining
        else R.plurals.haf_navigate_card_ride_x_stops_overall
        val durationMinutes = NavigationDialogs.getRemainingMinutes(section, CalendarTime(), passed)
        // Durations of 60 minutes or more use the SHORT format, and shorter ones use NORMAL.
        val formattedDuration = StringUtils.formatDurationMinutes(
            context,
            durationMinutes,
            if (durationMinutes >= 60) StringUtils.DurationFormatType.SHORT else StringUtils.DurationFormatType.NORMAL
        )
        val durationText = context.getString(R.string.haf_navigate_card_head_duration_format, formattedDuration)
        // stopsLeft both picks the plural form and fills the first placeholder.
        return context.resources.getQuantityString(rides, stopsLeft, stopsLeft, durationText)
    }

    fun getLineResourceProvider(): StyledLineResourceProvider = lineResources

    /**
     * require throws IllegalArgumentException naming the connection when the section is not a
     * JourneyWithLegs.
     */
    fun asJourney(): JourneyWithLegs {
        val sectionItem = section
        var journey: JourneyWithLegs? = null
        if (sectionItem is JourneyWithLegs) {
            journey = sectionItem
        }
        require(journey != null) { "section $connection is not a journey" }
        return journey
    }

    fun getPlatformDescription(forDeparture: Boolean): String {
        val v: String = if (forDeparture){
            StringUtils.formatPlatform(
                context,
                departureStop.departurePlatform,
                R.string.haf_descr_platform
            )
        } else {
            StringUtils.formatPlatform(
                context,
                arrivalStop.arrivalPlatform,
                R.string.haf_descr_platform
            )
        }
        // Non-empty platform text gets a leading comma so it can be appended; empty text is
        // returned as is.
        if (!TextUtils.isEmpty(v)) return ", $v"
        return v
    }

    fun getStopTimeDescription(forDeparture: Boolean, timeContentDescription: CharSequence): String {
        // Passes the checked journey and the direction flag to PushTextUtils.
        return PushTextUtils.getPlatformDescription(context, asJourney(), timeContentDescription, forDeparture)
    }
}
