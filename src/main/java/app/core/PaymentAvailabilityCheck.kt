/*
 * Asks the payment service whether the stored service id can pay, then passes that Boolean to the
 * callback.
 */
package app.core

import de.talnolor.ticketing.PaymentService

class PaymentAvailabilityCheck(
  private val onResult: ValueCallback2<Boolean>,
  private val paymentService: PaymentService,
  private val serviceId: String
) {
  suspend fun execute() {
    onResult.accept(paymentService.testPaymentAvailable(serviceId))
  }
}
