/*
 * Pairs a connection push subscription with its push events and gives them back through the
 * PushEventList source and event getters. Equality and hash use both values, and the events list
 * is kept by reference, so later changes to the passed list show through.
 */
package app.core

import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.PushEvent

class ConnectionAboWithEvents(
  abo: ConnectionPushAbo,
  events: ArrayList<PushEvent>
) : PushEventList() {
  val abo: ConnectionPushAbo = abo

  val events: List<PushEvent> = events

  override fun getSource(): AbstractMonitorSubscription = abo

  override fun getPushEvents(): List<PushEvent> = events

  override fun equals(other: Any?): Boolean {
    if (this === other) {
      return true
    }
    if (other !is ConnectionAboWithEvents) {
      return false
    }
    if (abo != other.abo) {
      return false
    }
    if (events != other.events) {
      return false
    }
    return true
  }

  /**
   * Combines the same two values that equals compares, so equal instances get equal hashes.
   */
  override fun hashCode(): Int = events.hashCode() + abo.hashCode() * 31

  override fun toString(): String = "ConnectionAboWithEvents(abo=$abo, events=$events)"
}
