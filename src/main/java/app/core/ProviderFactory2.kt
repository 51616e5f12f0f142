/*
 * Picks the journey search implementation. The configured variant switches on the ordinal of the
 * configured search method, so it depends on that enum's declaration order.
 */
package app.core

import android.content.Context
import de.talnolor.app.MainConfig

object ProviderFactory2 {
    @JvmStatic
    fun createCvProvider(context: Context) = TrainSearchProvider(context)

    @JvmStatic
    fun createBnProvider(context: Context): MatchingJourneyRepository = JourneySearcherImpl(context)

    @JvmStatic
    fun createConfiguredProvider(context: Context): MatchingJourneyRepository {
        return when (MainConfig.getInstance().getSearchMethod().ordinal) {
            0 -> JourneySearcherImpl(context)
            1 -> TrainSearchProvider(context)

            // Ordinal 2 runs the offline search check and then returns the same implementation as
            // ordinal 0. Any ordinal above 2 throws NoWhenBranchMatchedException.
            2 -> {
                MainConfig.getInstance().checkOfflineSearch()
                JourneySearcherImpl(context)
            }

            else -> throw NoWhenBranchMatchedException()
        }
    }
}
