/*
 * Pairs one interval push subscription with its push events and exposes both through the
 * PushEventList overrides. Equality, hashing and the text form all use the subscription and the
 * event list together.
 */
package app.core

import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.PushEvent

class IntervalAboWithEvents(
    private val abo: IntervalPushAbo,
    private val events: ArrayList<PushEvent?>
) : PushEventList() {
    override fun getSource(): AbstractMonitorSubscription = abo

    override fun getPushEvents(): MutableList<PushEvent?> = events

    override fun equals(obj: Any?): Boolean {
        if (this === obj) return true
        if (obj !is IntervalAboWithEvents) return false

        if (abo != obj.abo) return false
        if (events != obj.events) return false

        return true
    }

    /**
     * Multiplies by 31 before adding the list hash, which keeps the hash consistent with equals.
     * The list is held by reference, so changing its contents later also changes the hash.
     */
    override fun hashCode(): Int {
        var result = abo.hashCode()
        result = 31 * result + events.hashCode()
        return result
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append("IntervalAboWithEvents(")
        sb.append("abo=").append(abo)
        sb.append(", events=").append(events)
        sb.append(')')
        return sb.toString()
    }
}
