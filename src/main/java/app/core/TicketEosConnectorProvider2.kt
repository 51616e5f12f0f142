/*
 * Returns a connector created by TicketingHelper when it reports system 3 as supported, and null
 * otherwise.
 */
package app.core

import de.talnolor.ticketing.TicketEosConnector

object TicketEosConnectorProvider2 : () -> TicketEosConnector? {
    override fun invoke(): TicketEosConnector? {
        if (TicketingHelper.isSystemSupported(3)) {
            return TicketingHelper.createTicketingConnector(TicketEosConnector::class.java)
        }
        return null
    }
}
