/*
 * Downloads an image from the first URL argument on a background thread and decodes it into a
 * Bitmap. When both bounds are positive, it subsamples during decoding; it then scales the result
 * down keeping aspect ratio and hands it to the subclass's transformBitmap. The value, or null on
 * any failure, reaches completeListener in onPostExecute.
 */
package app.core

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.AsyncTask
import android.util.Log
import java.io.IOException
import java.lang.ref.WeakReference
import de.talnolor.utils.scaleDownKeepingRatio

abstract class ImageDownloadTask<T>(context: Context,
                                    val completeListener: ((T?) -> Unit),
                                    val cacheEnabled: Boolean?,
                                    val maxWidth: Int,
                                    val maxHeight: Int): AsyncTask<String, Void, T>() {

    /**
     * Held weakly so the task does not keep the context alive; if it has been collected,
     * doInBackground returns null.
     */
    protected val contextReference = WeakReference(context)

    override fun doInBackground(vararg params: String): T? {
        val context = contextReference.get()
        if (context != null) {
            val url = params[0]
            var responseBody: ByteArray? = null

            try {
                val request = HttpRequest.Factory.get(url)
                // A null cacheEnabled leaves the request's cache behaviour untouched.
                if (cacheEnabled != null) {
                    request.withCacheControl(cacheEnabled)
                }
                responseBody = request.execute(context, HttpBodyReader)
            } catch (e: IOException) {
                if (de.talnolor.utils.isDebug()) {
                    Log.e("ImageDownloadTask", "Download of image failed", e)
                }
            }
            if (!isCancelled && responseBody != null) {
                val o = BitmapFactory.Options()
                // Two-pass decode: the first pass reads only the dimensions to pick inSampleSize,
                // and the second decodes the pixels.
                if (maxWidth > 0 && maxHeight > 0) {
                    o.inJustDecodeBounds = true
                    BitmapFactory.decodeByteArray(responseBody, 0, responseBody.size, o)
                    o.inSampleSize = de.talnolor.utils.calculateInSampleSize(o, maxWidth, maxHeight)
                    o.inJustDecodeBounds = false
                }
                // Cancellation is checked again before the costly full decode.
                if (!isCancelled) {
                    var b: Bitmap? = BitmapFactory.decodeByteArray(responseBody, 0, responseBody.size, o)
                    if (b == null) {
                        Log.e("ImageDownloadTask", "Error decoding image!")
                    } else {
                        // Scaling runs when either bound is positive, while subsampling needs
                        // both.
                        if (maxWidth > 0 || maxHeight > 0) {
                            b = b.scaleDownKeepingRatio(maxWidth.toFloat(), maxHeight.toFloat())
                        }
                        return transformBitmap(b)
                    }
                }
            }
            return null
        } else {
            return null
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onPostExecute(result: T?) {
        super.onPostExecute(result)
        // The listener also receives null for a failed, undecodable or context-less download.
        completeListener(result)
    }

    /**
     * Runs on the background thread within doInBackground.
     */
    protected abstract fun transformBitmap(bitmap: Bitmap): T?
}
