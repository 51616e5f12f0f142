package de.talnolor.utils

import android.Manifest
import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts

/**
 * Registers [contract] behind a camera permission request: the returned launcher asks for the
 * given permissions and, once the camera is granted, launches the contract. The callback gets the
 * contract's result and false, or null and true when the camera was not granted.
 */
fun <O> ActivityResultCaller.wrapInCameraPermission(
    contract: ActivityResultContract<Void?, O>,
    callback: (O?, Boolean) -> Unit
): ActivityResultLauncher<Array<String>> {
    val contractLauncher = registerForActivityResult(contract) { callback(it, false) }
    return registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { granted ->
        if (granted[Manifest.permission.CAMERA] == true) contractLauncher.launch(null) else callback(null, true)
    }
}
