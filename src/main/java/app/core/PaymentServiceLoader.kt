/*
 * Finds payment services by reflecting over string resource fields whose names start with a fixed
 * prefix. It reads each resource as a class name and keeps classes that directly implement
 * PaymentService. It then creates an instance of each and calls onCreate on it.
 * loadPaymentServices must run before findPaymentService, since the list is lateinit.
 */
package app.core

import android.content.Context
import de.talnolor.android.R
import de.talnolor.ticketing.PaymentService
import de.talnolor.utils.tryGetClass
import de.talnolor.utils.tryGetValue

object PaymentServiceLoader {
    lateinit var paymentServices: ArrayList<PaymentService>
    @JvmStatic
    fun loadPaymentServices(context: Context) {
        paymentServices = R.string::class.java.fields.filter { f ->
            f.name.startsWith("haf_class_name_payment_service_")
        }.map { f ->
            context.getString((f.tryGetValue(null) ?: 0) as Int)
        }.map { className ->
            tryGetClass(className)
        }.filter { clazz ->
            clazz?.interfaces?.any { interfaceClass -> interfaceClass.name == PaymentService::class.java.name } == true
        }.mapNotNullTo(ArrayList()) { clazz ->
            (clazz?.newInstance() as? PaymentService)?.apply {
                onCreate(context)
            }
        }
    }

    fun findPaymentService(paymentServiceKey: String): PaymentService? {
        // Returns the first service with a matching key, or null.
        return paymentServices.find { it.paymentServiceKey == paymentServiceKey }
    }
}
