package app.core;

/**
 * Receives the result of TicketEosConnector.saveIntoCustomerStorage.
 */
public interface CustomerStorageSaveListener {
}
