/*
 * Pairs a connection and optional error text with a suspending refresh callback that receives this
 * intent.
 */
package app.core

internal data class ConnectionIntent(
  val connection: Connection,
  val errorMessage: String?,
  val refresh: suspend (ConnectionIntent) -> Unit
)
