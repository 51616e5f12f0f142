/*
 * Pairs one journey push abo with its push events, serving them through the PushEventList
 * accessors and comparing instances by value.
 */
package app.core

import de.talnolor.data.JourneyPushAbo
import de.talnolor.data.PushEvent

/**
 * Bundles a push abo with a list of push events.
 *
 * @property abo A push abo.
 */
internal class JourneyAboWithEvents(private val abo: JourneyPushAbo, events: ArrayList<PushEvent>) :
    PushEventList() {

    override fun getSource(): AbstractMonitorSubscription = abo

    /**
     * Holds the passed list itself, so later changes to that ArrayList show up here.
     */
    private val pushEvents: List<PushEvent> = events

    override fun getPushEvents(): List<PushEvent> = pushEvents

    /**
     * Two instances are equal only when both the abo and the event list match; equal abos with
     * different events are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JourneyAboWithEvents) return false
        return abo == other.abo && pushEvents == other.pushEvents
    }

    /**
     * Combines the hashes as abo * 31 + events, using the same fields as equals.
     */
    override fun hashCode(): Int = abo.hashCode() * 31 + pushEvents.hashCode()

    override fun toString(): String = "JourneyAboWithEvents(abo=$abo, events=$pushEvents)"
}
