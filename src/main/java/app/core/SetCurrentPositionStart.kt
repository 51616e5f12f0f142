/*
 * Overwrites the request's start with a current-position location that LocationUtils creates from
 * the held activity.
 */
package app.core

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import de.talnolor.utils.LocationUtils

class SetCurrentPositionStart(activity: AppCompatActivity): (ConnectionRequestParams) -> Unit {
    private val activity: Context =  activity
    override fun invoke(connection: ConnectionRequestParams) {
        connection.start = LocationUtils.createCurrentPosition(activity)
    }
}
