/*
 * Shared default instances of placeholder, empty and fallback connection, journey, stop and list
 * types, each created once at class initialisation and held in a static field.
 */
package app.core;

public final class SectionDefaults {
    public SectionDefaults() {}

    public static PlaceholderConnection PLACEHOLDER_CONNECTION = new PlaceholderConnection();
    public static EmptyMessageList EMPTY_ROUTE_INFO = new EmptyMessageList();
    public static PlaceholderJourney PLACEHOLDER_JOURNEY = new PlaceholderJourney();
    public static EmptyJourneyPropertyList EMPTY_JOURNEY_PROPERTY = new EmptyJourneyPropertyList();
    public static EmptyJourney EMPTY_SECTION = new EmptyJourney();
    public static FallbackJourney FALLBACK_JOURNEY = new FallbackJourney();
    public static EmptyStop EMPTY_STOP = new EmptyStop();
}
