/*
 * Pairs a bitmap with an anchor point, both fixed at construction and exposed through plain
 * getters.
 */
package app.core

import android.graphics.Bitmap
import android.graphics.PointF

class AnchoredBitmap(image: Bitmap, anchor: PointF) {
    private val image: Bitmap
    private val anchor: PointF
    fun getImage(): Bitmap {
        return image
    }

    fun getAnchor(): PointF {
        return anchor
    }

    init {
        this.image = image
        this.anchor = anchor
    }
}
