/*
 * Declares storage for push subscriptions of four kinds (connection, interval, journey and
 * region), together with their events, channel ids and saved times. Implementations supply the
 * per-kind primitives. The default methods either dispatch a generic call to one of them by
 * runtime type or query all four kinds in the fixed order connection, interval, journey, region
 * and merge the answers. Observation goes through Flows, and observeAllAbos combines the four
 * per-kind list streams into one.
 */
package app.core

import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.JourneyPushAbo
import de.talnolor.data.PushEvent
import de.talnolor.data.RegionPushAbo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine

interface PushAboStore {
    fun saveConnectionAbo(abo : ConnectionPushAbo)
    fun saveIntervalAbo(abo: IntervalPushAbo)
    fun saveJourneyAbo(abo : JourneyPushAbo)
    fun saveRegionAbo(abo: RegionPushAbo)

    /**
     * Dispatches on the runtime type; any other subclass of AbstractMonitorSubscription throws
     * IllegalArgumentException, so a new kind needs a branch here.
     */
    fun saveAbo(abo: AbstractMonitorSubscription) {
        when (abo) {
            is ConnectionPushAbo -> saveConnectionAbo(abo)
            is IntervalPushAbo -> saveIntervalAbo(abo)
            is JourneyPushAbo -> saveJourneyAbo(abo)
            is RegionPushAbo -> saveRegionAbo(abo)
            else -> throw IllegalArgumentException("Unsupported PushAbo type")
        }
    }

    fun updateConnectionAboChannels(id: String, channelIds: List<String>)
    fun updateIntervalAboChannels(id: String, channelIds: List<String>)
    fun updateJourneyAboChannels(id: String, channelIds: List<String>)
    fun updateRegionAboChannels(id: String, channelIds: List<String>)

    /**
     * Same dispatch as saveAbo, but an unmatched type falls through the when, and nothing is
     * updated or thrown.
     */
    fun updateAboChannels(abo: AbstractMonitorSubscription) {
        when (abo) {
            is ConnectionPushAbo -> updateConnectionAboChannels(abo.id, abo.subscribedChannelIds)
            is IntervalPushAbo -> updateIntervalAboChannels(abo.id, abo.subscribedChannelIds)
            is JourneyPushAbo -> updateJourneyAboChannels(abo.id, abo.subscribedChannelIds)
            is RegionPushAbo -> updateRegionAboChannels(abo.id, abo.subscribedChannelIds)
        }
    }

    fun getConnectionAbo(id: String): ConnectionPushAbo?
    fun getIntervalAbo(id: String): IntervalPushAbo?
    fun getJourneyAbo(id : String) : JourneyPushAbo?
    fun getRegionAbo(id: String): RegionPushAbo?

    fun getAboById(id: String): AbstractMonitorSubscription? {
        // The first kind that returns non-null wins, so if one id exists under several kinds, the
        // connection abo is returned ahead of interval, journey and region.
        return getConnectionAbo(id) ?: getIntervalAbo(id) ?: getJourneyAbo(id) ?: getRegionAbo(id)
    }

    fun findConnectionAbo(id: String, position: String, destination: String): ConnectionPushAbo?
    fun hasConnectionAbo(id: String, from: String, to: String): Boolean
    fun hasAbo(name: String?, id: String?, from: String?, to: String?): Boolean
    fun getAbosForChannelPair(name: String?, name2: String?): ArrayList<AbstractMonitorSubscription>
    fun getAboList(id : String) : ArrayList<AbstractMonitorSubscription>

    fun hasConnectionAbo(id: String): Boolean
    fun hasIntervalAbo(id: String): Boolean
    fun hasJourneyAbo(id: String): Boolean
    fun hasRegionAbo(id: String): Boolean

    /**
     * Short-circuits: querying stops at the first kind that holds the id.
     */
    fun hasAboId(id : String) : Boolean {
        return hasConnectionAbo(id) || hasIntervalAbo(id) || hasJourneyAbo(id) || hasRegionAbo(id)
    }

    fun hasConnectionAbos(): Boolean
    fun hasIntervalAbos(): Boolean
    fun hasJourneyAbos(): Boolean
    fun hasRegionAbos(): Boolean

    fun getStoredIds(): List<String>

    /**
     * True as soon as one kind reports stored abos; the later kinds are then not queried.
     */
    fun hasAnyAbo(): Boolean {
        return hasConnectionAbos() || hasIntervalAbos() || hasJourneyAbos() || hasRegionAbos()
    }

    fun hasEvents() : Boolean
    fun hasPendingAbos(): Boolean

    fun getConnectionChannelIds(): ArrayList<String>
    fun getIntervalChannelIds(): ArrayList<String>
    fun getJourneyChannelIds(): ArrayList<String>
    fun getRegionChannelIds(): ArrayList<String>

    /**
     * Plain concatenation in kind order with no deduplication, e.g. channel c1 held by both
     * connection and region abos appears twice.
     */
    fun getChannelIds(): List<String> {
        return getConnectionChannelIds() + getIntervalChannelIds() + getJourneyChannelIds() + getRegionChannelIds()
    }

    fun getConnectionAbosForChannel(channelId: String): ArrayList<ConnectionPushAbo>
    fun getIntervalAbosForChannel(channelId: String): ArrayList<IntervalPushAbo>
    fun getJourneyAbosForChannel(channelId: String): ArrayList<JourneyPushAbo>
    fun getRegionAbosForChannel(channelId: String): ArrayList<RegionPushAbo>

    /**
     * Results are grouped by kind in the order connection, interval, journey, region, and nothing
     * is deduplicated.
     */
    fun getAbosForChannel(channelId: String) : List<AbstractMonitorSubscription> {
        return getConnectionAbosForChannel(channelId) + getIntervalAbosForChannel(channelId) +
                getJourneyAbosForChannel(channelId) + getRegionAbosForChannel(channelId)
    }

    fun removeConnectionChannels(channelIds: ArrayList<String>)
    fun removeIntervalChannels(channelIds: ArrayList<String>)
    fun removeJourneyChannels(channelIds: ArrayList<String>)
    fun removeRegionChannels(channelIds: ArrayList<String>)

    /**
     * The same list goes to all four kinds, so callers need not know which kind a channel belongs
     * to.
     */
    fun removeChannels(channelIds: ArrayList<String>) {
        removeConnectionChannels(channelIds)
        removeIntervalChannels(channelIds)
        removeJourneyChannels(channelIds)
        removeRegionChannels(channelIds)
    }

    fun removeAbos(ids: ArrayList<String>)

    fun clearConnectionAbos()
    fun clearIntervalAbos()
    fun clearJourneyAbos()
    fun clearRegionAbos()
    fun clearEvents()

    /**
     * Clears all four abo kinds and then the events; times stored through saveAboTime are not
     * touched by this call.
     */
    fun clearAll() {
        clearConnectionAbos()
        clearIntervalAbos()
        clearJourneyAbos()
        clearRegionAbos()
        clearEvents()
    }

    fun refreshAbos()
    fun refreshAbo(aboId: String?)

    fun getAboCount(id: String): Int
    fun getEventCount(id: String): Int
    fun getRegionAboCount(id: String): Int
    fun deleteAbo(id: String): Int
    fun removeAboById(id: String)

    // Removes the entries for the id and deletes the abo once nothing refers to it any more
    fun unsubscribe(id: String) {
        removeAboById(id)
        // The counts are read after the removal, so deleteAbo runs only when no abo, event or
        // region abo entry still counts this id, e.g. with one event left the abo is kept.
        if (getAboCount(id) == 0 && getEventCount(id) == 0 && getRegionAboCount(id) == 0) {
            deleteAbo(id)
        }
    }

    fun removeEvent(id: String)
    fun getEvents(aboId: String): List<PushEvent>
    fun saveEvents(events: List<PushEvent>)

    fun saveAboTime(id: String, aboTime: CalendarTime)
    fun getAboTime(id: String): CalendarTime?
    fun deleteAboTime(id: String)

    fun observeConnectionAbo(id: String): Flow<ConnectionAboWithEvents>
    fun observeIntervalAbo(id: String): Flow<IntervalAboWithEvents>
    fun observeJourneyAbo(id: String): Flow<PushEventList>
    fun observeRegionAbo(id: String): Flow<RegionAboWithEvents>

    fun observeConnectionAbos(): Flow<List<ConnectionAboWithEvents>>
    fun observeIntervalAbos(): Flow<List<IntervalAboWithEvents>>
    fun observeJourneyAbos(): Flow<List<PushEventList>>
    fun observeRegionAbos(): Flow<List<RegionAboWithEvents>>

    fun observeConnectionAboUpdates(): Flow<List<ConnectionAboWithEvents>>
    fun observeIntervalAboUpdates(): Flow<List<IntervalAboWithEvents>>
    fun observeJourneyAboUpdates(): Flow<List<PushEventList>>
    fun observeRegionAboUpdates(): Flow<List<RegionAboWithEvents>>

    fun observeAllAbos(): Flow<List<PushEventList>> {
        // combine emits nothing until each of the four flows has emitted once, then rebuilds the
        // whole list whenever any of them emits; entries keep the order connection, interval,
        // journey, region.
        return combine(observeConnectionAbos(), observeIntervalAbos(), observeJourneyAbos(), observeRegionAbos()) { connections, intervals, journeys, regions ->
            val list = ArrayList<PushEventList>()
            list.addAll(connections)
            list.addAll(intervals)
            list.addAll(journeys)
            list.addAll(regions)
            list
        }
    }
}
