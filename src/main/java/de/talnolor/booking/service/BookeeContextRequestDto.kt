/*
 * Serializable request body that nests a BookeeContextParametersDto under the JSON key parameters.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
internal data class BookeeContextRequestDto(
    val parameters: BookeeContextParametersDto
)
