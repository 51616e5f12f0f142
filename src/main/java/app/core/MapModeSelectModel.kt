/*
 * Describes one map mode option with its id, title, preview image and selected flag.
 */
package app.core

data class MapModeSelectModel(
    val id: String,
    val title: String,
    val previewImage: Int,
    val selected: Boolean,
)
