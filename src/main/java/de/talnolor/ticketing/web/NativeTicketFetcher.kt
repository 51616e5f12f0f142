package de.talnolor.ticketing.web

import android.app.Activity
import android.content.Context

import androidx.core.net.toUri
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

import de.talnolor.ticketing.Ticket
import de.talnolor.ticketing.TicketFetcher

import app.core.BookingFragment
import app.core.BookingNavigationViewModel
import app.core.ProviderFactory
import app.core.SourceProvider

/**
 * A ticket downloader capable of loading "native" msp://open-links and display them using
 * the booking fragment of a provider.
 */
class NativeTicketFetcher : TicketFetcher {

    override fun canFetch(ticket: Ticket): Boolean {
        val loadUri = ticket.loadURL?.toUri()

        return loadUri?.scheme == "msp"
                && loadUri.host == "open"
                && !loadUri.getQueryParameter("entitlement").isNullOrEmpty()
                && !loadUri.getQueryParameter("provider").isNullOrEmpty()
    }

    override fun fetch(context: Context, ticket: Ticket, onTicketLoaded: () -> Unit) {
        if (!canFetch(ticket)) {
            return
        }

        ticket.status = Ticket.State.LOADED
        onTicketLoaded()
    }

    override fun showTicket(activity: Activity, ticket: Ticket) {
        // The activity must be both a SourceProvider and a ViewModelStoreOwner; otherwise the
        // method returns without showing anything.
        if (activity !is SourceProvider) return
        if (activity !is ViewModelStoreOwner) return

        if (!canFetch(ticket)) {
            return
        }

        val loadUri = ticket.loadURL?.toUri()
        val provider = loadUri?.getQueryParameter("provider")

        // An unknown provider name yields null here, so nothing is shown.
        ProviderFactory.createProviderByName(provider)?.let {

            // The view model is looked up by a key derived from the activity's source, and
            // entitlementId is set before showView is called.
            val navigationViewModel = ViewModelProvider(activity)[BookingFragment.getViewModelKey(activity.source), BookingNavigationViewModel::class.java]
            navigationViewModel.entitlementId = ticket.loadURL?.toUri()?.getQueryParameter("entitlement")
            activity.source.showView(it, 7)
        }
    }

}
