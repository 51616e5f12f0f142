/*
 * Adapts a three-argument function call to ExportUtils.forSMS, passing the context, location and
 * optional calendar time through unchanged.
 */
package app.core

import android.content.Context
import de.talnolor.data.Location

object ForSmsFunction : Function3<Context, Location, CalendarTime?, Unit> {
    override fun invoke(context: Context, location: Location, calendarTime: CalendarTime?) {
        ExportUtils.forSMS(context, location, calendarTime)
    }
}
