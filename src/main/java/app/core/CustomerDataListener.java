package app.core;

/**
 * Receives the result of TicketEosConnector.getCustomerData.
 */
public interface CustomerDataListener {
}
