/*
 * Holds the suspended state of LiveMapController2.loadLiveMap; each resumption stores the result,
 * marks the label and re-enters loadLiveMap with itself.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

internal class SfContinuation(val controller: LiveMapController2, completion: Continuation<Any?>?) :
    ContinuationImpl(completion) {
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Setting the top bit leaves the lower bits as the saved step number.
        this.label = this.label or Integer.MIN_VALUE
        return LiveMapController2.loadLiveMap(controller, this)
    }
}
