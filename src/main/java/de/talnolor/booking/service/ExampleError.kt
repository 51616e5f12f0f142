/*
 * Holds one serializable error entry; every field defaults to null, so decoding accepts input
 * without any of these keys.
 */
package de.talnolor.booking.service

import kotlinx.serialization.Serializable

@Serializable
data class ExampleError(
    val errorUid: String? = null,
    val errorCode: String? = null,
    val ref: String? = null,
    val data: Map<String, String>? = null
)
