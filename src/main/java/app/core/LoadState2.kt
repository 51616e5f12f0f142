/*
 * Holds one load's progress flag, result item, optional error event and completion state, all
 * read-only after construction.
 */
package app.core

import de.talnolor.utils.livedata.Event

class LoadState2(
    val loading: Boolean = false,
    val connection: ResultItem? = null,
    val error: Event<Throwable>? = null,
    val state: CompletionState = CompletionState.INCOMPLETE
) {
    enum class CompletionState {
        INCOMPLETE, COMPLETE, PASSIVE
    }
}
