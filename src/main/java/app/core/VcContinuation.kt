/*
 * Holds the suspended state of awaitFirstMatch; each resumption stores the result, marks the
 * label, and calls awaitFirstMatch again with itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class VcContinuation(
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result;
        this.label = this.label or Int.MIN_VALUE;
        // Both other arguments are passed as null on this path.
        return awaitFirstMatch(null, null, this);
    }
}
