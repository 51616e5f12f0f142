package app.core;

/**
 * The options profile kept for the signed-in (or the logged-out) user of the cloud service.
 */
public final class CloudProfile implements OptionsMarker {
}
