package app.core

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import de.talnolor.android.R
import de.talnolor.app.menu.navigationactions.ConnectionSearch
import de.talnolor.data.Location
import kotlinx.coroutines.CoroutineScope

/**
 * Navigation event of a booking screen: a route search from the place the vehicle was returned at.
 */
object ROUTE_SEARCH_START

/**
 * A route search a booking screen asks its container for, from the given place.
 */
class BookingRoute(val fromLoc: Location) {
    var isEmobilRoute = false
}

/**
 * The history message of a route search: the place it starts from.
 */
fun Context.userMessage(route: BookingRoute): String = getString(R.string.haf_xbook_emobil_station, route.fromLoc.name)

/**
 * Holds the screens of a booking module (added under TAG). A route search asked of it goes to the
 * interceptor set by interceptRouteSearch, if there is one, and else starts at once.
 */
open class BookingContainerFragment : Fragment() {

    var module: Any? = null

    private var routeSearchInterceptor: ((CoroutineScope, BookingRoute) -> Unit)? = null

    fun interceptRouteSearch(interceptor: (CoroutineScope, BookingRoute) -> Unit) {
        routeSearchInterceptor = interceptor
    }

    fun searchRoute(route: BookingRoute) {
        val interceptor = routeSearchInterceptor
        if (interceptor != null) {
            interceptor(lifecycleScope, route)
        } else {
            startRouteSearch(route)
        }
    }

    /**
     * Opens the connection planner with the route's place as start.
     */
    fun startRouteSearch(route: BookingRoute) {
        ConnectionRequestStore.modify { it.start = route.fromLoc }
        (activity as? TalnolorBaseActivity)?.showStack(ConnectionSearch)
    }

    fun finishBooking() {
        parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
    }

    companion object {
        const val TAG = "BookingContainerFragment"
    }
}
