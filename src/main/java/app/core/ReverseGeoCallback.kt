package app.core

import de.talnolor.data.Location
import java.lang.ref.WeakReference

/**
 * ReverseGeoCallback is an asynchronous callback that is called when geocoding a geographic position to a Location
 * The Callback is called on the UI-Thread as long as the passed View is not freed
 */
@Deprecated("Don't use callback based reverse geo lookups anymore.")
abstract class ReverseGeoCallback<T>(view: T) {

    // held weakly so that the view can be freed
    private val viewRef: WeakReference<T> = WeakReference(view)

    fun deliverLocation(location: Location?) {
        val view: T? = viewRef.get()
        // If the view was collected, the location is dropped and onLocationFound never runs.
        if (view != null) {
            // Captures the strong reference, keeping the view alive until the posted call runs.
            de.talnolor.utils.runOnUiThread { this.onLocationFound(view, location) }
        }
    }

    abstract fun onLocationFound(view: T, location: Location?)

}
