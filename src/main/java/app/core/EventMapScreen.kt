/*
 * Specializes the map screen for events by putting a flyout provider, which lists grouped events
 * near a tapped location, ahead of the inherited providers. The factory functions build the
 * argument bundle. They choose the "events" map config when MapLoader has one and "default"
 * otherwise, plus a screen id that depends on whether the screen follows a member. The view model
 * helpers build the same arguments, so a screen and its view model made with the same flag get the
 * same bundle. Tapping an event row opens the event detail fragment.
 */
package app.core

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LifecycleOwner
import de.talnolor.data.Location
import de.talnolor.map.screen.MapScreen
import de.talnolor.map.viewmodel.MapViewModel
import de.talnolor.ui.view.CustomListView

class EventMapScreen : MapScreen() {
    /**
     * The event provider comes first in the returned list; it yields null when there is no
     * detailed flyout or findNearby returns an empty list.
     */
    override fun createFlyoutActions(): List<MapItemProvider> {
        return listOf(
            object : MapItemProvider {
                override fun createMapItem(location: Location): ViewHolderBase? {
                    return viewModel.detailedMapFlyout?.findNearby(location)?.run {
                        if (isEmpty()) null else EventListCallout(this)
                    }
                }
            }) + super.createFlyoutActions()
    }

    inner class EventListCallout(events: List<GroupedLocation>) :
        ViewHolderBase(createEventListView(this@EventMapScreen, events)) {

        private val typeName = "event"

        override val label: String
            get() = typeName
    }

    companion object EventScreenFactory {
        @JvmStatic
        fun newInstance(context: FragmentActivity): EventMapScreen =
            EventMapScreen().apply { arguments = createArguments(context, false) }

        /**
         * Overload resolution picks the FragmentActivity version for activities, so only callers
         * holding a plain Context get followMember true.
         */
        @JvmStatic
        fun newInstance(context: Context): EventMapScreen =
            EventMapScreen().apply { arguments = createArguments(context, true) }

        fun createArguments(context: Context, followMember: Boolean): Bundle {
            val prefabFileId = if (MapLoader.hasConfig(context, "events")) "events" else "default"
            // For example, with followMember true and an events config present, the bundle uses
            // "events" and "event_details".
            val screenId = if (followMember) "event_details" else "event_overview"
            return MapScreen.buildArguments(
                MapScreen.factory,
                prefabFileId,
                screenId,
                14
            )
        }

        /**
         * Uses followMember false, matching the bundle that newInstance(FragmentActivity) gives
         * its screen.
         */
        @JvmStatic
        fun viewModelOf(activity: FragmentActivity, lifecycleOwner: EventsFragment): MapViewModel =
            MapViewModel.forBundle(activity, createArguments(activity, false))

        /**
         * Uses followMember true, matching the bundle that newInstance(Context) gives its screen.
         */
        @JvmStatic
        fun rememberViewModel(activity: FragmentActivity, lifecycleOwner: LifecycleOwner): MapViewModel =
            MapViewModel.forBundle(activity, createArguments(activity, true))

        private fun createEventListView(screen: EventMapScreen, events: List<GroupedLocation>): CustomListView {
            val list = CustomListView(screen.context)
            val adapter = EventListAdapter(list.context)
            adapter.setEvents(events)
            list.adapter = adapter
            // The screen is passed along so the handler can reach its activity and view navigator
            // when the detail fragment is shown.
            list.setOnItemClickListener { parent, view, position ->
                onEventItemClick(screen, parent, view, position)
            }
            return list
        }

        private fun onEventItemClick(
            screen: EventMapScreen,
            parent: ViewGroup?,
            view: View?,
            position: Int
        ) {
            EventDetailFragment.show2(
                screen.requireActivity(),
                screen.viewNavigator,
                view
            )
        }
    }
}
