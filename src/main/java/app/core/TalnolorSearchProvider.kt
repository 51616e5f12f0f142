/*
 * Implements a RequestSource that accepts searches only between two locations of type 1 and
 * otherwise reports the search mode as impossible. Refreshing a connection without parameters
 * returns that connection unchanged, and both paging calls fail with
 * UnsupportedOperationException. Loading, reloading and refreshing a trip all go through runSafely
 * and end in HLibTalnolorKernel.throwNotAvailable, so their outcome depends on that call.
 */
package app.core

import android.content.Context

import de.talnolor.jni.HLibTalnolorKernel
import de.talnolor.utils.DateTimeUtils
import de.talnolor.utils.IconKeyProvider

class TalnolorSearchProvider(context: Context) :
    RequestSource {
    override fun onStatus(mode: ListenerBroadcaster.CacheMode?, filename: String?) {
    }

    init {
        IconKeyProvider(context)
    }

    override fun createTask(
        request: ConnectionRequestParams?
    ): RequestError {
        // Only searches from a location of type 1 to a location of type 1 are possible
        val startError =
            request?.start?.type != 1
        val targetError =
            request?.target?.type != 1

        val error =
            if (startError || targetError) RequestError.RequestErrorCode.REQUEST_SEARCHMODE_IMPOSSIBLE else RequestError.RequestErrorCode.NONE

        // Only the code is reported, and both other fields stay null.
        return RequestError(error, null, null)
    }

    override suspend fun searchConnections(
        request: Connection, start: CalendarTime?, end: Floor?
    ): Result<Connection> {
        // A non-null value in either parameter fails, and only when both are null is the request
        // passed back.
        if (start != null || end != null) {
            return Result.failure(UnsupportedOperationException("Refresh parameters not supported."))
        }
        return Result.success(request)
    }

    override suspend fun searchConnectionsPage(
        request: ConnectionRequestParams,
        connection: Connection,
        numBefore: Int,
        numAfter: Int
    ): Result<Connection?> {
        return Result.failure(UnsupportedOperationException("PartialSearch not implemented."))
    }

    override suspend fun loadMoreConnections(
        request: ConnectionRequestParams,
        connection: Connection,
        numBefore: Int,
        numAfter: Int
    ): Result<Connection?> {
        return Result.failure(UnsupportedOperationException("PartialSearch not implemented."))
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun loadTrip(
        request: ConnectionRequestParams?
    ): Result<ResultItem?> {
        // prepareRequest returns Unit, so the unchecked cast only retypes the Result to match the
        // interface.
        return runSafely { prepareRequest(this, request) } as Result<ResultItem?>
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun reloadTrip(
        trip: ResultItem?
    ): Result<ResultItem?> {
        // Reload passes partial = false and refresh passes true, but searchInternal uses neither
        // argument.
        return searchInternal(trip, false) as Result<ResultItem?>
    }

    @Suppress("UNCHECKED_CAST")
    override suspend fun refreshTrip(
        trip: ResultItem?
    ): Result<ResultItem?> {
        return searchInternal(trip, true) as Result<ResultItem?>
    }

    suspend fun searchInternal(
        trip: ResultItem?, partial: Boolean
    ): Result<Any?> {
        return runSafely { HLibTalnolorKernel.throwNotAvailable() }
    }


    suspend fun <T> runSafely(backgroundWork: suspend () -> T): Result<T> {
        // Only these exception types are returned as a failure, all others are rethrown
        val rethrow = arrayOf<Class<*>>(
            RequestException3::class.java
        )

        try {
            return Result.success(BackgroundRunner.runOnDefault(backgroundWork))
        } catch (throwable: Throwable) {
            // For example, a RequestException3 or a subclass becomes Result.failure, while an
            // IllegalStateException or a cancellation is thrown on to the caller.
            if (rethrow.none { it.isAssignableFrom(throwable.javaClass) }) {
                throw throwable
            }
            return Result.failure(throwable)
        }
    }

    companion object {
        private fun prepareRequest(provider: TalnolorSearchProvider, request: ConnectionRequestParams?) {
            // A null request throws NullPointerException here, which runSafely rethrows instead of
            // wrapping it.
            val connectionRequestParams = request!!
            if (connectionRequestParams.date == null) {
                // This mutates the caller's params object, so the filled-in date stays after the
                // call.
                connectionRequestParams.date =
                    CalendarTime(
                        DateTimeUtils.newDateTime()
                    )
            }
            HLibTalnolorKernel.throwNotAvailable()
        }
    }
}
