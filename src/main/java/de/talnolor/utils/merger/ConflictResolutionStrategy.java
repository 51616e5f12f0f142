package de.talnolor.utils.merger;

/** Which side wins when both sides changed a value differently. */
public enum ConflictResolutionStrategy {
    TAKE_OURS, TAKE_THEIRS
}
