/*
 * Permission request contract that asks only for permissions PermissionUtils still reports as
 * required. Both the intent and the synchronous check receive the same filtered array, so the
 * wrapped RequestMultiplePermissions never sees permissions that are already held.
 */
package app.core

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import de.talnolor.utils.PermissionUtils

class RequestPermissionsContract : ActivityResultContract<Array<String>, Map<String, Boolean>>() {
    // Filter out permission we already have
    // Pass to requestMultiplePermissions contract
    private val requestMultiplePermissions = ActivityResultContracts.RequestMultiplePermissions()

    override fun createIntent(context: Context, input: Array<String>): Intent {
        val notGranted = input.filter {
            PermissionUtils.requiresPermission(context, it)
        }
        return requestMultiplePermissions.createIntent(context, notGranted.toTypedArray())
    }

    /**
     * When nothing is left after filtering, the wrapped contract answers at once with an empty map
     * and no dialog appears.
     */
    override fun getSynchronousResult(context: Context, input: Array<String>): SynchronousResult<Map<String, Boolean>>? {
        val notGranted = input.filter {
            PermissionUtils.requiresPermission(context, it)
        }
        return requestMultiplePermissions.getSynchronousResult(context, notGranted.toTypedArray())
    }

    /**
     * The result map therefore holds only the filtered permissions, not every input.
     */
    override fun parseResult(resultCode: Int, intent: Intent?) =
        requestMultiplePermissions.parseResult(resultCode, intent)

}
