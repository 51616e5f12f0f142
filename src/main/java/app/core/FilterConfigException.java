package app.core;

/**
 * Thrown when the configuration of the product filter cannot be loaded.
 */
public final class FilterConfigException extends RuntimeException {
    /**
     * Creates a new FilterConfigException with a custom message.
     *
     * @param message The message that should be used for the exception.
     */
    public FilterConfigException(String message) {
        super(message);
    }

    /**
     * Creates a new FilterConfigException wrapping the given cause.
     *
     * @param cause The exception that caused this one.
     */
    public FilterConfigException(Exception cause) {
        // The message is the same for every cause, and the underlying error stays reachable
        // through getCause.
        super("cannot load filter configuration", cause);
    }
}
