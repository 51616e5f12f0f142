/*
 * Base for a navigation card built from the connection section picked by sectionIndex, exposing
 * that section's stops and line styling. It maps a LiveData of navigation progress into a header
 * text stream and a header color stream. Subclasses supply the header wording through
 * formatHeaderText and may widen the firstIndex and lastIndex bounds. Those bounds decide the
 * neighbouring card indices and when the header color drops out.
 */
package app.core

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import de.talnolor.data.Stop
import de.talnolor.utils.StyledLineResourceProvider

abstract class NavigationCard(
    val context: Context,
    val connection: Connection,
    val sectionIndex: Int,
    navigationProgress: LiveData<NavigationProgress?>
) {
    val section: JourneyStopItem = connection.getSection(sectionIndex)
    /**
     * Open so a subclass can cover a range of sections, and the neighbour indices and header color
     * follow the overridden bounds.
     */
    open val firstIndex: Int = sectionIndex
    open val lastIndex: Int = sectionIndex
    open val lineResources: StyledLineResourceProvider = StyledLineResourceProvider.forDetails(context, section)
    val departureStop: Stop = section.toStop
    val arrivalStop: Stop = section.fromStop
    val arrivalName: String = arrivalStop.location.name
    /**
     * The mapping reruns on each progress emission while observed, so the text comes from the
     * subclass's formatHeaderText every time.
     */
    val headerText: LiveData<String> = Transformations.map(navigationProgress) { progress: NavigationProgress? ->
        headerTextFor(this, progress)
    }
    val headerColor: LiveData<Int?> = Transformations.map(navigationProgress) { progress: NavigationProgress? ->
        headerColorFor(this, progress)
    }

    abstract fun formatHeaderText(navigationProgress: NavigationProgress?): String

    /** The section the card before this one shows. */
    open fun previousSectionIndex(): Int = firstIndex - 1

    /** The section the card after this one shows. */
    open fun nextSectionIndex(): Int = lastIndex + 1

    companion object {
        private fun headerTextFor(navigationCard: NavigationCard, navigationProgress: NavigationProgress?): String {
            return navigationCard.formatHeaderText(navigationProgress)
        }

        // No line color once navigation has moved past this card's last section
        private fun headerColorFor(navigationCard: NavigationCard, navigationProgress: NavigationProgress?): Int? {
            // Null or not-yet-started progress keeps the color; with lastIndex 2, currentSection 2
            // keeps it while currentSection 3 yields null.
            return if (navigationProgress == null || !navigationProgress.started || navigationProgress.currentSection <= navigationCard.lastIndex) {
                navigationCard.lineResources.lineBackgroundColor
            } else null

        }
    }
}
