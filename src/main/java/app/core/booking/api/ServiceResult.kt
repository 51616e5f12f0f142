package app.core.booking.api

/**
 * The outcome of a booking service call: its data or the exception that ended it.
 */
sealed class ServiceResult<out T> {
    data class ServiceSuccess<out T>(val data: T) : ServiceResult<T>()

    data class ServiceError(val exception: Exception) : ServiceResult<Nothing>()
}
