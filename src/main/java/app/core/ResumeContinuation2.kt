/*
 * Keeps the suspended state of ConnectionRepository.loadConnections in resumeState, owner and
 * result, and resuming re-enters that function with this object.
 */
package app.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Continuation of the suspending ConnectionRepository.loadConnections
class ResumeContinuation2(internal val outer: ConnectionRepository, completion: Continuation<Any?>) : ContinuationImpl(completion) {
    internal var resumeState: Int = 0
    internal var owner: ConnectionState? = null
    internal var result: Any? = null

    public override fun invokeSuspend(`$result`: Result<Any?>): Any? {
        result = `$result`
        // OR with Integer.MIN_VALUE sets the sign bit and keeps the low bits, so 1 becomes
        // 0x80000001.
        resumeState = resumeState or java.lang.Integer.MIN_VALUE
        return ConnectionRepository.loadConnections(outer, null, null, this)
    }
}
