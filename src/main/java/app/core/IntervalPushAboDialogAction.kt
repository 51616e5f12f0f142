/*
 * Shows a waiting dialog, makes sure server info is available, then opens a connection overview
 * built from the controller's alternatives parameters, or shows the error message as a long toast.
 * Cancelling the waiting dialog cancels the scope passed to execute. The dialog is dismissed after
 * either outcome of the server info check.
 */
package app.core

import android.content.DialogInterface
import android.widget.Toast
import androidx.activity.ComponentActivity
import de.talnolor.android.R
import de.talnolor.app.menu.navigationactions.Push
import de.talnolor.data.IntervalPushAbo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import de.talnolor.utils.showToast

class IntervalPushAboDialogAction(
    private val dialogController: PushAboDetailsController,
    private val activity: ComponentActivity,
    private val abo: IntervalPushAbo?,
    private val navigator: NavigationTarget,
) {
    suspend fun execute(scope: CoroutineScope) {
        PushAboDetailsController.showMessageDialog(
            dialogController,
            activity,
            activity.getString(R.string.haf_universallink_wait),
            DialogInterface.OnCancelListener { scope.cleanup() }
        )
        val result = TalnolorServerInfoRepository.ensureServerInfo(activity)
        result.fold(
            onSuccess = {
                val params = dialogController.alternativesParams
                if (params != null) {
                    // updateDate runs before navigation and only when parameters exist; with null
                    // parameters nothing is shown.
                    PushAboDetailsController.updateDate(dialogController)
                    navigator.showViewWithRoute(
                        ConnectionOverviewFragment.OverviewArguments.createForRequest(params, false),
                        Push,
                        7
                    )
                }
            },
            onFailure = { e ->
                activity.showToast(e.message, Toast.LENGTH_LONG)
            }
        )
        PushAboDetailsController.dismissDialog(dialogController)
    }

    /**
     * Extension so the dialog's cancel listener can cancel the scope passed to execute.
     */
    private fun CoroutineScope.cleanup(){
        cancel()
    }
}
