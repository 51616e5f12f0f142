package app.core;

/**
 * Adds no members to NetworkMapService.NetworkMapObserver. It exists only as a separate type.
 */
public interface TrackableListener extends NetworkMapService.NetworkMapObserver {}
