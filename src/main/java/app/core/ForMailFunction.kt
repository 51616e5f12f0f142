/*
 * Exposes the mail export as a Function3 object, so it can be passed wherever such a function is
 * expected.
 */
package app.core

import android.content.Context
import de.talnolor.data.Location

/**
 * Function reference to [ExportUtils.forMail].
 */
object ForMailFunction : Function3<Context, Location, CalendarTime?, Unit> {
    override fun invoke(context: Context, location: Location, calendarTime: CalendarTime?) {
        ExportUtils.forMail(context, location, calendarTime)
    }
}
