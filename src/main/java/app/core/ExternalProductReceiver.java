package app.core;

/**
 * Receives products offered by the ticket shop from outside.
 */
public interface ExternalProductReceiver {
}
