package app.core

import android.app.Activity
import android.view.View
import de.talnolor.android.R
import de.talnolor.navigation.view.NavigationBannerView

/**
 * Sets the navigation activated state of the navigation banner, if the activity has one.
 */
fun Activity.setNavigationBannerActivated(activated: Boolean) {
    (findViewById<View>(R.id.navigation_banner) as? NavigationBannerView)?.setNavigationActivated(
        activated,
    )
}
