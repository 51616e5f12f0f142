/*
 * Holds the paused locals and progress of CachedMapDataProvider.groupEntries while that suspending
 * call waits, and re-enters groupEntries when resumed. groupEntries fills and reads these fields;
 * invokeSuspend stores the resumed value in input and passes null for its other arguments.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.core

import android.content.Context

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class StorageSuspendContinuation(
    val owner: CachedMapDataProvider<Any?, Any?>,
    completion: Continuation<in StorageSuspendContinuation>?,
) : ContinuationImpl(completion as Continuation<Any?>?) {

    /**
     * Locals of the suspended function, kept across its suspension points.
     */
    var storage: CachedMapDataProvider<*, *>? = null
    var context: Context? = null
    var onSelected: Function1<*, *>? = null
    var onDeselected: Function1<*, *>? = null
    var entries: LinkedHashMap<*, *>? = null
    var iterator: Iterator<*>? = null
    var groupedMap: LinkedHashMap<*, *>? = null
    var result: Any? = null
    var input: Any? = null
    var labelState: Int = 0

    /**
     * Stores the result and resumes the suspended function.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.input = result.value
        // Sets the highest bit of labelState and keeps its lower bits, so the stored state stays
        // readable.
        labelState = labelState or Integer.MIN_VALUE
        return CachedMapDataProvider.groupEntries(owner, null, null, null, null, this)
    }
}
