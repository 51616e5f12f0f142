/*
 * Runs only when the device is online and decides from the "historysync" store whether stored
 * history locations must be checked again. If so, it runs the check and an update dialog side by
 * side, and whichever ends first cancels the other. saveSyncVersions writes the updateid and
 * hci_version keys after checkLocations returns, and isHciUpgrade reads them.
 */
package app.core

import androidx.appcompat.app.AppCompatActivity
import de.talnolor.android.R
import de.talnolor.utils.Text
import de.talnolor.utils.concurrency.DialogResult
import de.talnolor.utils.concurrency.alert
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.selects.select
import de.talnolor.utils.isDeviceOnline

class HistorySyncTask(val forced: Boolean) : PrioritizedTaskQueue(JobType.LOCATION_HISTORY_SYNC) {

    val syncParams = ServiceLocator.getStore("historysync")


    override suspend fun onFinish(e: AppCompatActivity) {
        if (!e.isDeviceOnline()) return

        // This needs a positive HISTORY_SYNC_APP_UPDATE_ID and a stored updateid (0 if absent)
        // below historySyncAppUpdateId. For example, stored 2 with config 3 forces the check.
        val forceUpdate = AppConfig.getInstance().getInt(0, "HISTORY_SYNC_APP_UPDATE_ID") > 0 && (
            (if (syncParams.keys.contains("updateid")) syncParams["updateid"] else null)
                ?.toInt() ?: 0) < AppConfig.getInstance().historySyncAppUpdateId
        if (forceUpdate || isHciUpgrade()) {
            coroutineScope {
                val c1 = async { saveSyncVersions(e) }
                val a1 = async { showUpdateAlert(e) }
                // A finished sync closes the dialog; a declined or cancelled dialog stops the sync
                select {
                    c1.onAwait { false }
                    a1.onAwait {
                        it == DialogResult.NEGATIVE || it == DialogResult.CANCELLED
                    }
                }.also {
                    if (it) {
                        c1.cancel()
                    } else {
                        a1.cancel()
                    }
                }
            }
        }
    }

    private suspend fun showUpdateAlert(activity: AppCompatActivity): DialogResult {
        return alert(
            activity,
            Text.FromResource(R.string.haf_history_update_title),
            Text.FromResource(R.string.haf_history_update_text),
            negativeButton = Text.FromResource(R.string.haf_cancel),
        )
    }

    private suspend fun saveSyncVersions(activity: AppCompatActivity) {
        HistoryLocationChecker(activity.applicationContext).checkLocations()
        syncParams.put("updateid", AppConfig.getInstance().historySyncAppUpdateId.toString())
        syncParams.put("hci_version", de.talnolor.utils.hciVersion)
    }

    private fun isHciUpgrade(): Boolean {
        val codeHci = de.talnolor.utils.hciVersionCode
        // When forced, lastCodeHci equals codeHci, so both bounds below cannot hold and the result
        // is false.
        val lastCodeHci = if (forced) {
            codeHci
        } else {
            // With no stored version this falls back to 1.35, so any current version of 1.37 or
            // above counts as an upgrade.
            syncParams["hci_version"]?.toDouble() ?: 1.35
        }
        // When no upgrade is needed, the current version is stored at once. Otherwise only
        // saveSyncVersions stores it, after the checks finish.
        return (lastCodeHci < 1.37
            && codeHci >= 1.37).also { needUpgrade ->
            if (!needUpgrade) syncParams.put("hci_version", de.talnolor.utils.hciVersion)
        }
    }

}
