package app.core

/**
 * Runtime exception describing an illegal request.
 *
 * @param message message providing more details about the encountered error
 */
class IllegalRequestException(message: String) : RuntimeException(message)
