package app.core

import android.view.View

/**
 * The camera text-recognition view that [CameraInputScreen] loads by name: its preview and a call
 * that (re)starts the camera.
 */
interface CameraInputViewProxy {
    fun getContentView(): View

    fun refresh()
}
