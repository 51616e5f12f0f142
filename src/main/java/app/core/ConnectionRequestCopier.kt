package app.core

/**
 * Builds a new ConnectionRequestParams from the given one through its constructor.
 */
object ConnectionRequestCopier : (ConnectionRequestParams) -> ConnectionRequestParams {
    override fun invoke(it: ConnectionRequestParams) = ConnectionRequestParams(it)
}
