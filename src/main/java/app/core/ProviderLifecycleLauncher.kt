/*
 * Registers a location-search provider and an icon-picker provider with the runtime config
 * registry and keeps them registered while the activity's lifecycleScope is active.
 */
package app.core

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import de.talnolor.utils.IconPickerProvider
import de.talnolor.utils.LocationSearchProvider
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch

fun TalnolorBaseActivity.startProviderLifecycle() {
    val registerProviders = listOf<ValueProvider<*>>(
        LocationSearchProvider(navigation, this),
        IconPickerProvider(navigation, this),
    )
    for (provider in registerProviders) {
        RuntimeConfigProviderRegistry.register(provider)
    }
    lifecycleScope.launch {
        try {
            // Suspends until the scope is cancelled when the activity is destroyed; the finally
            // block then unregisters the same instances.
            awaitCancellation()
        } finally {
            for (provider in registerProviders) {
                RuntimeConfigProviderRegistry.unregister(provider)
            }
        }
    }
}
