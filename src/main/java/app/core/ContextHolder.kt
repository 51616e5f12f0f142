/*
 * Wraps an Android Context in an immutable holder for passing around.
 */
package app.core

import android.content.Context

class ContextHolder(
  val context: Context
)
