package app.core

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import de.talnolor.android.R

/**
 * Shows the ticket of the booking, when the order carries one.
 */
class TicketDialog(private val fragment: Fragment) : Observer<String?> {
    override fun onChanged(ticketId: String?) {
        if (ticketId.isNullOrEmpty() || fragment.context == null) return
        AlertDialog.Builder(fragment.requireContext())
            .setMessage(ticketId)
            .setPositiveButton(R.string.haf_ok, null)
            .show()
    }
}
