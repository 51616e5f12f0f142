/*
 * Constructing one only calls ServiceLocator.getStore with the message; nothing is kept.
 */
package app.core;

public final class LogMessage {
    public LogMessage(String message) {
        ServiceLocator.getStore(message);
    }
}
