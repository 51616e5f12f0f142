/*
 * Builds, once at construction, the ordered card list for trip navigation: a start head card, then
 * a card per journey and per map-location section, each sharing navigationProgress. A check-in
 * directly followed by another map-location section gets no card, and neither does a check-out
 * directly preceded by one.
 */
package app.core

import android.content.Context
import de.talnolor.data.Journey
import de.talnolor.data.TalnolorDataTypes.IVGisType

class TripSectionList2(
    private val context: Context,
    private val connection: Connection,
    val navigationProgress: NavigateMapContent.NavigationStateLiveData
) {

    val sections = buildSections()

    private fun buildSections(): ArrayList<Any> {
        val list = ArrayList<Any>()
        list.add(NavigationStartHeadCard(context, connection, navigationProgress))

        for (sectionIndex in 0 until connection.sectionCount) {
            val section = connection.getSection(sectionIndex)
            when {
                section is Journey -> list.add(JourneyNavigationCard(context, connection, sectionIndex, navigationProgress))

                // hide check-ins (or check-outs) if they are followed (or preceded)
                // by another section of the same kind
                section is MapLocationItem2 -> {
                    // Example: sections [Journey, CHECKIN, MapLocationItem2] drop the check-in at
                    // index 1, while a check-out at index 0 or a check-in at the last index is
                    // always kept.
                    if (section.gisType != IVGisType.CHECKIN
                        || sectionIndex >= connection.sectionCount - 1
                        || connection.getSection(sectionIndex + 1) !is MapLocationItem2
                    ) {
                        if (section.gisType != IVGisType.CHECKOUT
                            || sectionIndex <= 0
                            || connection.getSection(sectionIndex - 1) !is MapLocationItem2
                        ) {
                            list.add(NavigationSectionCard(context, connection, sectionIndex, navigationProgress))
                        }
                    }
                }
            }
        }


        return list
    }

}
