/*
 * Holds a named group of tariff fares with attached message entries, and serves those messages by
 * index through the MessageList interface. Equality, hashing and the text form are all written out
 * over the same seven constructor properties. The two section indexes default to -1 when not
 * given.
 */
package app.core

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name, not the Kotlin package, identifies this type in serialized data.
 */
@Serializable
@SerialName("de.talnolor.data.TariffFareSet")
public class TariffFareSet(
  public val messages: List<MessageEntry> = mutableListOf(),
  public val name: String? = null,
  public val description: String? = null,
  public val fares: MutableList<TariffFare> = mutableListOf(),
  public val iconName: String? = null,
  public val startSectionIndex: Int = -1,
  public val targetSectionIndex: Int = -1
) : MessageList {
  override fun getMessageCount(): Int = messages.size

  /**
   * Out-of-range indexes yield null instead of throwing; with three messages, index 3 returns
   * null.
   */
  override fun getMessage(index: Int): MessageEntry? = messages.getOrNull(index)

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is TariffFareSet) {
      return false
    }
    if (messages != other.messages) {
      return false
    }
    if (name != other.name) {
      return false
    }
    if (description != other.description) {
      return false
    }
    // List equality is element-wise and order-sensitive, and fares is mutable, so later changes to
    // it alter both equals and hashCode.
    if (fares != other.fares) {
      return false
    }
    if (iconName != other.iconName) {
      return false
    }
    if (startSectionIndex != other.startSectionIndex) {
      return false
    }
    if (targetSectionIndex != other.targetSectionIndex) {
      return false
    }
    return true
  }

  override fun hashCode(): Int {
    // Folds each field in with multiplier 31, in the same order equals checks them; null strings
    // contribute 0.
    var hash = messages.hashCode()
    hash = 31 * hash + (name?.hashCode() ?: 0)
    hash = 31 * hash + (description?.hashCode() ?: 0)
    hash = 31 * hash + fares.hashCode()
    hash = 31 * hash + (iconName?.hashCode() ?: 0)
    hash = 31 * hash + startSectionIndex.hashCode()
    hash = 31 * hash + targetSectionIndex.hashCode()

    return hash
  }

  override fun toString(): String = "TariffFareSet(messages=" + messages + ", name=" + name +
    ", description=" + description + ", fares=" + fares + ", iconName=" + iconName +
    ", startSectionIndex=" + startSectionIndex + ", targetSectionIndex=" + targetSectionIndex + ")"
}
