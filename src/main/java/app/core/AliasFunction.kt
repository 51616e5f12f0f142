/*
 * Maps a candidate to its alias, and yields null when the input is null.
 */
package app.core

import androidx.arch.core.util.Function
import de.talnolor.data.history.SmartLocationCandidateImpl

class AliasFunction : Function<SmartLocationCandidateImpl, String?> {
    override fun apply(input: SmartLocationCandidateImpl?): String? {
        return input?.alias
    }
}
