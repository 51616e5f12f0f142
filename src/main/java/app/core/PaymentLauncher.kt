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
        callback: PaymentSuccessCallback
    ) {
        val paymentService = PaymentServiceLoader.findPaymentService(paymentServiceKey)
        if (paymentService != null) {
            val starter = PaymentAvailabilityCheck(callback, paymentService, testPayload)
            // launchWhenStarted holds the block until the lifecycle reaches at least STARTED.
            val startedStarter: Job? = lifecycleOwner.lifecycle.coroutineScope.launchWhenStarted(starter)
            if (startedStarter != null) {
                return
            }
        }
        // Reached when no service matches the key or the launch gave no job, so the caller always
        // gets an answer.
        callback.onResult(false)
    }

    fun startPayment(
        activity: ComponentActivity,
        lifecycleOwner: LifecycleOwner,
        paymentServiceKey: String,
        referenceKey: String,
        payload: String,
        callback: PaymentResultCallback,
    ) {
        val paymentService = PaymentServiceLoader.findPaymentService(paymentServiceKey)
        if (paymentService != null) {
            val coroutine = PaymentCoroutine(callback, paymentService, activity, referenceKey, payload)
            val started: Job? = lifecycleOwner.lifecycle.coroutineScope.launchWhenStarted(coroutine)
            if (started != null) {
                return
            }
        }
        // Both an unknown key and a launch returning null report this failure.
        callback.onResult(
            Result.failure(
                RuntimeException("unsupported payment type")
            )
        )
    }
}
