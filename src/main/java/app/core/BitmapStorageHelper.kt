/*
 * Converts between drawables and integer handles in a bitmap storage. fromDrawable turns a
 * DrawableEntry's drawable into a bitmap, saves it and returns its handle. toDrawable loads the
 * bitmap for a handle and wraps it, using the shared placeholder when nothing is loaded.
 */
package app.core

import android.content.Context
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import de.talnolor.android.R
import app.core.BitmapStorageProvider.getBitmapStorage
import de.talnolor.utils.toBitmap

class BitmapStorageHelper(
    val context: Context
) {

    val placeholderDrawable: Drawable by lazy {
        ContextCompat.getDrawable(context, R.drawable.haf_help_placeholder)
            ?: throw IllegalStateException("haf_help_placeholder is not found!")
    }

    private val bitmapStorage = getBitmapStorage()

    /**
     * Returns 0 when the entry has no drawable or saving yields null.
     */
    fun fromDrawable(storageDrawable: DrawableEntry): Int = storageDrawable.drawable
        ?.let { it.toBitmap() }
        ?.let { bitmap -> bitmapStorage.saveBitmap(bitmap) } ?: 0


    fun toDrawable(i: Int): DrawableEntry {
        val loadBitmap = getBitmapStorage().loadBitmap(i)
        val drawable = if (loadBitmap != null) {
            BitmapDrawable(context.resources, loadBitmap)
        } else {
            placeholderDrawable
        }
        return DrawableEntry(drawable, i)
    }
}
