package app.core;

/**
 * TlsPinningMarker is a marker interface.
 */
public interface TlsPinningMarker {

}
