/*
 * Pushes the values of two maps, each as a set, to its own listener, first before second;
 * duplicate values collapse into one entry.
 */
package app.core

class FlowSyncAction(
    val firstListener: (Set<Any>) -> Unit,
    val firstMap: Map<CachedMapDataProvider<Any, Any>.CacheEntry, Any>,

    val secondListener: (Set<Any>) -> Unit,
    val secondMap: Map<Any, Any>
) {
    fun sync() {
        firstListener(firstMap.values.toSet())
        secondListener(secondMap.values.toSet())
    }
}
