package app.core

import de.talnolor.data.TalnolorDataTypes

internal object EosTicketFactory {

    /**
     * Create a new EOS ticket with default ticketing data.
     *
     * Simply retrieves the service that is required for eos tickets from config and creates a new ticket.
     */
    fun createEosTicket(
        reconstructionKey: String,
        path: String
    ): TariffProductDataModel = TariffProductDataModel(
        requiredLibrary = TalnolorDataTypes.TicketingLibraryType.EOS,
        reconstructionKey = reconstructionKey,
        service = AppConfig.getInstance().getStringWithDefault("EOS_SERVICE", "talnolor"),
        path = path
    )
}
