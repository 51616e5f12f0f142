/*
 * Shows one event's name, subtitle, date and time, place and description. The static show methods
 * take the event from an EventView of the event list, store it in a new fragment and hand that
 * fragment to the navigator. onCreateView fills the layout from the stored event.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import de.talnolor.events.EventView
import de.talnolor.utils.StringUtils

/**
 * Details of one event: name, time, place and description.
 */
class EventDetailFragment : BaseScreenFragment() {
    /**
     * Set only by show, before the fragment is displayed; while it is null, onCreateView returns
     * the layout without filling it.
     */
    private var event: GroupedLocation? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.haf_screen_event_details, container, false)
        event?.let { event ->
            setTitle(event.name)
            view.findViewById<TextView>(R.id.text_event_name).text = event.name
            view.findViewById<TextView>(R.id.text_event_subtitle).text = event.subtitle
            // With no date (stops is null), the text is set to null and the date line stays empty;
            // otherwise the date and time are joined with ", ".
            view.findViewById<TextView>(R.id.text_event_date).text =
                event.stops?.let { StringUtils.getNiceDate(requireContext(), it) + ", " + StringUtils.getNiceTime(requireContext(), it) }
            view.findViewById<TextView>(R.id.text_event_location).text = event.location?.name
            view.findViewById<TextView>(R.id.text_event_description).text = event.description
        }
        return view
    }

    companion object {
        /** Opens the details of the event shown by [view], an [EventView] of the event list. */
        @JvmStatic
        fun show(activity: FragmentActivity, navigator: ScreenNavigator2, view: View?) {
            // A missing view, or any view that is not an EventView, opens nothing.
            val event = (view as? EventView)?.event ?: return
            navigator.showView(EventDetailFragment().apply { this.event = event }, 7)
        }

        /** Same as [show], from the event list of a map callout. */
        @JvmStatic
        fun show2(activity: FragmentActivity, navigator: ScreenNavigator2, view: View?) = show(activity, navigator, view)
    }
}
