package de.talnolor.maps;

/**
 * How a line or circle outline is drawn.
 */
public enum ShapeStyle {
    SOLID_STROKED,
    DASHED_STROKED,
    DOTTED_STROKED
}
