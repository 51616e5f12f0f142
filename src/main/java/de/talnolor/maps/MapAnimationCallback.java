package de.talnolor.maps;

/**
 * Told when a camera animation has ended (finished or cancelled).
 */
public interface MapAnimationCallback {
    void animationFinished();
}
