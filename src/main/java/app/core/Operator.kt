package app.core

import kotlinx.serialization.Serializable

/**
 * The operator of a product: its name and web site.
 */
@Serializable
data class Operator(val name: String?, val url: String?) : java.io.Serializable
