/*
 * Acts as a one-argument reference to LiveMapController2's suspend delay function, bound to one
 * controller. Invoking it forwards that controller and the given continuation to
 * LiveMapController2.waitTenSeconds and returns its result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.core

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendFunction
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

class SuspendDelayReference(controller: LiveMapController2) : FunctionReferenceImpl(1, controller, LiveMapController2::class.java, "delay", "delay(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;", 0), Function1<Continuation<*>, Any?>, SuspendFunction {
    override fun invoke(it: Continuation<*>): Any? {
        // receiver is the controller passed to the constructor, so the cast matches it.
        return LiveMapController2.waitTenSeconds(receiver as LiveMapController2, it)
    }
}
