/*
 * Forwards each chosen calendar time to the owning fragment's date button.
 */
package app.core

class ItemUpdateCallback(private val owner : EventsFragment): (CalendarTime) -> Unit{
    override fun invoke(calendarTime: CalendarTime) {
        owner.updateDateButton(calendarTime)
    }
}
