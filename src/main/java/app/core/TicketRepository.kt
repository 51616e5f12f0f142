/*
 * Syncs tickets from a remote entitlement service into local storage. refreshEntitlements checks a
 * config flag and credentials, then runs a TicketFetchTask through the shared ControlledRunner. A
 * successful response goes to saveResponse, which runs TicketSyncJob on the IO dispatcher.
 * mapTicket turns each entitlement into a Ticket and keeps loaded content from an existing ticket
 * with the same URL.
 */
package app.core

import android.content.Context
import de.talnolor.ticketing.Ticket
import de.talnolor.ticketing.web.TicketStorage
import de.talnolor.utils.concurrency.ControlledRunner
import io.ktor.client.plugins.ResponseException
import io.ktor.http.HttpStatusCode
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.joda.time.format.ISODateTimeFormat

class TicketRepository(val context: Context) {
    private val remoteStore = EntitlementApi(context)
    private val fetchRunner = ControlledRunner<Result<Unit>>()
    private val idProvider: DeviceIdStore = DeviceIdStore()
    /**
     * A getter, so every access calls TicketStorage.getInstance() again.
     */
    val ticketStorage: TicketStorage get() =  TicketStorage.getInstance()

    fun clearETag(){
        remoteStore.eTagCache.put("eTag", null)
    }
    suspend fun refreshEntitlements(): Result<Unit> {
        // When the flag is unset or false, it reports success without any network call.
        if (!AppConfig.getInstance().getBoolean("USE_REMOTE_ENTITLEMENT_STORAGE",false))
            return  Result.success(Unit)
        val deviceId = idProvider.getDeviceId()
        val token = remoteStore.tokenLoader.invoke()
        // A fetch proceeds when either the device id or the token is present.
        if (deviceId == null && token == null) {
            return Result.success(Unit) // Nothing to do without ID
        }
        // Goes through the shared runner so overlapping refreshes can share one fetch.
        return fetchRunner.joinPreviousOrRun(TicketFetchTask(deviceId, token))
    }

    private inner class TicketFetchTask(
        private val deviceId: String?,
        private val token: String?
    ) : suspend () -> Result<Unit> {

        override suspend fun invoke(): Result<Unit> {
            val result = remoteStore.postEntitlement(deviceId, token)

            result.onFailure { e ->
                val code = (e as? ResponseException)?.response?.status
                // Returns from invoke: a 304 Not Modified counts as success and saves nothing, and
                // other failures are returned unchanged.
                return if (code == HttpStatusCode.NotModified) {
                     Result.success(Unit)
                } else {
                     Result.failure(e)
                }
            }
            result.map{
                saveResponse(it)
            }
            return Result.success(Unit)
        }
    }

    fun mapTicket(entitlement: MobileEntitlementMetaData,t:Ticket?) :Ticket {
        val ticket = Ticket()
        ticket.id = entitlement.id
        ticket.name = entitlement.name
        ticket.info = entitlement.description
        ticket.price = entitlement.price

        // Map URL
        ticket.loadURL = entitlement.url
        // A ticket with no URL is marked LOADED at once.
        if (ticket.loadURL == null) {
            ticket.status = Ticket.State.LOADED
        }
        if(t!=null)
            // Content and status carry over only when the URL is unchanged, including both null.
            // Otherwise the new ticket starts fresh.
            if(ticket.loadURL == t.loadURL){
                ticket.ticketObject = t.ticketObject
                ticket.ticketObjectType = t.ticketObjectType
                ticket.status = t.status
                ticket.httpStatus = t.httpStatus
            }
        // Map Timestamps
        ticket.purchasedAt = entitlement.timeBought?.let {
            // Parses present timestamps as ISO 8601 into epoch milliseconds, and a missing one
            // becomes 0.
            ISODateTimeFormat.dateTimeParser().parseDateTime(it).millis
        }?:0

        ticket.validFrom = entitlement.timeValidStart?.let {
            ISODateTimeFormat.dateTimeParser().parseDateTime(it).millis
        }?:0

        ticket.validUntil = entitlement.timeValidEnd?.let {
            ISODateTimeFormat.dateTimeParser().parseDateTime(it).millis
        }?:0

        // Enums & Booking ID
        ticket.entitlementStatus = entitlement.status
        ticket.bookingId = entitlement.bookingId
        return ticket
    }

    suspend fun saveResponse(r: MobileEntitlementMetaDataCollection) {
        withContext(Dispatchers.IO) {
            TicketSyncJob(this@TicketRepository,r).sync()
        }
    }
}
