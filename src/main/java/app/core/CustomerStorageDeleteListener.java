package app.core;

/**
 * Receives the result of TicketEosConnector.deleteFromCustomerStorage.
 */
public interface CustomerStorageDeleteListener {
}
