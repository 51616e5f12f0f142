/*
 * Holds resume state for RequestLogAdapter.buildLogTree, which receives this object as its
 * continuation. The file-level suppression lets it extend the internal ContinuationImpl and read
 * Result.value. Besides label and invokeResult, this class never touches its fields; they are left
 * for buildLogTree to read and set.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref

class ResumeContinuation(
    val owner: RequestLogAdapter,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var source: RequestLogAdapter? = null
    var sourceState: RequestLogAdapter.LogTreeNode? = null
    var iterator: Iterator<*>? = null
    var cursor: RequestLogAdapter.LogFileEntry? = null
    var item: CalendarTime? = null
    var result: Ref.ObjectRef<*>? = null
    var invokeResult: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // Keeps the resumed value, or the failure wrapped in it, so buildLogTree can read it when
        // it continues.
        this.invokeResult = result.value
        // Flags the state machine in buildLogTree that it is being resumed
        this.label = this.label or Int.MIN_VALUE
        return RequestLogAdapter.buildLogTree(this.owner, null, this)
    }
}
