/*
 * Declares one accessor that returns the ScreenNavigator2 an implementer reports as its source.
 */
package app.core;

public interface SourceProvider {
    ScreenNavigator2 getSource();
}
