/*
 * Wraps ExportUtils.export as a lambda taking a context and connection.
 */
package app.core

import android.content.Context

val exportCalendar = { context: Context, connection: Connection ->
    ExportUtils.export(context, connection)
}
