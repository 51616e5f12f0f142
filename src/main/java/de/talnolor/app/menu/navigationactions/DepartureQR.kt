package de.talnolor.app.menu.navigationactions

import android.Manifest
import androidx.activity.ComponentActivity
import de.talnolor.android.R
import app.core.TalnolorBaseActivity
import app.core.NavigationTarget

object DepartureQR : DefaultNavigationAction("departure_qrcode", R.string.haf_nav_title_qr, R.drawable.haf_menu_qr) {
    /**
     * Only requests camera permission; if the activity is not a TalnolorBaseActivity or has no
     * launcher, nothing happens.
     */
    override fun execute(activity: ComponentActivity, screenNavigation: NavigationTarget) {
        (activity as? TalnolorBaseActivity)?.permissionLauncher?.launch(arrayOf(Manifest.permission.CAMERA))
    }
}
