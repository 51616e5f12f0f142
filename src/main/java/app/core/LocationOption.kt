/*
 * Describes a selectable location option by its kind, display title and sort position.
 */
package app.core

class LocationOption(
    val type: LocationOptionType,
    val title: String,
    val sortOrder: Int
) {
    enum class LocationOptionType {
        CURRENT_POS, SEARCH_NEARBY, POI_NEARBY, SEARCH_TRIP, SEARCH_MAP, CAMERA
    }
}
