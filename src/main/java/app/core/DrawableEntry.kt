package app.core

import android.graphics.drawable.Drawable

/**
 * A contact image and the index of its stored bitmap (-1 while not stored).
 */
data class DrawableEntry(val drawable: Drawable?, val id: Int)
