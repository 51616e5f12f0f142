package app.core

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope

import de.talnolor.android.R
import de.talnolor.data.TalnolorDataTypes
import de.talnolor.data.MapGeometry
import de.talnolor.maps.flyout.MapFlyout
import de.talnolor.utils.ViewUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import de.talnolor.utils.getDrawableResByName

/**
 * Flyout to display a [MapGeometry]
 *
 * This class does roughly the following:
 *  - Display a header and an optional subview ([expandedContent])
 *  - If [mapGeometry.url] is not `null`,
 *    displays an [expandedContent] of type [FlyoutWebViewHolder] with its contents.
 *    We call this an "expanded" flyout.
 *  - If [mapGeometry.url] is `null`, asynchronously loads
 *    the [MapGeometry] and then updates the flyout if that was successful
 */
class MapGeometryFlyout(context: Context, mapGeometry: MapGeometry) : MapFlyout(context) {
        /**
         * The map item to display in the flyout
         */
        var mapGeometry: MapGeometry = mapGeometry
        /**
         * The only child of this flyout, if expanded
         */
        private var expandedContent : FlyoutWebViewHolder? = null
        /**
         * The header that is shown above the subview of this flyout
         */
        private val headerView : View = (View.inflate(context, R.layout.haf_flyout_simple_header, null)).also {
            val textTitle = it.findViewById<TextView>(R.id.text_title)
            // If the header layout lacks text_title, the title and icon are skipped.
            if (textTitle != null) {
                textTitle.text = mapGeometry.title
                // show assigned icon in the left of the header
                ViewUtils.setDrawableLeft(
                        textTitle,
                        context.getDrawableResByName("haf_" + mapGeometry.iconResName)
                )
            }
        }

        /**
         * The lookup runs once, on first use, and reuses the header inflated above.
         */
        private val progressBarLazy = lazy {
            headerView.findViewById<View>(R.id.progress_location_loading)
        }

    /**
     * This suspend function loads the [MapGeometry] with the given id
     * If it succeeds, the flyout uses the fetched geometry instead of the one
     * given to the constructor
     */
    private suspend fun fetchMapGeometry(context: Context, id: String?): MapGeometry? {
        // The lookup runs on the IO dispatcher. A null result leaves the current geometry
        // unchanged.
        return withContext(Dispatchers.IO) {
            return@withContext ResultFetchLambda.fetch(context, id)
        }
    }

    private fun getProgressBar(): View? {
        return progressBarLazy.value
    }

        override fun getFlyoutType(): TalnolorDataTypes.FlyoutType {
            return TalnolorDataTypes.FlyoutType.MAP_GEOMETRY
        }

        override fun getFragment(): Fragment? {
            return null
        }

        override fun getContentView(parent: ViewGroup): View? {
            return getExpandedContent()?.view
        }

        override fun getFooterView(): View? {
            return null
        }

        override fun getHeaderView(): View? {
            return headerView
        }

        override fun hasFlyoutContent(): Boolean {
            return getExpandedContent() != null
        }

        override fun isWebViewContent(): Boolean {
            val expandedContent = getExpandedContent()
            // The type check already rules out null.
            return expandedContent != null && expandedContent is FlyoutWebViewHolder
        }

        override fun onStart() {
            getExpandedContent()?.onBind()
        }

        override fun onStop() {
            getExpandedContent()?.onUnbind()
        }

        /**
         * Get the subview of this flyout that is displayed when it is expanded
         *
         * Creates a [FlyoutWebViewHolder] if none is created yet but one is possible to create
         * (i.e. the [mapGeometry] has an non-`null` url)
         */
        fun getExpandedContent(): ViewHolderBase? {
            // A local copy allows a smart cast of the mutable property.
            var expandedContent = expandedContent
            if (expandedContent == null) {
                val url = mapGeometry.url
                // Without a url this stays null and is tried again on the next call. A geometry
                // fetched later with a url can then create the web content.
                expandedContent = url?.let {
                    FlyoutWebViewHolder(context, it).also { expandedHolder ->
                        expandedHolder.callback = { updateFlyoutState() }
                    }
                }
                this.expandedContent = expandedContent
            }
            return expandedContent
        }

    init {
        // Only a geometry without a url is fetched. One with a url is shown as web content right
        // away.
        if (mapGeometry.url == null) {
            // Waits until the lifecycle is at least STARTED before the progress bar is shown and
            // the fetch runs.
            lifecycleScope.launchWhenStarted {
                getProgressBar()?.visibility = View.VISIBLE
                // Reads the property, not the constructor parameter.
                val result = fetchMapGeometry(context, this@MapGeometryFlyout.mapGeometry.id)
                if (result != null) {
                    this@MapGeometryFlyout.mapGeometry = result
                    // Called after the geometry is replaced, so content is rebuilt from the
                    // fetched data.
                    updateFlyoutState()
                }
                // The progress bar is also hidden when the fetch returns null.
                getProgressBar()?.visibility = View.GONE
            }
        }
    }
}
