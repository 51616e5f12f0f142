/*
 * Runs departuresDialog for a chosen location in the lifecycle owner's coroutine scope. That scope
 * cancels the work once the lifecycle is destroyed.
 */
package app.core

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import de.talnolor.data.Location
import kotlinx.coroutines.launch

class LocationLaunchHandler(val context: Context, val lifecycleOwner: LifecycleOwner,
                            val helper: LocationSelectionListener2, val isHistory: Boolean
) : Function1<Location, Unit> {

    override fun invoke(loc: Location) {
        lifecycleOwner.lifecycleScope.launch {
            // isHistory, context and helper are passed through unchanged for each location.
            departuresDialog(
                isHistory,
                context,
                helper,
                loc
            )
        }
    }
}
