/*
 * Activity result contract that opens the app's own QR scanner screen and turns its result into a
 * Location. The intent carries the scanner mode plus hint and error texts from string resources.
 * Only a RESULT_OK result is deserialized from the intent's data string; any other result gives
 * null. QrCodeLauncher registers the contract wrapped in a camera permission request.
 */
package app.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.contract.ActivityResultContract
import de.talnolor.android.R
import de.talnolor.data.Location
import de.talnolor.utils.wrapInCameraPermission

class QrCodeScanContract : ActivityResultContract<Void?, Location?>() {

    override fun createIntent(context: Context, input: Void?): Intent {
        // setPackage limits the implicit action to handlers in this app's own package.
        return Intent("de.talnolor.actions.QRCODE").setPackage(context.packageName)
            .putExtra("de.talnolor.extras.QR_SCANNER_MODE", DisplayMode.X_MODE)
            .putExtra("de.talnolor.extras.HINT_TEXT", context.getString(R.string.haf_xbook_scan_vehicle_code))
            .putExtra("de.talnolor.extras.ERROR_MESSAGE", context.getString(R.string.haf_xbook_scan_vehicle_code_failed))
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Location? {
        return if (resultCode == Activity.RESULT_OK) Location.deserialize(intent?.dataString) else null
    }

    class QrCodeLauncher {

        companion object {

            fun register(
                activity: ActivityResultCaller,
                callback: ScanResultCallback
            ) = wrapInCameraPermission(activity, QrCodeScanContract(), callback)
        }
    }

    companion object {
        const val DEFAULT_VALUE = 0
    }
}
