/*
 * Converts a Kotlin Result into a completed LoadState2.
 */
package app.core;

import de.talnolor.utils.livedata.Event;

import kotlin.Result;

public final class ResultStates {
    public static final LoadState2 fromResult(Object result, ResultItem resultItem) {
        // On success the unboxed result is cast to the item. On failure the fallback resultItem is
        // kept and the exception is wrapped in an Event.
        Throwable exception = Result.exceptionOrNull_impl(result);
        return exception == null ? new LoadState2(false, (ResultItem) result, null, LoadState2.CompletionState.COMPLETE) : new LoadState2(false, resultItem, new Event(exception), LoadState2.CompletionState.COMPLETE);
    }
}
