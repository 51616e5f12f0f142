/*
 * Looks up a payment service by key and runs either an availability check or a payment in the
 * lifecycle's coroutine scope, reporting the outcome to a callback. If no service matches the key,
 * both paths answer the callback at once with a negative result.
 */
package app.core

import androidx.activity.ComponentActivity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.coroutineScope
import kotlinx.coroutines.Job

object PaymentLauncher {
    fun startTestPayment(
        lifecycleOwner: LifecycleOwner,
        paymentServiceKey: String,
        testPayload: String,
        callback: ValueCallback2<Boolean>
    ) {
        val paymentService = PaymentServiceLoader.findPaymentService(paymentServiceKey)
        if (paymentService != null) {
            val starter = PaymentAvailabilityCheck(callback, paymentService, testPayload)
            // The check is deferred until the lifecycle reaches at least STARTED, and the starter
            // reports its own result through callback.
            val startedStarter: Job? = lifecycleOwner.lifecycle.coroutineScope.launchWhenStarted { starter.execute() }
            if (startedStarter != null) {
                return
            }
        }
        // Reached when the key matches no payment service.
        callback.accept(false)
    }

    fun startPayment(
        activity: ComponentActivity,
        lifecycleOwner: LifecycleOwner,
        paymentServiceKey: String,
        referenceKey: String,
        payload: String,
        callback: ValueCallback2<Result<String>>,
    ) {
        val paymentService = PaymentServiceLoader.findPaymentService(paymentServiceKey)
        if (paymentService != null) {
            val started: Job? = lifecycleOwner.lifecycle.coroutineScope.launchWhenStarted {
                // The Result from pay, success or failure, is passed to the callback unchanged.
                callback.accept(paymentService.pay(activity, referenceKey, payload))
            }
            if (started != null) {
                return
            }
        }
        callback.accept(
            Result.failure(
                RuntimeException("unsupported payment type")
            )
        )
    }
}
