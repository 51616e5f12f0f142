/*
 * Wraps each downloaded bitmap in a BitmapDrawable built from the task's context resources. The
 * size limits default to -1 and go to the base task unchanged.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

class BitmapDrawableTask @JvmOverloads constructor(
    context: Context,
    completeListener: DrawableLoadCallback,
    cacheEnabled: Boolean?,
    maxWidth: Int = -1,
    maxHeight: Int = -1
) : ImageDownloadTask<Drawable>(context, completeListener, cacheEnabled, maxWidth, maxHeight) {
    /**
     * This yields null once contextReference no longer holds a context, and then no drawable is
     * produced.
     */
    override fun transformBitmap(bitmap: Bitmap) = contextReference.get()?.resources?.let { resources ->
        BitmapDrawable(resources, bitmap)
    }
}
