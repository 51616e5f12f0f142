/*
 * Holds an image view and a suspend drawable loader through weak references, and starts that
 * loader on a background coroutine when asked. createImageLoadRef wraps both references in a
 * DrawableLoadCallback, and invokeLoadCallback later launches LoadDrawableCoroutine with them.
 */
package app.core

import android.graphics.drawable.Drawable
import de.talnolor.ui.view.OnlineImageView

import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object ImageLoadHelper {
    fun createImageLoadRef(
        view: OnlineImageView,
        callback: (suspend () -> Drawable?)?
    ): DrawableLoadCallback {
        val weakWithLoader = WeakReference<OnlineImageView?>(view)
        val weakWithCallback = WeakReference(callback)

        return DrawableLoadCallback(
            weakWithLoader,
            weakWithCallback
        )
    }

    fun invokeLoadCallback(
        weakWithLoader: WeakReference<OnlineImageView?>,
        weakWithCallback: WeakReference<(suspend () -> Drawable?)?>
    ) {
        // If the loader has already been collected, nothing is launched; the view reference is
        // handed on without being resolved.
        weakWithCallback.get()?.let { function ->
            GlobalScope.launch(Dispatchers.Default, block = { LoadDrawableCoroutine(function, weakWithLoader).run() })
        }
    }
}
