/*
 * Pairs a Connection with a group id and optional ResultItem details.
 */
package app.core

class ConnectionGroup @JvmOverloads constructor(
    val connection: Connection,
    val groupId: String,
    val details: ResultItem? = null
)
