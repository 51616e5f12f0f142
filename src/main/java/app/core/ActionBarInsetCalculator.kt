/*
 * Computes a top offset in pixels: the rounded haf_big dimension read through the host's activity,
 * plus the status bar top inset of the constructor's activity when the MAP_PLANNER_HIDE_ACTIONBAR
 * flag is set in AppConfig.
 */
package app.core

import android.app.Activity
import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import de.talnolor.utils.ViewUtils
import kotlin.math.roundToInt

internal class ActionBarInsetCalculator(
    private val host: LocationListFlyout, activity: FragmentActivity
) : () -> Int {
    private val activity: Activity = activity

    override fun invoke(): Int {
        val actionBarSize = host.activity.resources.getDimension(R.dimen.haf_big).roundToInt()
        var topStatusBarOffset = 0
        val config = AppConfig.getInstance()
        if (config.getBoolean(
                "MAP_PLANNER_HIDE_ACTIONBAR", false
            )
        ) {
            topStatusBarOffset += ViewUtils.getStatusBarTopInset(activity)
        }
        return actionBarSize + topStatusBarOffset
    }
}
