/*
 * Shows live camera state in a debug TextView. bindDebugInfo subscribes to the view model's camera
 * events for the lifecycle owner, and each event rewrites the whole text with the config name,
 * center, zoom, bearing, tilt and bounds.
 */
package app.core

import android.view.View
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import de.talnolor.android.R
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.maps.events.CameraEvent
import de.talnolor.utils.livedata.observeContent

fun bindDebugInfo(debugInfoView: View, lifecycleOwner: LifecycleOwner, mapViewModel: MapViewModel) {
    // The !! throws at bind time if the layout lacks this TextView.
    val debugTextView = debugInfoView.findViewById<TextView>(R.id.haf_debug_map_event_text)!!
    // The config name is read once at bind time and reused for every event.
    val configName = mapViewModel.configName

    mapViewModel.cameraEvents.observeContent(lifecycleOwner) {
        updateDebugText(debugTextView, configName, it)
    }
}

private fun updateDebugText(view: TextView, configName: String, cameraEvent: CameraEvent) {
    val debugString = StringBuilder()
    debugString.append("ConfigName= ").append(configName).append("\n")
    debugString.append("Center= ").append(cameraEvent.center).append("\n")
    debugString.append("Zoom= ").append(cameraEvent.zoom).append("\t")
    debugString.append("Bearing= ").append(cameraEvent.bearing).append("\t")
    debugString.append("Tilt= ").append(cameraEvent.tilt).append("\n")
    // When bounds is null, append writes the literal text "null".
    debugString.append("Bounds= ").append(cameraEvent.bounds?.joinToString())

    view.text = debugString.toString()
}
