package de.talnolor.maps.pojo

import android.content.Context
import de.talnolor.utils.getDrawableResByName
import de.talnolor.utils.getResourceStringByName

/**
 * The name shown for this mode: its own name, else the string named by its key, else its id.
 */
fun MapMode.digForName(context: Context): String =
    name ?: context.getResourceStringByName(nameKey, null) ?: id

/**
 * The drawable of the mode's preview image, 0 if it has none.
 */
fun MapMode.previewImage(context: Context): Int = context.getDrawableResByName(previewImageName)
