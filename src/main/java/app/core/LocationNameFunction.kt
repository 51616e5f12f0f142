/*
 * Maps a candidate to its location's name, or null when it has no location.
 */
package app.core

import androidx.arch.core.util.Function
import de.talnolor.data.history.SmartLocationCandidateImpl

class LocationNameFunction : Function<SmartLocationCandidateImpl, String?> {
    override fun apply(input: SmartLocationCandidateImpl): String? {
        return input.location?.name
    }
}
