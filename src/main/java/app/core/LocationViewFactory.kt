/*
 * Supplies map labels and map item views for locations, chosen by their content template. STATION
 * locations get a label counting their child locations and a station view, and BOOKEE locations
 * get a bookee view but no label. Any other or missing style yields null from both methods. Each
 * view that is built is bound to a presenter newly created from the activity and navigation
 * target.
 */
package app.core

import androidx.activity.ComponentActivity
import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import de.talnolor.data.Location
import de.talnolor.ui.view.ContentTemplateBookeeView
import de.talnolor.ui.view.ContentTemplateStationView
import de.talnolor.ui.view.ContentTemplateView

internal class LocationViewFactory(activity: FragmentActivity, viewNavigation: ScreenNavigator2) :
    MapItemProvider {
    private val activity: ComponentActivity = activity
    private val viewNavigation: NavigationTarget = viewNavigation

    override fun getLabel(location: Location): String? {
        val style = location.contentStyle
        if (style != null && LocationContentStyle.Template.STATION == style.template) {
            return this.activity.getString(R.string.haf_xbook_bookees_available, location.childLocations.size)
        }
        return null
    }

    override fun createMapItem(location: Location): ViewHolderBase? {
        // The installed provider must be a ScreenFactory2; any other type throws
        // ClassCastException.
        val presenter = (InstanceProvider.getInstance() as ScreenFactory2).createPresenter(
            this.activity,
            this.viewNavigation
        )

        val style = location.contentStyle
        // The when branch on a null style falls to else, so locations without a content style get
        // no view.
        val view: ContentTemplateView? = when (style?.template) {
            LocationContentStyle.Template.STATION -> ContentTemplateStationView(activity)
            LocationContentStyle.Template.BOOKEE -> ContentTemplateBookeeView(activity)
            else -> null
        }

        // A presenter is created even when no view was built, and in that case it stays unused.
        view?.setLocation(location, presenter)

        return view?.let { ViewHolderBase(it) }
    }
}
