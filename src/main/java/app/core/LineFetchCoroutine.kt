/*
 * Fetches line details for the product's line id and always calls the callback, passing null when
 * there is no line id or no result.
 */
package app.core

import android.content.Context
import de.talnolor.data.Product

class LineFetchCoroutine(
    private val product: Product,
    private val callback: ProductLauncher.OnFinishListener,
    private val context: Context,
) {
    suspend fun run() {
        val lineFetcher =
            product.lineId?.let { LineDetailFetcher(context).fetchLineDetail(it, product.id, true) }?.getOrNull()
        callback.onFinished(lineFetcher)
    }
}
