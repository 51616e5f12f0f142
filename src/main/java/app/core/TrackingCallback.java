package app.core;

/**
 * Receives the tracking events of the ticket shop.
 */
public interface TrackingCallback {
}
