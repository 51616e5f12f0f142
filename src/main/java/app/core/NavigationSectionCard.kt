/*
 * Adds neighbour context to a navigation card for one connection section: the next journey
 * section, and a check-in section directly before or a check-out section directly after, each with
 * an icon and a header. These are computed once at construction. The index overrides step to those
 * neighbours when present and otherwise defer to the base class. Header texts are computed on each
 * access and need the current section to be a MapLocationItem2.
 */
package app.core

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.lifecycle.LiveData
import de.talnolor.android.R
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.utils.ProductResourceProvider
import de.talnolor.utils.StringUtils

class NavigationSectionCard(
    context: Context, connection: Connection, sectionIndex: Int,
    navigationProgress: LiveData<NavigationProgress?>
) :
    NavigationCard(context, connection, sectionIndex, navigationProgress) {
    val lineColor = lineResources.lineBackgroundColor
    val journeySection = findNextJourneySection()
    val journeyIcon = getProductDrawable(journeySection)
    val stop = journeySection?.toStop
    val previousIvSection = findPreviousIvSection()
    val previousIcon = getProductDrawable(previousIvSection)
    val previousHeader = previousIvSection?.let { StringUtils.getConSectionHeaderText(context, it) }
    val nextIvSection = findNextIvSection()
    val nextIcon = getProductDrawable(nextIvSection)
    val nextHeader = nextIvSection?.let { StringUtils.getConSectionHeaderText(context, it) }
    val hasPrevious = previousIvSection != null
    val hasNext = nextIvSection != null
    /**
     * True only when a journey section follows and there is neither a check-in before nor a
     * check-out after.
     */
    val isStandalone = journeySection != null && previousIvSection == null && nextIvSection == null
    /**
     * For example, at index 3 with a check-in at index 2, previous goes to 2. Without a check-in,
     * the base class decides.
     */
    val prevIndex = if (hasPrevious) sectionIndex - 1 else super.previousSectionIndex()
    val nextIndex = if (hasNext) sectionIndex + 1 else super.nextSectionIndex()

    fun getProductDrawable(section: JourneyStopItem?): Drawable? =
        section?.let { ProductResourceProvider(context, section).drawable }

    override fun nextSectionIndex(): Int = nextIndex
    override fun previousSectionIndex(): Int = prevIndex

    /**
     * Index 0 has no predecessor. Otherwise the preceding section counts only if it is a
     * MapLocationItem2 of type CHECKIN.
     */
    fun findPreviousIvSection(): MapLocationItem2? {
        val index = sectionIndex
        if (index == 0) return null
        val previousSection = connection.getSection(index - 1)
        return if ((previousSection as? MapLocationItem2)?.gisType == TalnolorDataTypes.IVGisType.CHECKIN) {
            previousSection as MapLocationItem2
        } else {
            null
        }
    }

    /**
     * Same check looking forward: the last index yields null, and only CHECKOUT counts.
     */
    fun findNextIvSection(): MapLocationItem2? {
        val index = sectionIndex
        if (index == connection.sectionCount - 1) return null
        val nextSection = connection.getSection(index + 1)
        return if ((nextSection as? MapLocationItem2)?.gisType == TalnolorDataTypes.IVGisType.CHECKOUT) {
            nextSection as MapLocationItem2
        } else {
            null
        }
    }

    /**
     * Scans forward to the first JourneyWithLegs. For example, from index 1 with a walk at 2 and a
     * journey at 3, it returns section 3.
     */
    fun findNextJourneySection(): JourneyWithLegs? {
        var i = sectionIndex + 1
        while (i < connection.sectionCount) {
            if (connection.getSection(i) is JourneyWithLegs) {
                return connection.getSection(i) as JourneyWithLegs
            }
            i++
        }
        return null
    }

    /**
     * Walk or transfer sections show distance and duration. Otherwise the first and last sections
     * show their own header and middle sections show a change text. A section that is not a
     * MapLocationItem2 throws through ivSection before any branch is chosen.
     */
    override fun formatHeaderText(progress: NavigationProgress?): String {
        val formattedDistance =
            StringUtils.getFormattedDistance(context, section.distance)

        return if (ivSection.gisType == TalnolorDataTypes.IVGisType.WALK || ivSection.gisType == TalnolorDataTypes.IVGisType.TRANSFER) {
            context.getString(
                R.string.haf_navigate_card_walk_head,
                formattedDistance,
                durationText
            )
        } else if (sectionIndex == 0 || sectionIndex == connection.sectionCount - 1) {
            StringUtils.getConSectionHeaderText(context, section)
        } else {
            context.getString(
                R.string.haf_navigate_card_change_head,
                formattedDistance,
                durationText
            )
        }
    }

    val durationText: String
        get() {
            val duration = section.let {
                if (it.duration == -1) {
                    0
                } else {
                    it.duration
                }
            }
            // For example, 45 uses NORMAL and 90 uses SHORT. A duration of -1 has already been
            // mapped to 0 above.
            return StringUtils.formatDurationPdb(
                context,
                duration,
                if (duration >= 60) StringUtils.DurationFormatType.SHORT else StringUtils.DurationFormatType.NORMAL
            ).let {
                context.getString(
                    R.string.haf_navigate_card_head_duration_format,
                    it
                )
            }
        }

    /**
     * Throws IllegalArgumentException for any other section type, and formatHeaderText and
     * headText depend on this check.
     */
    val ivSection: MapLocationItem2
        get() {
            return if (section is MapLocationItem2) section
            else throw IllegalArgumentException("section $sectionIndex is not an IV section")
        }

    fun getStopTimeDescription(timeDescription: CharSequence): String {
        return PushTextUtils.getPlatformDescription(context, journeySection, timeDescription, true)
    }

    val headText: CharSequence
        get() = context.getText(
            if (ivSection.gisType == TalnolorDataTypes.IVGisType.WALK || ivSection.gisType == TalnolorDataTypes.IVGisType.TRANSFER) R.string.haf_navigate_walklist_head
            else R.string.haf_navigate_drivelist_head
        )


}
