/*
 * Extends the stop location flyout with a header. A label passed to setHeaderText overrides the
 * location's title, and the location icon appears only when the config enables it. A station board
 * given to setStationBoard is wrapped in a ViewListAdapter and exposed as header info. The
 * visibility flag is only stored for callers to read, and the class does not act on it itself.
 */
package app.core

import android.app.Application
import android.graphics.drawable.Drawable

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.switchMap

import de.talnolor.app.MainConfig
import de.talnolor.data.Location
import de.talnolor.data.history.SmartLocation

class LocationHeaderViewModel(context: Application, location: Location) : StopLocationFlyout(context, location) {
    private var pendingHeaderInfo: CustomListAdapter? = null
    private var headerInfo: CustomListAdapter? = null
    private var headerVisible = false
    private val headerText = MutableLiveData<CharSequence?>(null)

    /** The label set with [setHeaderText] replaces the location's title. */
    override val title: LiveData<CharSequence> = headerText.switchMap { it?.let { t -> MutableLiveData(t) } ?: super.title }

    fun setHeaderText(text: String?) {
        headerText.value = text
    }

    fun updateLocation(location: Location) {
        setLocation(location)
    }

    /**
     * A new LiveData is built on every access, so observers should keep the returned instance
     * rather than read the property again.
     */
    override val drawable: LiveData<Drawable?> get() {
        // load the location's icon only if enabled in the config, otherwise no drawable is shown
        return if (MainConfig.getInstance().isStationTableHeaderShowLocationIcon()) {
            // Maps each SmartLocation update to its loaded icon; a location without an icon yields
            // a null drawable.
            Transformations.map(
                    smartLocation
            ) { smartLoc: SmartLocation -> smartLoc.getIcon(context)?.loadDrawable(context) }
        } else {
            MutableLiveData(null)
        }
    }

    fun getPendingHeaderInfo(): CustomListAdapter? {
        return pendingHeaderInfo
    }

    fun getHeaderInfo(): CustomListAdapter? {
        return headerInfo
    }

    fun isHeaderVisible(): Boolean {
        return headerVisible
    }

    fun setStationBoard(board: MessageList?) {
        // Both branches leave pendingHeaderInfo null, so it is null after any call here.
        if (board == null) {
            pendingHeaderInfo = null
            headerInfo = null
        } else {
            headerInfo = ViewListAdapter(
                    context,
                    MessageMappingLoader.getInstance(context).getContainer("StationBoardHeaderInfo"),
                    board
            )
            pendingHeaderInfo = null
        }
    }

    fun setHeaderVisible(headerVisible: Boolean) {
        this.headerVisible = headerVisible
    }
}
