package app.core

import android.content.Context
import de.talnolor.data.ConnectionPushAbo
import de.talnolor.data.IntervalPushAbo
import de.talnolor.data.PushEvent
import de.talnolor.data.push.PushDatabase
import de.talnolor.utils.concurrency.runLocking
import kotlinx.coroutines.flow.Flow
import java.util.Calendar
import java.util.concurrent.locks.ReentrantLock

/**
 * Thin wrapper over the store. Only the batch writes take the lock; single-row reads and writes go
 * straight to the store without it.
 */
class PushAboRepository2(
    val dao: PushAboStore
) {

    /**
     * Shared by saveAbos, removeChannel and saveEvents so these batches never interleave. It is
     * reentrant, so code running under it may re-enter these methods on the same thread.
     */
    private val lock: ReentrantLock = ReentrantLock()

    fun observeAbo(id: String): Flow<PushEventList?> {
        return dao.observeConnectionAbo(id)
    }

    fun observeAboEvents(id: String): Flow<PushEventList?> {
        return dao.observeJourneyAbo(id)
    }

    fun observeAboStatus(id: String): Flow<PushEventList?> {
        return dao.observeRegionAbo(id)
    }

    fun observeAbosOfChannel(id: String): Flow<PushEventList?> {
        return dao.observeIntervalAbo(id)
    }

    fun observeAllAbos(): Flow<List<PushEventList>> {
        return dao.observeAllAbos()
    }

    fun observeAllEvents(): Flow<List<PushEventList?>> {
        return dao.observeAllAbos()
    }

    /**
     * Saves the given abo to the database.
     *
     * @param abo The abo to save
     */
    fun saveAbo(abo: AbstractMonitorSubscription) {
        dao.saveAbo(abo)
    }

    fun saveAbos(abos: List<AbstractMonitorSubscription>) {
        // The lock is held for the whole loop, so a concurrent batch cannot run between two saves.
        // If one save throws, later abos are skipped and earlier ones stay written.
        runLocking(lock) {
            for (abo in abos) {
                saveAbo(abo)
            }
        }
    }

    /**
     * Mark the messages of all stored [AbstractMonitorSubscription] read.
     */
    fun clearAll() {
        dao.refreshAbos()
    }

    /**
     * Remove [AbstractMonitorSubscription] by abo id.
     *
     * @param aboId The uid of the abo
     */
    fun removeAbo(aboId: String) {
        dao.removeAbos(arrayListOf(aboId))
    }

    fun deleteEntry(id: String?) {
        dao.removeEvent(id ?: return)
    }

    fun observeChannels(): Flow<List<RegionAboWithEvents>> {
        return dao.observeRegionAbos()
    }

    /**
     * Remove the given channel id from every [AbstractMonitorSubscription] subscribed to it.
     *
     * @param channelId The channel id to unsubscribe
     */
    fun removeChannel(channelId: String) {
        // Read, modify and write back under the lock, so a parallel batch cannot overwrite the
        // list between the read and the resubscribe.
        runLocking(lock) {
            val regionAbos = dao.getAboList(channelId)
            for (regionAbo in regionAbos) {
                // The abo's channel set is changed in place and then written back whole. If the id
                // is absent, remove does nothing and the abo is rewritten unchanged.
                regionAbo.subscribedChannelIds = regionAbo.subscribedChannelIds - channelId
                dao.updateAboChannels(regionAbo)
            }
        }
    }

    /**
     * Save PushEvents linked to a subscription to the database.
     *
     * @param events Events to be stored.
     */
    fun saveEvents(events: ArrayList<PushEvent>) {
        // The events and this repository are handed to PushEventTimestampSync, which runs entirely
        // while the lock is held.
        runLocking(lock, PushEventTimestampSync(events, this))
    }

    fun deleteAllAbos() {
        dao.clearJourneyAbos()
    }

    fun deleteChannelAbos(channelIds: ArrayList<String?>) {
        dao.removeRegionChannels(ArrayList(channelIds.filterNotNull()))
    }

    fun removeConnectionAbo(abo: ConnectionPushAbo) {
        dao.unsubscribe(abo.id)
    }

    fun hasAbo(id: String): Boolean {
        return dao.hasAboId(id)
    }

    /**
     * Check if any [ConnectionPushAbo] exists which corresponds to the given connection.
     *
     * @param connection The connection used to search for an abo
     * @return Whether an abo corresponding to the given connection exists.
     */
    fun hasConnectionAbo(connection: Connection): Boolean {
        val fareKey: String = connection.getFareKey()
        val shareUrl: String = connection.getShareUrl()
        // The modulo keeps the index in 0..6, so a weekday value of 7 maps to 0.
        val dayOfWeek: Int = (connection.fares.getField(Calendar.DAY_OF_WEEK) - 1) % NUM_WEEKDAYS
        // This builds a 7-character key with "1" at the connection's weekday and "_" everywhere
        // else, e.g. day 2 gives "__1____".
        val allowedDays: StringBuilder = StringBuilder(NUM_WEEKDAYS)
        for (i in 0 until NUM_WEEKDAYS) {
            allowedDays.append(if (i == dayOfWeek) "1" else "_")
        }
        val weekdayString: String = allowedDays.toString()
        return dao.hasConnectionAbo(fareKey, shareUrl, weekdayString)
    }

    /** Whether a connection abo with the given any-day checksum exists. */
    fun hasMatchingAbo(checksumAnyDay: String?): Boolean =
        dao.getStoredIds().any { dao.getConnectionAbo(it)?.checksumAnyDay == checksumAnyDay }

    /**
     * Check if an abo matching the given abo already exists.
     *
     * @param context used for comparing the journey filters
     * @param abo The abo to be searched for
     * @return Whether a matching abo exists.
     */
    fun hasMatchingAbo(context: Context, abo: AbstractMonitorSubscription): Boolean {
        // Connection abos match another stored abo (other id) with both checksums and weekday string.
        // Interval abos are compared field by field below, and any other subtype never matches.
        if (abo is ConnectionPushAbo) {
            val connectionAbo: ConnectionPushAbo = abo
            return dao.hasAbo(
                connectionAbo.id,
                connectionAbo.checksum,
                connectionAbo.checksumAnyDay,
                TypeConverters.weekdaysToString(connectionAbo.selectedWeekdays)
            )
        } else if (abo is IntervalPushAbo) {
            val intervalAbo: IntervalPushAbo = abo
            val reqParams: ConnectionRequestParams = intervalAbo.reqParams
            // This only narrows the candidates to the other stored abos (other id) with the same
            // weekdays. The request itself is compared in the loop.
            val sameRegionAbos: List<ConnectionRequestParams> = dao.getAbosForChannelPair(
                intervalAbo.id,
                TypeConverters.weekdaysToString(intervalAbo.selectedWeekdays)
            ).filterIsInstance<IntervalPushAbo>().map { it.reqParams }
            for (params2 in sameRegionAbos) {
                // Via locations are compared element by element with contentEquals. Dates are
                // compared only by HH:mm, and two null dates count as equal. The journey-filter
                // check comes last, so the line handler is created only when every cheaper check
                // passes.
                if ((params2.getStart() == reqParams.getStart()
                            && params2.getTarget() == reqParams.getTarget()
                            && params2.getViaLocations().contentEquals(reqParams.getViaLocations())
                            && params2.getPeriod() == reqParams.getPeriod()
                            && params2.getDate()?.timeOfDayHHmm == reqParams.getDate()?.timeOfDayHHmm
                            && PushFilterUtils.hasSameJourneyFilters(
                        params2, reqParams, HciConfigFactory.loadOptionHandlers(
                            context
                        )
                    ))
                ) {
                    return true
                }
            }
            return false
        }
        return false
    }

    /**
     * Update the time for the given abo with the given date.
     *
     * @param id The uid of the abo to update.
     * @param date The new date.
     */
    fun updateAboDate(id: String, date: CalendarTime?) {
        if (date == null) dao.deleteAboTime(id) else dao.saveAboTime(id, date)
    }

    fun observeConnectionAbos(): Flow<List<ConnectionAboWithEvents>> {
        return dao.observeConnectionAbos()
    }

    fun observeIntervalAbos(): Flow<List<IntervalAboWithEvents>> {
        return dao.observeIntervalAbos()
    }

    fun getAbo(id: String): AbstractMonitorSubscription? {
        return dao.getAboById(id)
    }

    /**
     * This must build the same key as hasConnectionAbo, or the two methods would disagree about
     * which abo belongs to a connection.
     */
    fun getConnectionAbo(connection: Connection): ConnectionPushAbo? {
        val fareKey: String = connection.getFareKey()
        val shareUrl: String = connection.getShareUrl()
        val dayOfWeek: Int = (connection.fares.getField(Calendar.DAY_OF_WEEK) - 1) % NUM_WEEKDAYS
        val allowedDays: StringBuilder = StringBuilder(NUM_WEEKDAYS)
        for (i in 0 until NUM_WEEKDAYS) {
            allowedDays.append(if (i == dayOfWeek) "1" else "_")
        }
        val weekdayString: String = allowedDays.toString()
        return dao.findConnectionAbo(fareKey, shareUrl, weekdayString)
    }

    fun getEvents(id: String): List<PushEvent?> {
        return dao.getEvents(id)
    }

    companion object Provider {
        private const val NUM_WEEKDAYS = 7

        /**
         * The single [PushAboRepository2] instance used in the app.
         *
         * Make sure init was called on the provider previously, otherwise reading it throws.
         */
        @Volatile
        @get:JvmStatic
        lateinit var instance: PushAboRepository2

        /**
         * Initialize the provider and single [PushAboRepository2] instance used in the
         * app. This should be called before the first get call of the provider.
         *
         * @param context Context used to initialize the database.
         */
        fun init(context: Context) {
            // Serialises concurrent init calls. Every call replaces the instance with a fresh
            // repository that has its own lock, so holders of an earlier instance no longer share
            // that lock.
            synchronized(this@Provider) {
                val database: PushDatabase = PushDatabase.getInstance(context)
                val repo: PushAboRepository2 = PushAboRepository2(
                    database.getAboDao()
                )
                instance = repo
            }
        }
    }
}
