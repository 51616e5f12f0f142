package app.core

// Forwards each boolean value to [EventListAdapter.setLoading].
class BooleanCallback(private val target: EventListAdapter) : (Boolean) -> Unit {
    /**
     * Keeps no state; each value goes straight through to setLoading.
     */
    override fun invoke(show: Boolean) = target.setLoading(show)
}
