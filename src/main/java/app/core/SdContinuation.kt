/*
 * Holds the suspended state of DepartureBoardViewModel.loadBoard; on resumption it stores the
 * result, marks the label, and calls loadBoard again, passing itself as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class SdContinuation(val viewModel: DepartureBoardViewModel, completion: Continuation<Any?>?) :
    ContinuationImpl(completion) {
    var session: DepartureBoardViewModel? = null
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Only the sign bit is set, so the lower bits keep the saved step: label 2 becomes
        // -2147483646.
        this.label = this.label or Integer.MIN_VALUE
        return DepartureBoardViewModel.loadBoard(viewModel, null, this)
    }
}
