/*
 * True only when usage has ended and the item is not expanded; null counts as collapsed.
 */
package app.core

object ShouldShowFilter : Function2<TicketUsageStatus, Boolean?, Boolean> {

    override fun invoke(status: TicketUsageStatus, isExpanded: Boolean?): Boolean {
        return JourneyTimeUtils.isUsageEnded(status) && isExpanded != true
    }
}
