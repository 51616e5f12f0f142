/*
 * Shows a network map. onCreateView reads a NetworkMap from the arguments, builds a MapView once,
 * and picks the tile cache and overlay source by whether the map has a zip URI. The factory object
 * is how callers create the fragment: it packs the map into a JsonParcel under the key that
 * onCreateView reads. Once the view is laid out, the companion helper sets the zoom so that the
 * tiles span the window's larger side. Every onCreateView call tracks the "networkmap" screen.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.window.layout.WindowMetricsCalculator

import de.talnolor.android.R
import de.talnolor.haconmap.view.MapView
import de.talnolor.tracking.Webbug
import de.talnolor.utils.JsonParcel

import kotlin.NoWhenBranchMatchedException
import kotlin.math.ln
import kotlin.math.max

import kotlinx.serialization.json.Json

/**
 * A fragment to show a network map.
 */
class NetworkMapFragment2 : BaseScreenFragment() {

    /**
     * Created on the first onCreateView and returned again on later calls, so the tile setup and
     * zoom fitting run only once per fragment instance.
     */
    private var mapView: MapView? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        enableDefaultMenuActions()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val serializer = NetworkMap.serializer()
        // Null when the arguments lack this key. The map then gets an empty file name and base
        // URI, and no title is set.
        val parcel = requireArguments().getParcelable<JsonParcel>("EXTRA_NETWORK_MAP")
        val route: NetworkMap? = if (parcel != null) {
            // FromBundle holds raw JSON and is decoded with the NetworkMap serializer. The other
            // payloads already carry the object and are only cast.
            when (val content = parcel.content) {
                is JsonParcel.Payload.FromGsonable -> content.data as NetworkMap?
                is JsonParcel.Payload.FromSerializableX<*> -> content.data as NetworkMap?
                is JsonParcel.Payload.FromBundle -> content.json?.let { Json.decodeFromString(serializer, it) }
                else -> throw NoWhenBranchMatchedException()
            }
        } else {
            null
        }
        val description = route?.description
        if (description != null) {
            // Only a present description replaces the title; without one the title is left as it
            // was.
            setTitle(description)
        }
        if (mapView == null) {
            val context = requireContext()
            mapView = MapView(context).apply {

                val overlay = OfflineTileOverlay(context, this)
                val tc: BitmapCache2
                // Zip maps read tiles from a local archive named by the map's file name. The !!
                // throws if a map with a zip URI has no file name.
                if (route != null && route.hasZipUri()) {
                    tc = LocalTileCache(context, route.getFileName()!!)
                    overlay.setSource(MapLayerBase.TileSource.ZIPFILE)
                } else {
                    val fileName = route?.getFileName() ?: ""
                    val baseUri = route?.getBaseUri() ?: ""
                    tc = TileUrlCache(context, fileName, baseUri)
                    overlay.setSource(MapLayerBase.TileSource.FILESYSTEM)
                    overlay.setSource(MapLayerBase.TileSource.DOWNLOAD)
                }

                this.setTileProvider(overlay)
                this.setTileSource(tc)
                this.setRotationEnabled(false)
                this.setBackgroundColor(ContextCompat.getColor(context, R.color.haf_background))

                // An already laid-out view with no pending layout is fitted at once. Otherwise a
                // listener waits for the first layout pass, because the window metrics and
                // projection are needed for the fit.
                if (ViewCompat.isLaidOut(this) && !isLayoutRequested) {
                    fitZoomToWindow(this@NetworkMapFragment2)
                } else {
                    this.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                        override fun onLayoutChange(view: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                            // Removing the listener before fitting makes the fit run only once, so
                            // later layout changes do not reset a zoom the user has chosen.
                            view.removeOnLayoutChangeListener(this)
                            fitZoomToWindow(this@NetworkMapFragment2)
                        }
                    })
                }
            }
        }
        Webbug.trackScreen(requireActivity(), "networkmap")
        return mapView
    }

    object NetworkMapFragmentFactory {
        @JvmStatic
        fun newInstance(route: NetworkMap): NetworkMapFragment2 {
            val networkMapFragment = NetworkMapFragment2()

            val bundle = Bundle()
            // Uses the same key that onCreateView reads. The FromSerializableX payload already
            // holds the object, so onCreateView only casts it back.
            bundle.putParcelable("EXTRA_NETWORK_MAP", JsonParcel(JsonParcel.Payload.FromSerializableX(route, NetworkMap.serializer())))
            networkMapFragment.arguments = bundle

            return networkMapFragment
        }
    }

    companion object {

        // Picks the zoom level at which the tiles span the larger side of the window
        private fun fitZoomToWindow(fragment: NetworkMapFragment2) {
            val metrics = WindowMetricsCalculator.getOrCreate().computeCurrentWindowMetrics(fragment.requireActivity())
            // Uses the larger window side, so the zoom fits the long edge whatever the
            // orientation.
            val max = max(metrics.bounds.height(), metrics.bounds.width()).toFloat()
            // Returns without changing the zoom if the map view or its projection is missing. The
            // cast below requires the projection to be a WorldProjection.
            val projection = fragment.mapView?.projection ?: return
            // This is log2(max / tileSize), truncated toward zero. For example, with a 1080 x 2400
            // window and 256-pixel tiles, 2400 / 256 = 9.375, log2 is about 3.23, and the zoom
            // becomes 3.
            val zoom = (ln((max / (projection as WorldProjection).tileSize).toDouble()) / ln(2.0)).toInt()
            fragment.mapView?.zoomLevel = zoom
        }
    }
}
