package de.talnolor.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import app.core.ServiceLocator

/**
 * The hint asking for the contacts permission in the location search: shown while the permission
 * is missing and the user has not answered the hint yet.
 */
class ContactPermissionUtils {
    companion object {
        private const val KEY_ANSWERED = "contacts_permission_info_answered"

        private val store get() = ServiceLocator.getStore("firststart")

        @JvmStatic
        fun needsContactPermission(context: Context): Boolean =
            ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED

        @JvmStatic
        fun shouldShowContactPermissionView(): Boolean = store.get(KEY_ANSWERED) == null

        @JvmStatic
        fun shouldCountAppStarts(context: Context): Boolean =
            needsContactPermission(context) && shouldShowContactPermissionView()

        /** Remembers the answer: true when the user asked for the permission, false when closed. */
        @JvmStatic
        fun setUserClosedPermissionInfo(requested: Boolean) {
            store.put(KEY_ANSWERED, requested.toString())
        }
    }
}
