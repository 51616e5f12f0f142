package app.core

/**
 * Builds a new Connection2 from the given one through its constructor.
 */
object ConnectionRequestCopier : (Connection2) -> Connection2 {
    override fun invoke(it: Connection2) = Connection2(it)
}
