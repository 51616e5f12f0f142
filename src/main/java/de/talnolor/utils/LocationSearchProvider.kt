/*
 * Supplies, under a fixed key, a LocationSelectionListener that the app's ScreenFactory2 builds
 * for the given navigation target and lifecycle owner. getValue ignores context and args, and it
 * expects the InstanceProvider instance to be a ScreenFactory2; if it is not, the cast throws
 * ClassCastException.
 */
package de.talnolor.utils

import android.content.Context
import android.os.Bundle
import androidx.lifecycle.LifecycleOwner
import app.core.InstanceProvider
import app.core.LocationSelectionListener
import app.core.NavigationTarget
import app.core.ScreenFactory2
import app.core.ValueProvider

class LocationSearchProvider(
        private val viewNavigation: NavigationTarget,
        private val lifecycleOwner: LifecycleOwner
) : ValueProvider<LocationSelectionListener> {

    override fun getKey(): String = "HAF.KEY_LOCATION_SEARCH_PROVIDER"

    override suspend fun getValue(context: Context, args: Bundle?): LocationSelectionListener {
        return (InstanceProvider.getInstance() as ScreenFactory2).createLocationSearchNavigator(viewNavigation, lifecycleOwner, "HAF.KEY_LOCATION_SEARCH_PROVIDER")
    }

}
