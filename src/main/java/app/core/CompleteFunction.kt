/*
 * Maps a candidate to its completeness flag, which feeds completeData in
 * FavoriteLocationViewModel.
 */
package app.core

import androidx.arch.core.util.Function
import de.talnolor.data.history.SmartLocationCandidateImpl

class CompleteFunction : Function<SmartLocationCandidateImpl, Boolean> {
    override fun apply(input: SmartLocationCandidateImpl): Boolean {
        return input.isComplete
    }
}
