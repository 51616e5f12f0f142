package app.core

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

/**
 * An alternative icon for the own position marker and the tint of its accuracy circle; 0 keeps the
 * map's default marker.
 */
data class PositionMarker(@DrawableRes val icon: Int, @ColorRes val accuracyColor: Int)
