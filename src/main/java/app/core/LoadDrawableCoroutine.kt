/*
 * Runs the suspending drawable loader in the caller's context, then switches to the main
 * dispatcher to set the result on the image view.
 */
package app.core

import android.graphics.drawable.Drawable
import de.talnolor.ui.view.OnlineImageView
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadDrawableCoroutine(
    private val draw: suspend () -> Drawable?,
    private val previewView: WeakReference<OnlineImageView?>
) {
    suspend fun run() {
        // A null drawable or an already collected view skips the update.
        draw.invoke()?.let {
            withContext(Dispatchers.Main) { previewView.get()?.setImageDrawable(it) }
        }
    }
}
