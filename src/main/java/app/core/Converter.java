/*
 * Converts between a text form and a RequestProfile in both directions.
 */
package app.core;

public interface Converter {

    RequestProfile parseLocation(String text);

    String formatLocation(RequestProfile profile);


    /**
     * Unchecked, so converters can throw it without declaring it; it keeps the underlying
     * exception as its cause.
     */
    final class ConverterException extends RuntimeException {

        public ConverterException(Exception cause, String message) {
            super(message, cause);
        }
    }
}
