/*
 * Holds the ticket list shown to the user, a footer summary derived from it, and the loading and
 * error state of an optional remote sync. On creation it loads tickets on the IO dispatcher, then
 * registers a storage listener, then syncs when remote storage is enabled. After that, every
 * storage change reloads the list. Syncs go through a shared runner, and tickets can be removed
 * only in local mode.
 */
package app.core

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import de.talnolor.android.R
import de.talnolor.ticketing.Ticket
import de.talnolor.ticketing.web.TicketStorage
import de.talnolor.utils.DateTimeUtils
import de.talnolor.utils.Text
import de.talnolor.utils.concurrency.ControlledRunner
import de.talnolor.utils.extension.DateFormatType
import de.talnolor.utils.extension.getDateText
import de.talnolor.utils.extension.getTimeText
import de.talnolor.utils.livedata.Event
import de.talnolor.utils.livedata.setEvent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.joda.time.DateTime

class TicketListViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Registered in init and removed in onCleared; each storage change starts a fresh reload of
     * the list.
     */
    private val storageListener = TicketStorage.ChangeListener { refreshFromStorage() }
    private val useRemoteStorage = AppConfig.getInstance().getBoolean("USE_REMOTE_ENTITLEMENT_STORAGE", false)

    private val tickets = MutableLiveData<List<Ticket>>(emptyList())
    val ticketsData get() = tickets

    val footerText: LiveData<Text?> = ticketsData.map { buildFooterText(it) }

    private fun buildFooterText(tickets: List<Ticket>?): Text.FromPlurals? {
        if (tickets.isNullOrEmpty()) {
            return null
        }

        val currentTime = DateTimeUtils.currentTimeMillis
        // Only tickets whose validUntil is strictly after now are counted, so a ticket expiring
        // exactly now is excluded.
        val availableTicketCount = tickets.filter { it.validUntil > currentTime }.size

        val latestPurchasedAt = tickets.maxByOrNull { it.purchasedAt }?.let {
            it.purchasedAt
        } ?: return null

        val latestPurchased = DateTime(latestPurchasedAt)

        // The count is passed twice: once to choose the plural form, and once as the first format
        // argument before the latest purchase date and time.
        return Text.FromPlurals(
            R.plurals.haf_ticket_footer_text, availableTicketCount, availableTicketCount,
            latestPurchased.getDateText(DateFormatType.SHORT_NODAY, true),
            latestPurchased.getTimeText(),
        )
    }

    private val ticketRepository = TicketRepository(application)

    private val runner = ControlledRunner<Unit>()

    private val loading = MutableLiveData(false)
    val loadingData get() = loading

    private val errorEvent = MutableLiveData<Event<Throwable?>>()
    val errorData get() = errorEvent

    private val ticketStorage get() = TicketStorage.getInstance()

    init {
        viewModelScope.launch {
            runner.cancelPreviousThenRun {
                loadTickets()
                // The listener is added only after the first load, so storage changes before that
                // point trigger no reload.
                ticketStorage.addListener(storageListener)
                syncTickets()
            }
        }
    }

    fun startLoading() {
        viewModelScope.launch {
            loadTickets()
        }
    }

    private fun refreshFromStorage() {
        viewModelScope.launch {
            loadTickets()
        }
    }

    private suspend fun loadTickets() {
        val loadedTickets = withContext(Dispatchers.IO) {
            SortedTicketsLambda(this@TicketListViewModel).invoke()
        }
        // withContext returns to viewModelScope's main dispatcher, where setValue must be called.
        tickets.setValue(loadedTickets)
    }

    private suspend fun syncTickets() {
        if (!useRemoteStorage) return
        loading.setValue(true)
        // A null event is published first, so observers can clear an earlier error before this
        // sync's result arrives.
        errorEvent.setEvent(null)

        ticketRepository.refreshEntitlements().onFailure { throwable ->
            errorEvent.setEvent(throwable)
        }

        // refreshEntitlements returns a Result instead of throwing, so loading is reset after both
        // success and failure.
        loading.setValue(false)
    }

    fun isRemoteStorageEnabled(): Boolean = useRemoteStorage

    fun isLocalStorage(): Boolean = !useRemoteStorage

    fun refreshTickets() {
        ticketRepository.clearETag()
        viewModelScope.launch {
            // A refresh issued while a sync is running joins that sync instead of starting a
            // second one.
            runner.joinPreviousOrRun {
                syncTickets()
            }
        }
    }

    fun removeTicket(ticket: Ticket) {
        // In remote storage mode this call does nothing.
        if (!isLocalStorage()) {
            return
        }

        viewModelScope.launch(Dispatchers.IO) {
            ticketStorage.removeTicketById(ticket.id)
        }
    }

    override fun onCleared() {
        // Unregistering stops the storage singleton from calling back into a cleared ViewModel.
        TicketStorage.getInstance().listeners.remove(storageListener)
    }
}
