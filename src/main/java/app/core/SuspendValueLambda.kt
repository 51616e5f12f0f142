package app.core

/**
 * A suspending function which delivers `result` from `invoke()`.
 */
class SuspendValueLambda(private val result: LoadState2?) : suspend () -> LoadState2 {

    override suspend fun invoke(): LoadState2 {
        // Throws NullPointerException when this was constructed with a null result.
        return result!!
    }
}
