package app.core.booking.model

import app.core.booking.api.ServiceResult
import de.talnolor.booking.service.BookingService
import de.talnolor.booking.service.OperationDto
import kotlinx.coroutines.delay

/**
 * Sends an operation on a usage and waits until the booking service has accepted it; throws when
 * it is refused or fails.
 */
object OperationExecutor {
    private const val POLL_INTERVAL = 1000L

    suspend fun execute(service: BookingService, bookingId: String, operation: OperationDto) {
        val operationId = when (val result = service.executeOperation(bookingId, operation)) {
            is ServiceResult.ServiceError -> throw result.exception
            is ServiceResult.ServiceSuccess -> result.data.operationId
        }
        while (true) {
            when (val result = service.getOperation(bookingId, operationId)) {
                is ServiceResult.ServiceError -> throw result.exception
                is ServiceResult.ServiceSuccess -> {
                    if (result.data.failedAt != null) throw Exception(result.data.failReason)
                    if (result.data.acceptedAt != null) return
                }
            }
            delay(POLL_INTERVAL)
        }
    }
}
