package app.core

/**
 * Refreshes the given source; applied to each selected group.
 */
internal object GroupCollapser : (ConnectionSource) -> Unit {
    /**
     * Calls refresh once for each source passed in.
     */
    override fun invoke(source: ConnectionSource) {
        source.refresh()
    }
}
