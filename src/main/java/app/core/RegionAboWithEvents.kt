/*
 * Pairs a region push subscription with its events for PushEventList; getPushEvents returns the
 * list it was given.
 */
package app.core

import de.talnolor.data.PushEvent
import de.talnolor.data.RegionPushAbo

data class RegionAboWithEvents(private val abo: RegionPushAbo,
                               private val events: ArrayList<PushEvent>) : PushEventList() {

    override fun getSource(): AbstractMonitorSubscription {
        return abo
    }

    override fun getPushEvents(): List<PushEvent> {
        return events
    }
}
