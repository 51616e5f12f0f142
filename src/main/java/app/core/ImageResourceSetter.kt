/*
 * Applies a drawable resource id to an optional ImageView; a null view makes each call do nothing.
 */
package app.core

import android.widget.ImageView

class ImageResourceSetter(private val target: ImageView?) : (Int?) -> Unit {
    override fun invoke(resId: Int?) {
        target?.setImageResource(resId!!)
    }
}
