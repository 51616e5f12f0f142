package app.core;

/**
 * A section that carries the text its route data is requested with.
 */
public interface TextProvider {
    String getTitle();
}
