/*
 * Checked exception carrying a numeric status code and a message; getDescription returns that same
 * message.
 */
package app.core;

public final class StatusException extends Exception {
    public int code;
    public String message;

    public StatusException(int code, String message) {
        super(message);
        this.code = code;
        this.message = message;
    }

    public final String getDescription() {
        return message;
    }
}
