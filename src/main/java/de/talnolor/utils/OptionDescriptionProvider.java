package de.talnolor.utils;

/**
 * Describes the chosen request options as one text (may hold HTML); null or empty when there are none.
 */
public interface OptionDescriptionProvider {
    String getOptionsDescription();
}
