package app.core;

/**
 * Adds no members to NetworkMap.NetworkMapObserver. It exists only as a separate type.
 */
public interface TrackableListener extends NetworkMap.NetworkMapObserver {}
