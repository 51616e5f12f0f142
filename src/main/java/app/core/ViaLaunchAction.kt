/*
 * Given a chosen location and a flag, this callback finds the first empty via slot in the current
 * connection request. It then passes both, with that slot index, to a LocationHistoryDialogHandler
 * inside the lifecycle owner's coroutine scope.
 */
package app.core

import android.content.Context

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

import de.talnolor.data.Location

import kotlinx.coroutines.launch

class ViaLaunchAction(
    activity: FragmentActivity,
    private val lifecycleOwner: LifecycleOwner,
    private val viaHolder: ObservableParams<ConnectionRequestParams>,
    private val helper: LocationSelectionListener2
) : (Location, Boolean) -> Unit {
    /**
     * Only the activity's Context is kept, not the FragmentActivity itself.
     */
    private val context: Context = activity

    override fun invoke(loc: Location, flag: Boolean) {
        val connection = viaHolder.value
        // Index of the first via slot that is still empty, or null if all are taken
        var viaIndex: Int? = null
        var index = 0
        // Slots 0 to getMaxViaCount() - 1 are scanned; with a max of 3, slot 0 filled and slot 1
        // empty, viaIndex becomes 1.
        val lastIndex = connection.getMaxViaCount()
        while (index < lastIndex) {
            if (connection.getVia(index) == null) {
                viaIndex = index
                break
            }
            index += 1
        }
        // viaIndex is fixed before launching; it is null when every slot is filled or the max
        // count is 0.
        lifecycleOwner.lifecycleScope.launch {
            LocationHistoryDialogHandler(context, viaIndex, flag, helper, loc).handleResult()
        }
    }
}
