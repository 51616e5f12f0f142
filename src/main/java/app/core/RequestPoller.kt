/*
 * Submits a taxi booking operation, then polls its status once per second until it is accepted or
 * fails. submitRequest wraps a creation failure in RequestException and hands the new operation id
 * to pollStatus. Errors from getOperation while polling propagate unwrapped through getOrThrow.
 */
package app.core

import kotlinx.coroutines.delay

object RequestPoller {

    class RequestException : Exception {
        /**
         * Falls back to a generic message when the cause carries none.
         */
        constructor(throwable: Throwable) : super(throwable.message ?: "operation failed", throwable)

        constructor(message: String?) : super(message ?: "operation failed")
    }

    suspend fun submitRequest(provider: TaxiBookingProvider, taxiParamsId: String, dto: BaseDto) {
        val operationId = provider.createOperation(taxiParamsId, dto)
            .getOrElse { throwable -> throw RequestException(throwable) }
            .operationId
        pollStatus(provider, taxiParamsId, operationId)
    }


    suspend fun pollStatus(provider: TaxiBookingProvider, taxiParamsId: String, operationId: String) {
        var operation = provider.getOperation(taxiParamsId, operationId).getOrThrow()
        while (true) {
            // NEW keeps polling with no limit on attempts. FAILED throws with the operation's own
            // message, and any other status throws with the generic one.
            when (operation.status) {
                SubscriptionStatus.FAILED -> {
                    throw RequestException(operation.message)
                }

                SubscriptionStatus.NEW -> {
                    delay(1000)
                    operation = provider.getOperation(taxiParamsId, operationId).getOrThrow()
                }

                SubscriptionStatus.ACCEPTED -> {
                    return
                }

                else -> {
                    // Status Error
                    throw RequestException((null as String?))
                }
            }
        }
    }
}
