/*
 * Serializable wrapper for a list of error items, with value equality based on that list.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("de.talnolor.spf.service.ErrorDto")
class ErrorDto(val errors: List<ErrorItem>) {
  @Override
  override fun toString(): String {
    return "ErrorDto(errors=$errors)"
  }

  @Override
  override fun hashCode(): Int {
    // Hash and equality depend only on errors, so wrappers holding equal lists in the same order
    // are equal.
    return errors?.hashCode() ?: 0
  }

  @Override
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is ErrorDto) return false

    if (errors != other.errors) return false

    return true
  }
}
