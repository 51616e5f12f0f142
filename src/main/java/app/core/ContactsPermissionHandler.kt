package app.core

import android.view.View
import com.google.android.material.snackbar.Snackbar
import de.talnolor.android.R
import de.talnolor.utils.DateTimeUtils
import de.talnolor.utils.openSystemPermissionSettingsForApp
import de.talnolor.utils.material.createSnackbar

/**
 * Acts as the permission result callback: true launches the contact picker, and false may show a
 * settings hint.
 */
class ContactsPermissionHandler(val owner: ContactPicker) : (Boolean) -> Unit {

    override fun invoke(isGranted: Boolean) {
        if (isGranted) {
            // select via a launch a phone number from contacts
            owner.contactPickerLauncher.launch(0)
        }
        else {
            // This check depends on owner.contactPickerLaunchTimeStamp being set when the permission request
            // was launched.
            val timeElapsedSinceLaunchMs = DateTimeUtils.currentTimeMillis - owner.contactPickerLaunchTimeStamp
            // a denial within a second of the launch gets a hint with a link to the app's permission settings
            if (timeElapsedSinceLaunchMs < 1000) {
                // No snackbar is shown when the owner has no anchor view.
                owner.anchorView?.let {
                    it.createSnackbar(R.string.haf_permission_contacts_snackbar, Snackbar.LENGTH_LONG)
                        ?.setAction(R.string.haf_permission_contacts_snackbar_action, ::openPermissionSettings)
                        ?.show()
                }
            }
        }
    }

    private fun openPermissionSettings(unused: View) {
        // Does nothing if the anchor view or its context is gone when the action is tapped.
        owner.anchorView?.context?.let {
            it.openSystemPermissionSettingsForApp()
        }
    }
}
