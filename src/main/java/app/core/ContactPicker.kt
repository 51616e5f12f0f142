package app.core

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.ContactsContract
import android.view.View

import androidx.activity.result.ActivityResultCaller
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.result.launch
import androidx.activity.result.registerForActivityResult

import de.talnolor.utils.DateTimeUtils

/**
 * A helper class to launch an activity for picking a contact.
 *
 * @param activityResultCaller A Fragment or Activity (or anything that implements [ActivityResultCaller])
 * @constructor Constructs a contact picker object with a ActivityResultCaller such as an activity or a fragment.
 */
class ContactPicker(activityResultCaller: ActivityResultCaller, onContactReceived: (Uri) -> Unit) {
    /**
     * Both launchers register in the constructor, because the Activity Result API needs
     * registration before the caller is started. Construct this during creation.
     */
    private val contactPermissionLauncher: ActivityResultLauncher<Unit> = activityResultCaller.registerForActivityResult(
        ActivityResultContracts.RequestPermission(),
        Manifest.permission.READ_CONTACTS,
        ContactsPermissionHandler(this)
    )
    /**
     * The Int input is ignored by the contract; any value works.
     */
    val contactPickerLauncher: ActivityResultLauncher<Int> = activityResultCaller.registerForActivityResult(PickContactContract()) {
        deliverContact(onContactReceived, it)
    }

    var anchorView: View? = null
        private set

    /**
     * Stays 0 until pickContact is first called.
     */
    var contactPickerLaunchTimeStamp = 0L
        private set

    fun pickContact(anchorView: View?) {
        // The anchor and time are stored before the permission request so the permission result
        // can read them.
        this.anchorView = anchorView
        contactPickerLaunchTimeStamp = DateTimeUtils.currentTimeMillis

        // Lauch permission request for READ_CONTACTS
        contactPermissionLauncher.launch()
    }

    class PickContactContract : ActivityResultContract<Int, Uri?>() {
        override fun createIntent(context: Context, ignore: Int) = Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI)

        /**
         * Cancelling, or a result without data, gives null.
         */
        override fun parseResult(resultCode: Int, intent: Intent?) = if (resultCode == Activity.RESULT_OK && intent != null) intent.data else null
    }

    companion object {
        private fun deliverContact(callback: (Uri) -> Unit, contactUri: Uri?) {
            // The callback runs only for a non-null contact URI, so cancelled picks are silent.
            contactUri?.let { callback(contactUri) }
        }
    }
}
