package app.core;

import de.talnolor.utils.livedata.Event;

import kotlin.Result;

public final class ResultStates {
    /**
     * Maps a kotlin Result to a completed state: success carries the value, failure keeps
     * resultItem and wraps the exception.
     */
    public static final ConnectionState fromResult(Object obj, ResultItem resultItem) {
        Throwable exception = Result.exceptionOrNull_impl(obj);
        ConnectionState connectionState = exception == null ? new ConnectionState(false, (ResultItem) obj, null, ConnectionState.CompletionState.COMPLETE, 5) : new ConnectionState(false, resultItem, new Event(exception), ConnectionState.CompletionState.COMPLETE, 1);
        return connectionState;
    }
}
