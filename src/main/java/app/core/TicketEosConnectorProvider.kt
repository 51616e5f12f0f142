/*
 * Returns a TicketEosConnector when TicketingHelper.isSystemSupported(3) holds, and null
 * otherwise.
 */
package app.core

import de.talnolor.ticketing.TicketEosConnector

object TicketEosConnectorProvider : () -> TicketEosConnector? {
    override fun invoke(): TicketEosConnector? {
        return if (TicketingHelper.isSystemSupported(3)) {
            TicketingHelper.createTicketingConnector(TicketEosConnector::class.java)
        } else null
    }
}
