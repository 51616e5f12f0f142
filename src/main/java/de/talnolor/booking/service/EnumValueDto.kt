/*
 * Serializable value paired with a display form, both nullable and defaulting to null.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
public data class EnumValueDto(public val value: String? = null, public val display: String? = null)
