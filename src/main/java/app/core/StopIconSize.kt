package app.core

/**
 * Size of a stop marker on the map, from the server's content style (HCIIconSize) or the marker
 * style configuration.
 */
enum class StopIconSize {
    HIDDEN,
    DOT,
    SMALLER,
    SMALL,
    SMALL_PRIMARY,
    NORMAL,
    SELECTED,
    LARGE,
    LARGER
}
