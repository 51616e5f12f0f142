/*
 * Chooses, configures and shows the trip planner screen. The Builder collects a configuration and
 * an optional pending request. buildScreen stores that request, picks one of three screen kinds
 * from the app config flags, and writes the configuration into the screen's arguments as JSON. It
 * also hands the configuration to the screen directly. navigateTo builds the screen, optionally
 * navigates to its route first, backs out of a result screen that is shown at the moment, and then
 * shows the new screen.
 */
package app.core

import android.os.Bundle
import de.talnolor.app.MainConfig
import de.talnolor.ui.planner.screen.ConnectionRequestScreen
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer

interface PlannerScreenLauncher {
    val route: TaggedPopulator

    fun setConfiguration(configuration: TripPlannerConfiguration)

    /**
     * withConfigInt and withConfigBoolean change this configuration object in place, so they must
     * be called before buildScreen to affect the screen.
     */
    class Builder @JvmOverloads constructor(val configuration: TripPlannerConfiguration = TripPlannerConfiguration()) {
        private var pendingRequest: ConnectionRequestParams? = null
        private var skipNewPlanner = false

        fun setPendingRequest(pendingRequest: ConnectionRequestParams?): Builder {
            this.pendingRequest = pendingRequest
            return this
        }

        fun show(talnolorViewNavigation: NavigationTarget) {
            navigateTo(talnolorViewNavigation, false)
        }

        fun withConfigInt(config: Int): Builder {
            configuration.nextLocation = config
            return this
        }

        fun withConfigBoolean(config: Boolean): Builder {
            configuration.autoStartSearch = config
            return this
        }

        /**
         * Force the legacy connection planner screen instead of the combined screen.
         * This will have no effect if the map planner is enabled.
         */
        fun forceLegacyScreen(): Builder {
            this.skipNewPlanner = true
            return this
        }

        fun buildScreen(talnolorViewNavigation: NavigationTarget?): PlannerScreenLauncher {
            val screenLauncher: PlannerScreenLauncher
            val screen: BaseScreenFragment

            if (pendingRequest != null) {
                // The request is stored before any screen is created. A null request leaves the
                // store unchanged.
                ConnectionRequestStore.setRequest(pendingRequest!!)
            }

            // The map planner flag takes precedence over everything, including forceLegacyScreen.
            // A LocationSearchHost already shown by the target is reused; otherwise a new one is
            // made, also when the target is null.
            if (MainConfig.getInstance().getBoolean("MAP_PLANNER", false)) {
                val view = talnolorViewNavigation?.getTalnolorView(false)
                val actualScreen = view as? LocationSearchHost
                        ?: LocationSearchHost.Factory.newInstance()

                screenLauncher = actualScreen
                screen = actualScreen
            } else if (!skipNewPlanner && MainConfig.getInstance().isCombinedConnDepartureEnabled()) {
                val actualScreen8 = CombinedConnectionDepartureScreen()

                screenLauncher = actualScreen8
                screen = actualScreen8
            } else {
                val actualScreen6 = ConnectionRequestScreen.newInstance()

                screenLauncher = actualScreen6
                screen = actualScreen6
            }

            val configuration = configuration
            // Existing arguments are kept and only the configuration key is added. A new Bundle is
            // attached only when the screen has none.
            val args = screen.arguments ?: Bundle().also { screen.arguments = it }
            args.putString("PlannerScreen.configuration", Json.encodeToString(serializer(configuration.javaClass), configuration))
            screenLauncher.setConfiguration(configuration)
            return screenLauncher
        }

        /**
         * Shows the planner screen and closes a result screen that is shown at the moment.
         */
        fun navigateTo(talnolorViewNavigation: NavigationTarget, addToBackStack: Boolean = false) {
            val launcher = buildScreen(talnolorViewNavigation)
            val route = launcher.route
            // With the default false, no route is navigated to before the screen is shown.
            if (addToBackStack) {
                talnolorViewNavigation.navigateTo(route)
            }
            val view = talnolorViewNavigation.getTalnolorView(true)
            // A combined request-result screen or a connection overview that is currently shown is
            // closed through its back action, so that the planner takes its place.
            if (view != null && (view is CombinedRequestResultFragment || view is ConnectionOverviewFragment)) {
                view.handleBackAction()
            }
            // The cast holds because each branch of buildScreen assigns a BaseScreenFragment that
            // is also the launcher.
            talnolorViewNavigation.showViewWithRoute(launcher as BaseScreenFragment, route, 12)
        }

        companion object {
            /**
             * No navigation target is passed, so with the map planner on, a new LocationSearchHost
             * is always created.
             */
            fun build(builder: Builder): PlannerScreenLauncher {
                return builder.buildScreen(null)
            }

            fun showIn(builder: Builder, talnolorViewNavigation: NavigationTarget) {
                builder.navigateTo(talnolorViewNavigation)
            }
        }
    }
}
