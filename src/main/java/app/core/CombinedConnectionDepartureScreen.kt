/*
 * Hosts a connection request tab and a station table tab in a pager, built lazily from the
 * fragment's arguments. Configuration is deferred until the fragment is ready and then posted to
 * the main thread, where it reaches the connection tab and moves the selection back to the first
 * tab. A pending tab selection travels through the arguments bundle under a private key and is
 * consumed once the view exists. newInstance must set its keys on the arguments before tabs is
 * first read, because createTabs copies the arguments at that moment.
 */
package app.core

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.os.bundleOf
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.navigationactions.CombinedConnectionDeparture
import de.talnolor.ui.planner.screen.ConnectionRequestScreen

/**
 * Wrapper which shows a [ConnectionRequestScreen] and a [StationTableRequestScreen]
 * inside a ViewPager.
 */
class CombinedConnectionDepartureScreen : TabbedPagerFragment(), PlannerScreenLauncher {

	/**
	 * Built on first access, with each tab's screen attached as a sub view right after creation;
	 * reading it before the arguments are complete gives tabs without those keys.
	 */
	private val tabList: MutableList<CombinedRequestConfig> by lazy {
		createTabs().onEach { attachSubView(it.screen) }
	}

	/**
	 * The layout and pager ids are passed to the base class through arguments, and newInstance
	 * later adds its keys to this same bundle.
	 */
	init {
		arguments = TabbedPagerArgs.createArguments(
			R.layout.haf_view_combined_con_dep_tabs,
			R.id.combined_con_dep_viewpager
		)
	}

	override val tabs: MutableList<CombinedRequestConfig> get() = tabList

	override fun setConfiguration(config: TripPlannerConfiguration) {
		runWhenReady {
			postConfiguration(this, config)
		}
	}

	override val route: TaggedPopulator get() = CombinedConnectionDeparture

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		arguments?.let {
			// A missing key yields -1, and any negative value becomes null, meaning no pending
			// selection.
			val selection = it.getInt(ARG_SELECTION_KEY, -1).takeIf { i -> i >= 0 }
			if (selection != null) {
				// Removed so that a later view recreation does not jump to the same tab again.
				arguments?.remove(ARG_SELECTION_KEY)
				scrollToTab(selection)
			}
		}
	}

	companion object {
		private const val DEFAULT_SELECTION = 0
		private const val ARG_SELECTION_KEY =
			"CombinedConnectionDepartureScreen.ARG_SELECTION_KEY"

		private fun CombinedConnectionDepartureScreen.createTabs(): ArrayList<CombinedRequestConfig> {
			return arrayListOf<CombinedRequestConfig>().apply {
				// When the combined feature is off, the list stays empty and the pager gets no
				// tabs.
				if (MainConfig.getInstance().isCombinedConnDepartureEnabled()) {
					val connectionRequestTab = CombinedRequestConfig(
						"COMBINED_CONNECTION_REQUEST",
						R.string.haf_combined_con_dep_tab_connections,
						0,
						ConnectionRequestScreen.newInstance().apply {
							// A copy of the host's arguments, so the flag set here stays out of
							// the host bundle and the other tab.
							arguments = Bundle(this@createTabs.requireArguments()).apply {
								putBoolean("ConnectionRequestScreen.ARG_COMBINED_CONNECTION_DEPARTURE", true)
							}
						},
					)
					add(connectionRequestTab)
					val stationTableTab = CombinedRequestConfig(
						R.string.haf_nav_title_timetable,
						StationTableRequestScreen().apply {
							// Host arguments are merged on top, so a host key named ARG_TABS_KEYS
							// would replace the station-only tab list.
							arguments = bundleOf("ARG_TABS_KEYS" to arrayOf("STATION"))
								.apply { putAll(this@createTabs.arguments) }
						},
					)
					add(stationTableTab)
				}
			}
		}

		fun postConfiguration(screen: CombinedConnectionDepartureScreen, config: TripPlannerConfiguration) {
			// Posting runs the update on a later main-thread pass, even when called from the main
			// thread.
			Handler(Looper.getMainLooper()).post {
				applyConfiguration(screen, config)
			}
		}

		fun applyConfiguration(screen: CombinedConnectionDepartureScreen, config: TripPlannerConfiguration) {
			screen.tabs.firstOrNull { it?.screen is ConnectionRequestScreen }?.screen.apply {
				(this as? ConnectionRequestScreen)?.setConfiguration(config)
			}
			// Without a view the pager cannot scroll yet, so the selection is stored and applied
			// by onViewCreated.
			if (screen.view == null) {
				screen.requireArguments().putInt(ARG_SELECTION_KEY, DEFAULT_SELECTION)
			} else {
				screen.scrollToTab(DEFAULT_SELECTION)
			}
		}

		@JvmStatic
		fun CombinedConnectionDepartureScreen.newInstance(
			rp: PossibleDestinationsRequest,
			stationTableStartSearch: Boolean,
			stationTableOffline: Boolean,
			requestDepartureAtConnectionFetch: Boolean
		): CombinedConnectionDepartureScreen {
			val holder = DepartureRequestHolder
			// The request takes the date of the request already held, read before the holder is
			// updated with it.
			if (requestDepartureAtConnectionFetch) {
				rp.date = holder.value.date
			}
			holder.update(rp)
			val args = arguments ?: Bundle()
			args.putBoolean("ARG_STATION_TABLE_START_SEARCH", stationTableStartSearch)
			args.putBoolean("ARG_STATION_TABLE_OFFLINE", stationTableOffline)
			args.putBoolean("ARG_USE_COMBINED_STACK", true)
			// Selection 1 opens the station table tab, the second entry when both tabs exist.
			args.putInt(ARG_SELECTION_KEY, 1)

			arguments = args
			// Calling getTabs() here builds the tabs after arguments is set, so createTabs copies
			// the new keys. Each tab then merges these keys into its own bundle.
			for (config in tabs) {
				config?.screen?.let { it.arguments = (it.arguments ?: Bundle()).apply { putAll(args) } }
			}
			return this
		}
	}
}
