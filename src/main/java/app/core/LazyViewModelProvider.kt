/*
 * On each call, returns the activity-scoped SmartLocationCandidateItem keyed by the page id, so
 * pages with the same id share one instance; the factory gets the entry's resolved location and
 * true.
 */
package app.core

import androidx.lifecycle.ViewModelProvider

class LazyViewModelProvider(
    private val host: BaseScreenFragment,
    private val config: TakeMeThereOnboardingPage
) : Function0<SmartLocationCandidateItem> {
    override fun invoke(): SmartLocationCandidateItem {
        return ViewModelProvider(
            host.requireActivity(),
            FavoriteLocationViewModel.Factory(
                config.entry.resolveLocation(config.context), true
            )
        )[config.entry.getPageId().toString(), SmartLocationCandidateItem::class.java]
    }
}
