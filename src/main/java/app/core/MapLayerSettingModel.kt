/*
 * Entry for one selectable map layer; selected is a var so it can be toggled in place.
 */
package app.core

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class MapLayerSettingModel(
    val id: String,
    @StringRes val title: Int,
    @DrawableRes val icon: Int,
    var selected: Boolean
)
