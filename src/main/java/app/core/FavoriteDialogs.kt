/*
 * Opens favorite-location dialogs or toggles a location's favorite state directly, depending on
 * MainConfig. Dialogs need a FragmentActivity reached from the given view or context, and without
 * one the call does nothing.
 */
package app.core

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.Location
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.utils.ViewUtils
import de.talnolor.utils.showToast

/**
 * Handles opening the favorite/smart-location dialog for a given location or candidate.
 */
object FavoriteDialogs {

    @JvmStatic
    fun showLocationActions(view: View, location: Location, isDepart: Boolean) {
        val activity = ViewUtils.findActivity(view) as? FragmentActivity ?: return
        // When enabled, the dialog opens for the smart location of location.mainMastOrThis with
        // the flag false; otherwise the favorite is toggled in place.
        if (MainConfig.getInstance().isFavoriteLocationDialog) {
            FavoriteLocationDialog.Factory.newInstance(
                History.getSmartLocation(location.mainMastOrThis), false
            ).show(activity.supportFragmentManager, FavoriteLocationDialog::class.simpleName)
        } else {
            toggleFavorite(location, view.context, isDepart)
        }
    }

    @JvmStatic
    fun toggleFavorite(location: Location, context: Context, isDepart: Boolean) {
        val isFavorite = History.isFavorite(location)
        // Removing a quick-access favorite asks for confirmation first, and only the Yes button
        // unmarks it.
        if (isFavorite && History.getSmartLocation(location).isQuickAccess) {
            AlertDialog.Builder(context)
                .setMessage(R.string.haf_location_favorite_confirm_delete)
                .setPositiveButton(R.string.haf_yes) { _, _ -> History.markAsFavorite(location, false) }
                .setNegativeButton(R.string.haf_no) { _, _ -> }
                .show()
        } else if (History.markAsFavorite(location, !isFavorite) && isDepart) {
            // markAsFavorite runs before isDepart is checked, so the state changes either way; the
            // toast appears only when it returns true and isDepart is set, and picks its text from
            // the state before the change.
            context.showToast(if (isFavorite) R.string.haf_toast_favorite_removed else R.string.haf_toast_favorite_added)
        }
    }

    @JvmStatic
    fun showSmartLocationSheet(smartLocationCandidate: SmartLocationCandidate, context: Context) {
        val activity = ViewUtils.findActivity(context) as? FragmentActivity ?: return
        // Unlike showLocationActions, this passes true as the second argument.
        FavoriteLocationDialog.Factory.newInstance(smartLocationCandidate, true)
            .show(activity.supportFragmentManager, FavoriteLocationDialog::class.simpleName)
    }
}
