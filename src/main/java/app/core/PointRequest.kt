package app.core

import android.content.Context
import de.talnolor.data.GeoPoint

internal abstract class PointRequest(
    val limit: Int,
    context: Context,
    val point: GeoPoint,
    val id: Int?
) {
    /**
     * Holds the application context, so a pending request does not keep an activity alive.
     */
    val appContext: Context = context.applicationContext
}
