/*
 * Creates the connection search view model for a search method, using the method's enum ordinal to
 * choose online, app-local or combined providers from ProviderFactory3.
 */
package app.core

import android.app.Application

import de.talnolor.app.MainConfig

object SearchDataSourceFactory {
    @JvmStatic
    fun createDataSource(application: Application, searchMethod: MainConfig.SearchMethod): ConnectionRequestViewModel {
        // ordinal 0: online only, 1: offline only, 2: online and offline
        return when (searchMethod.ordinal) {
            // The branches depend on the declaration order of the SearchMethod constants, so
            // reordering that enum changes which provider is used.
            0 -> {
                val onlineSource = ProviderFactory3.createOnlineProvider(application)
                ConnectionRequestViewModel(onlineSource)
            }
            1 -> {
                val offlineSource = ProviderFactory3.createAppProvider(application)
                ConnectionRequestViewModel(offlineSource)
            }
            // Both providers are created and wrapped in an OnlineOfflineViewModel, which is
            // returned as a ConnectionRequestViewModel.
            2 -> {
                val onlineSource = ProviderFactory3.createOnlineProvider(application)
                val offlineSource = ProviderFactory3.createAppProvider(application)
                OnlineOfflineViewModel(onlineSource, offlineSource)
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }
}
