/*
 * Turns the bitmap produced by the ImageDownloadTask base into a byte array for the caller.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import de.talnolor.utils.toByteArray
/**
 * The listener is wrapped so it runs only when the conversion yields non-null bytes; a null result
 * is silently dropped.
 */
internal class BitmapToBytesTask(
    context: Context,
    completeListener: (ByteArray) -> Unit,
    cacheEnabled: Boolean?,
    maxWidth: Int,
    maxHeight: Int
) : ImageDownloadTask<ByteArray>(context, { bytes -> bytes?.let(completeListener) }, cacheEnabled, maxWidth, maxHeight) {
    override fun transformBitmap(bmp: Bitmap): ByteArray? {
        return bmp?.let { it.toByteArray() }
    }
}
