/*
 * Shows a loaded drawable in the weakly held view. On null, it passes both weak references back to
 * ImageLoadHelper.invokeLoadCallback.
 */
package app.core

import android.graphics.drawable.Drawable
import de.talnolor.ui.view.OnlineImageView
import java.lang.ref.WeakReference

class DrawableLoadCallback(
    private val viewRef: WeakReference<OnlineImageView?>,
    private val callbackRef: WeakReference<(suspend () -> Drawable?)?>
) : (Drawable?) -> Unit {
    override fun invoke(drawable: Drawable?) {
        if (drawable != null) {
            viewRef.get()?.setImageDrawable(drawable)
        } else {
            ImageLoadHelper.invokeLoadCallback(viewRef, callbackRef)
        }
    }
}
