/*
 * Builds all display strings for one connection once, at construction. It produces short texts for
 * duration, changes, distance, minutes, price, emissions, ascent and descent, then a comma-joined
 * overview line and semicolon-joined descriptions from them. Each optional text is null when its
 * source value is missing, negative or not applicable, and null texts are left out of every joined
 * string. Connections made only of MapLocationItem2 sections show distance and no change count,
 * while other connections show changes and no distance. The init block must assign every part text
 * before the joined strings are built from them.
 */
package app.core

import android.content.Context
import android.content.res.Resources
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.utils.StringUtils
import de.talnolor.utils.TariffUtils

/**
 * Helper class for assigning texts to be used in connection overviews.
 */
public class ConnectionOverview(private val appContext: Context, private val connection: Connection, showPrice: Boolean) {

    public val overviewText: String
    public val fullDescription: String
    @JvmField public val detailsText: String

    /**
     * Read from appContext on each access.
     */
    public val resources: Resources
        get() = appContext.resources

    /** The total duration of the connection as a formatted string. */
    public val durationText: String = (StringUtils.formatDurationPdb(appContext, connection.duration, StringUtils.DurationFormatType.CON_OVERVIEW))
    @JvmField public val durationDescription: String

    public val distanceText: String?
    public val priceText: String?
    public val emissionsText: String?
    public val changesText: String?
    public val durationMinutesText: String?
    public val ascentText: String?
    public val descentText: String?

    init {
        // True if every section of the connection is a MapLocationItem2.
        val allConSections = (0 until connection.sectionCount).all { i -> connection.getSection(i) is MapLocationItem2 }

        // Shown only for a threshold of zero or more, and only when exactly one of the config flag
        // (default true) and the version comparison holds. Values of 0.1 and above use
        // haf_connection_eco, and smaller values such as 0.05 use the small variant.
        emissionsText = connection.alternativeInfo.threshold
            .takeIf { it >= 0.0 && (AppConfig.getInstance().getBoolean("TRAVEL_INFOS_SHOW_CO2_DEFAULT", true) xor (de.talnolor.utils.hciVersionCode >= 1.36)) }
            ?.let { co2 ->
                if (co2 >= 0.1) resources.getString(R.string.haf_connection_eco, co2)
                else resources.getString(R.string.haf_connection_eco_small, co2)
            }

        val changesQuantityText: String?
        val changesDescription: String?
        if (allConSections) {
            // With zero sections the all check is true, so an empty connection also takes this
            // branch.
            changesText = null
            changesQuantityText = null
            changesDescription = null
        } else {
            val priority = connection.priority
            changesText = resources.getString(R.string.haf_changes_short, priority.toString())
            changesQuantityText = resources.getQuantityString(R.plurals.haf_changes, priority, priority)
            changesDescription = resources.getQuantityString(R.plurals.haf_plural_changes_description, priority, priority)
        }

        val occupancy = connection.occupancy
        val durationMinutes = StringUtils.formatDurationMinutes(appContext, occupancy, StringUtils.DurationFormatType.SHORT)
        // The minutes text is formatted even for a negative occupancy but is kept only when
        // occupancy is zero or more.
        durationMinutesText = if (occupancy >= 0) durationMinutes else null

        val formattedDistance = StringUtils.getFormattedDistance(appContext, connection.distance)
        distanceText = if (allConSections) formattedDistance else null

        // Ascent and descent come only from a single MapLocationItem2. A null or negative count
        // gives no text.
        if (connection.sectionCount == 1 && connection.getSection(0) is MapLocationItem2) {
            val getSection = connection.getSection(0) as MapLocationItem2

            ascentText = getSection.platformCount?.takeIf { t -> t >= 0 }?.let { StringUtils.getFormattedAltitude(appContext, it) }
            descentText = getSection.descent?.takeIf { t -> t >= 0 }?.let { StringUtils.getFormattedAltitude(appContext, it) }
        } else {
            ascentText = null
            descentText = null
        }

        // The tariff text is computed first and then dropped when showPrice is false; a null
        // tariff gives null either way.
        priceText = connection.tariff?.let { tariff -> TariffUtils.getShortPriceText(appContext, tariff) }?.takeIf { showPrice }

        // durationText is never null, so it always comes first; for example, with no distance,
        // price or emissions the line holds just the duration and the changes.
        overviewText = listOfNotNull(durationText, changesQuantityText, distanceText, priceText, emissionsText).joinToString(", ")

        val descrDetails = listOfNotNull(changesDescription, distanceText?.let { resources.getString(R.string.haf_descr_conn_trip_distance, it) },
            ascentText?.let { resources.getString(R.string.haf_descr_conn_trip_ascent, it) },
            descentText?.let { resources.getString(R.string.haf_descr_conn_trip_descent, it) },
            durationMinutesText?.let { resources.getString(R.string.haf_descr_conn_trip_avail_time, it) },
            priceText?.let { resources.getString(R.string.haf_descr_conn_trip_price, it) },
            emissionsText?.let { resources.getString(R.string.haf_descr_conn_trip_emissions, it) })

        durationDescription = buildDurationDescription()
        detailsText = descrDetails.joinToString(separator = "; ")
        // Same parts as detailsText, with the duration description placed first.
        fullDescription = (listOfNotNull(durationDescription) + descrDetails).joinToString(separator = "; ")
    }

    public fun buildDurationDescription(): String {
        // the duration is encoded as hours * 100 + minutes
        val duration = connection.duration
        // For 145, durationHours is 1 and the minutes are 45; for 30, hours are 0 and hoursString
        // is empty, so only minutes are spoken.
        val durationHours = duration / 100
        val hoursString = if (durationHours > 0) resources.getQuantityString(R.plurals.haf_plural_hours, durationHours, durationHours).plus(" ") else ""
        val minutesString = resources.getQuantityString(R.plurals.haf_plural_minutes, duration % 100, duration % 100)

        return resources.getString(R.string.haf_descr_conn_trip_duration, hoursString + minutesString)
    }
}
