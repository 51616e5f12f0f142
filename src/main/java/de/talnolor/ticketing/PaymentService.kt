/*
 * Declares a payment backend that is initialized with a context, identified by a key, pays a
 * payload for a reference and probes availability.
 */
package de.talnolor.ticketing

import android.app.Activity
import android.content.Context

interface PaymentService {
    fun onCreate(context: Context)

    val paymentServiceKey: String

    suspend fun pay(activity: Activity, referenceKey: String, payload: String): Result<String>

    suspend fun testPaymentAvailable(testPayload: String): Boolean
}
