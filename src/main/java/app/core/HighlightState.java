/*
 * Lists the highlight modes: off, start, target, edit, and avatar selected or not selected.
 */
package app.core;

public enum HighlightState {
    HIGHLIGHTING_OFF,
    HIGHLIGHTING_START,
    HIGHLIGHTING_TARGET,
    HIGHLIGHTING_EDIT,
    HIGHLIGHTING_AVATAR_SELECTED,
    HIGHLIGHTING_AVATAR_NOT_SELECTED
}
