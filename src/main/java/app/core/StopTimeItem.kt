/*
 * Holds the display data for one stop row of a journey: name, time, platform text and colour,
 * icons and a content string. All of it is derived once at construction, through the formatter,
 * from the journey's first stop. The content string and the stop time update each have two
 * variants, one per departure mode. Each variant is built lazily on first use, and
 * setDepartureMode only chooses which one the getters return. Subclasses supply bind.
 */
package app.core

import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.view.View

import de.talnolor.android.R
import de.talnolor.data.Stop
import de.talnolor.ui.view.StopTimeView

abstract class StopTimeItem(
    val formatter: JourneyDescriptionFormatter,
    private  val entry: ExtendedJourney,
    val departure: Boolean,
    @JvmField protected var departureMode: Boolean,
    private val highlighted: Boolean
) : LayoutProvider {
    private val departureIconAdapter: ViewListAdapter<*>? = formatter.createJourneyItem(entry)
    /**
     * Icons count as visible only when the formatter returned an adapter with at least one item; a
     * null or empty adapter hides them.
     */
    private val departureIconVisible: Boolean = departureIconAdapter != null && departureIconAdapter.getCount() > 0
    private val arrivalIconAdapter: ViewListAdapter<*>? = formatter.createJourneyInfoItem(entry)
    private val arrivalIconVisible: Boolean = arrivalIconAdapter != null && arrivalIconAdapter.getCount() > 0
    val stop: Stop = entry.getFirstStop()
    private val stopName: String = formatter.getStationDescription(stop, departure)
    /**
     * departure selects between the stop's departure and arrival data, here and in the platform
     * fields below.
     */
    val time: Int = if (departure) stop.getDepartureTime() else stop.getArrivalTime()
    val platformChanged: Boolean = if (departure) stop.hasDeparturePlatformChange() else stop.hasArrivalPlatformChange()
    private val info: String? = formatter.getPlatformDescription(stop, departure)
    private val infoVisible: Boolean = !TextUtils.isEmpty(info)
    /**
     * Declared before dayOffset, but the lazy block reads dayOffset only on first access, after
     * construction has set it.
     */
    val stopTimeModeOn: Lazy<StopTimeView.StopTimeUpdate> = lazy { StopTimeView.StopTimeUpdate(stop, departure, true, dayOffset) }
    val stopTimeModeOff: Lazy<StopTimeView.StopTimeUpdate> = lazy { StopTimeView.StopTimeUpdate(stop, departure, false, dayOffset) }
    private val contentText: CharSequence? = formatter.getJourneyDirection(entry, departure)
    private val icon: Drawable? = formatter.getProductIcon(entry)
    private val iconVisible: Boolean = icon != null
    var enabled: Boolean = true
    @JvmField
    var dividerVisible: Boolean = true
    /**
     * Difference in days between the journey start and today, e.g. 1 for a journey starting
     * tomorrow, 0 for today and negative for past days.
     */
    val dayOffset: Int = entry.getStartTime().daysSince1979 - CalendarTime().daysSince1979
    /**
     * Combines the journey handle, the stop's location name and the concrete subclass name, so two
     * item types for the same stop get different ids.
     */
    val stableId: Int = (entry.getHandle().toString() + stop.getLocation().name + this::class.qualifiedName).hashCode()
    private var clickListener: View.OnClickListener? = null
    val contentModeOn: Lazy<String> = lazy { createContentString(true) }
    val contentModeOff: Lazy<String> = lazy { createContentString(false) }


    fun createContentString(modeOn: Boolean): String {
        return formatter.getStopDescription(
            entry, departure, modeOn, dayOffset, platformChanged, highlighted,
            departureIconAdapter, arrivalIconAdapter
        )
    }

    /**
     * Only switches which cached variant the getters return; nothing already built is rebuilt.
     */
    open fun setDepartureMode(mode: Boolean) {
        departureMode = mode
    }

    fun getContent(): String {
        return if (departureMode) contentModeOn.value else contentModeOff.value
    }

    fun getContentText(): CharSequence? {
        return contentText
    }

    fun getEntry(): ExtendedJourney {
        return entry
    }

    fun getClickListener(): View.OnClickListener? {
        return clickListener
    }

    fun getDepartureIconAdapter(): ViewListAdapter<*>? {
        return departureIconAdapter
    }

    fun getArrivalIconAdapter(): ViewListAdapter<*>? {
        return arrivalIconAdapter
    }

    fun hasArrivalIcon(): Boolean {
        return arrivalIconVisible
    }

    fun hasDepartureIcon(): Boolean {
        return departureIconVisible
    }

    fun getInfo(): String? {
        return info
    }

    fun getPlatformColor(): Int {
        // Returns a colour resource id, not a resolved colour value.
        return if (platformChanged) R.color.haf_platform_changed else R.color.haf_text_normal
    }

    fun hasInfo(): Boolean {
        return infoVisible
    }

    fun getIcon(): Drawable? {
        return icon
    }

    fun hasIcon(): Boolean {
        return iconVisible
    }

    fun isEnabled(): Boolean {
        return enabled
    }

    fun getStopName(): String {
        return stopName
    }

    fun isHighlighted(): Boolean {
        return highlighted
    }

    fun getStopTimeView(): StopTimeView.StopTimeUpdate {
        if (departureMode) {
            return stopTimeModeOn.value
        }
        return stopTimeModeOff.value
    }

    abstract fun bind()

    fun hasClickListener(): Boolean {
        return clickListener != null
    }

    fun setClickListener(listener: View.OnClickListener?) {
        clickListener = listener
    }
}
