package app.core

/**
 * Result of a named operation, with the exception that made it fail, if any.
 */
data class OperationResult(val operation: String, val success: Boolean, val exception: Throwable?)
