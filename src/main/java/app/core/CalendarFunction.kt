/*
 * Exposes ExportUtils.export as a plain function value taking context, location and an optional
 * calendar time.
 */
package app.core

import android.content.Context
import de.talnolor.data.Location

object CalendarFunction: (Context, Location, CalendarTime?) -> Unit {

    override fun invoke(context: Context, location: Location, calendarTime: CalendarTime?) {
        ExportUtils.export(context, location, calendarTime)
    }

}
