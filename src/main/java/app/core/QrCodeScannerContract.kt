package app.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import de.talnolor.utils.wrapInCameraPermission

public class QrCodeScannerContract : ActivityResultContract<Void?, String?>() {
    override fun createIntent(context: Context, input: Void?): Intent {
        // Limiting the intent to this app's package keeps the scan action from resolving to
        // another app's activity.
        return Intent("de.talnolor.actions.QRCODE")
            .setPackage(context.packageName)
            .putExtra("de.talnolor.extras.QR_SCANNER_MODE", DisplayMode.SIMPLE)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): String? {
        // A cancelled result and a result without data both map to null.
        return if (resultCode == Activity.RESULT_OK && intent != null) {
            intent.getStringExtra("de.talnolor.extras.QR_CODE")
        } else {
            null
        }
    }

    /**
     * Contains helper methods for [QrCodeScannerContract].
     */
    public object Launcher {

        /**
         * Registers QR code scanner contract, wrapped in a camera permission request.
         *
         * @param activity The activity or fragment to register this contract to.
         * @param callback The callback to be invoked with the result.
         */
        public fun registerForQrCode(
            activity: ActivityResultCaller,
            callback: (String?, Boolean) -> Unit
        ): ActivityResultLauncher<Array<String>> {
            // The callback receives the scanned text or null, plus a Boolean supplied by the
            // camera permission wrapper.
            return activity.wrapInCameraPermission(QrCodeScannerContract(), callback)
        }
    }
}
