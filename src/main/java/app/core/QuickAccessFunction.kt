/*
 * Maps a candidate to its quick access flag, which feeds quickAccessData in
 * FavoriteLocationViewModel.
 */
package app.core

import androidx.arch.core.util.Function
import de.talnolor.data.history.SmartLocationCandidateImpl

class QuickAccessFunction : Function<SmartLocationCandidateImpl, Boolean> {
    override fun apply(input: SmartLocationCandidateImpl): Boolean {
        return input.isQuickAccess
    }
}
