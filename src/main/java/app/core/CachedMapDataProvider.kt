package app.core

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * A base implementation to observe changes in [BaseObjectType] items
 * and create or update [MapDataType] objects based on the item.
 *
 * Extending classes should take care about specifying the LiveData instances to observe,
 * the logic how to decide when to observe and how to create the output data.
 *
 * @param BaseObjectType The type of base object
 * @param MapDataType The type of object that will be displayed to the user (probably) in the map.
 */
abstract class CachedMapDataProvider<BaseObjectType : Any, MapDataType> :
    ItemSetObserver<MapDataType> {
    private var onItemsRemoved: ((Set<MapDataType>) -> Unit)? = null
    private var observationJob: Job? = null

    private val itemsLiveData = MutableLiveData<Set<MapDataType>>()
    val items: MutableLiveData<Set<MapDataType>> = itemsLiveData

    // The mapping of observed items to generated data sets (with additional information)
    private var cachedItems: Map<CacheEntry, MapDataType> = emptyMap()

    /**
     * Subclasses should put the logic to obtain the data items to be observed in here.
     *
     * @return The [LiveData] object providing items to observe.
     */
    abstract val source: LiveData<List<BaseObjectType>>

    /**
     * Subclasses should put the logic to decide whether observation can start in here.
     *
     * @return Whether observation is possible and should start.
     */
    abstract fun shouldObserve(): Boolean

    /**
     * Subclasses should create corresponding [MapDataType] items for the given [BaseObjectType] items.
     *
     * @param baseObjectType A [BaseObjectType] for which data should be gathered.
     *
     * @return A requested [MapDataType] item.
     */
    abstract suspend fun fetchItem(baseObjectType: BaseObjectType, context: Context): MapDataType

    /**
     * Subclasses may provide a key that ist mapped to the created [MapDataType] object.
     * Must return the same key for equal [BaseObjectType] items!
     *
     * @receiver A [BaseObjectType] from which the key should be created of.
     *
     * @return A key for this [BaseObjectType] item.
     */
    open fun BaseObjectType.toKey(): Any {
        // By default the object itself is the key, so its equals and hashCode decide cache hits.
        return this
    }

    // Wrapper of an observed item and its key; entries are compared by key only.
    inner class CacheEntry(val baseObject: BaseObjectType, private val key: Any) {
        /**
         * Two entries are equal when their keys are equal, whatever base objects they wrap.
         */
        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o == null || this.javaClass != o.javaClass) return false
            val that = o as CachedMapDataProvider<*, *>.CacheEntry
            return key == that.key // Only compare keys!
        }

        override fun hashCode(): Int {
            // Hashes by key only, matching equals.
            return key.hashCode()
        }
    }

    /**
     * Starts observation of the items provided by [source]. Each change of the items fetches
     * the [MapDataType]s of items which are not cached yet and reports the removed and added
     * [MapDataType]s.
     */
    override fun observe(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        onItemsAdded: (Set<MapDataType>) -> Unit,
        onItemsRemoved: (Set<MapDataType>) -> Unit
    ) {
        //Keep for clearing after change
        this.onItemsRemoved = onItemsRemoved

        // The removal callback is already stored, so clear() still works when observation never
        // starts.
        if (!shouldObserve()) return

        // The job belongs to the owner's lifecycleScope, so it is cancelled when that lifecycle is
        // destroyed, even without clear().
        observationJob = lifecycleOwner.lifecycleScope.launch {
            // distinctUntilChanged skips a list equal to the previous one, so nothing is
            // refetched. collectLatest cancels an unfinished pass, including a suspended
            // fetchItem, as soon as a newer list arrives.
            source.asFlow().distinctUntilChanged().collectLatest { baseObjects ->
                val newCacheItems = baseObjects
                    .associateWith { baseObject -> cachedItems[CacheEntry(baseObject, baseObject.toKey())] ?: fetchItem(baseObject, context) }

                // Old entries whose key is missing from the new list are reported as removed.
                val newKeys = newCacheItems.keys.mapTo(HashSet()) { CacheEntry(it, it.toKey()) }
                val removedItems = cachedItems
                    .filter { entry -> entry.key !in newKeys }
                // New entries are reported as added only when their key is not yet in the cache.
                // Reused entries are neither added nor removed.
                val addedItems = newCacheItems
                    .filter { entry -> !cachedItems.containsKey(CacheEntry(entry.key, entry.key.toKey())) }
                // A pass cancelled by a newer list stops here, so it never replaces the cache or
                // reports changes.
                if (!currentCoroutineContext().isActive) return@collectLatest
                // The cache is rebuilt keyed by toKey(), so the next pass can reuse items whose
                // keys match even if the objects differ.
                cachedItems = newCacheItems
                    .entries
                    .associateBy (
                         { e->CacheEntry(e.key,e.key.toKey())},{ it.value }
                    )

                // postValue may be called from any thread.
                itemsLiveData.postValue(newCacheItems.entries.map { it.value }.toSet())
                // Callbacks run on the main thread, removals before additions.
                withContext(Dispatchers.Main) {
                    onItemsRemoved(removedItems.values.toSet())
                    onItemsAdded(addedItems.values.toSet())
                }
            }

        }
    }
    /**
     * Reports all cached items as removed, stops observation and clears the cache.
     */
    override fun clear() {
        // Runs on the caller's thread. Before observe(), no callback exists and nothing is
        // reported.
        onItemsRemoved?.invoke(cachedItems.values.toSet())
        if (observationJob != null) {
            observationJob!!.cancel()
        }
        // With an empty cache, the next observation fetches every item again.
        cachedItems = emptyMap()
    }
}
