/*
 * Favorite-location item for a smart location candidate, whose enabled state follows whether the
 * candidate is complete.
 */
package app.core

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.data.history.SmartLocationCandidateImpl

class SmartLocationCandidateItem(
    original: SmartLocationCandidate,
    isQuickAccessMode: Boolean = false
) : FavoriteLocationViewModel(original, isQuickAccessMode), LiveFlagProvider {

    /**
     * Each call creates a new mapped LiveData, which updates only while it is observed.
     */
    override fun getEnabledLive(): LiveData<Boolean> = Transformations.map(candidateValue, CompletionFunction())

    private class CompletionFunction : Function<SmartLocationCandidateImpl, Boolean> {
        override fun apply(input: SmartLocationCandidateImpl) = input.isComplete
    }
}
