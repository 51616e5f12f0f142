/*
 * Matches in-use tickets that are not marked checked; a null checked flag counts as unchecked.
 */
package app.core

object InUseUncheckedFilter : (TicketUsageStatus?, Boolean?) -> Boolean {
    override fun invoke(usageState: TicketUsageStatus?, checked: Boolean?): Boolean {
        return usageState == TicketUsageStatus.IN_USE && checked != true
    }
}
