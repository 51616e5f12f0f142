/*
 * Acts as the resumption object for OpenidTicketAuthenticationHelper.loginAndFetchToken. On each
 * resume it stores the incoming result, sets the sign bit of stateBits and calls
 * loginAndFetchToken again with itself as continuation and a null second argument. Nothing here
 * reads or writes secondaryArg or helperRef.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.core

import de.talnolor.ticketing.web.OpenidTicketAuthenticationHelper
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class OpenidAuthContinuation(private val helper: OpenidTicketAuthenticationHelper, completion: Continuation<Any?>?) : ContinuationImpl(completion) {
    var secondaryArg: String? = null
    var helperRef: OpenidTicketAuthenticationHelper? = null
    var resultValue: Result<Any?> = Result.success(null)
    var stateBits: Int = 0

    override fun invokeSuspend(result: Result<Any?>): Any? {
        resultValue = result
        // OR with Integer.MIN_VALUE keeps the low 31 bits and makes the value negative; for
        // example, 2 becomes -2147483646.
        stateBits = stateBits or Integer.MIN_VALUE
        return OpenidTicketAuthenticationHelper.loginAndFetchToken(helper, null, this)
    }
}
