/*
 * Wraps a list of ExampleError entries in one kotlinx-serializable object under the errors key.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class ErrorDto(
    val errors: List<ExampleError>
)
