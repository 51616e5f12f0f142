/*
 * Runs a LineFetchCoroutine for a product in the owner's lifecycle scope, so the work is cancelled
 * along with that lifecycle. Results reach the caller through OnFinishListener.
 */
package app.core

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch

object ProductLauncher {

    @JvmStatic
    fun launchProductInfo(
        lifecycleOwner: LifecycleOwner,
        context: Context,
        product: GenericProduct,
        onFinish: OnFinishListener
    ) {
        lifecycleOwner.lifecycleScope.launch {
            LineFetchCoroutine(product, onFinish, context).run()
        }
    }

    interface OnFinishListener {
        fun onFinished(detail: LineDetail?)
    }
}
