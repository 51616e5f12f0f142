/*
 * Lists three follow states: none, follow and free.
 */
package app.core;

public enum FollowMode {
    NONE, FOLLOW, FREE
}
