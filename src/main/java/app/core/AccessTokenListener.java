package app.core;

/**
 * Receives the result of TicketEosConnector.requestAccessToken.
 */
public interface AccessTokenListener {
}
