package app.core

import kotlinx.serialization.Serializable

/**
 * One entry of a sales platform error response ([ErrorDto]); absent keys decode as null.
 */
@Serializable
data class ErrorItem(
    val code: String? = null,
    val title: String? = null,
    val detail: String? = null
)
