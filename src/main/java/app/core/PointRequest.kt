/*
 * Base for requests around a geo point, holding a type, an optional limit and the application
 * context.
 */
package app.core

import android.content.Context
import de.talnolor.data.GeoPoint

abstract class PointRequest(
    val type: Int,
    context: Context,
    val point: GeoPoint,
    val limit: Int?
) {
    val appContext: Context = context.applicationContext
}
