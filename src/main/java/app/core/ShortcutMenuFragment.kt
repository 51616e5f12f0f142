/*
 * Extends the station board fragment with menu actions. A refresh action is added when search is
 * not offline and the refresh button is configured. A shortcut item is added when home screen
 * shortcuts are enabled, and it opens the current station table request through a screen launcher
 * built in onAttach. Instances come from newInstance, which stores the board settings as fragment
 * arguments.
 */
package app.core

import android.content.Context
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.app.menu.actions.RefreshMenuAction
import de.talnolor.data.Location

/**
 * The fragment used to show the menu containing the shortcut edit button.
 */
class ShortcutMenuFragment : StationBoardFragment() {

    private lateinit var shortcutEditor: ScreenLauncher

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Recreated on each attach; the cast throws ClassCastException if the instance provider is
        // not a ScreenFactory2.
        shortcutEditor = (InstanceProvider.getInstance() as ScreenFactory2).createScreenLauncher(getViewNavigator())
        enableDefaultMenuActions()

        if (MainConfig.getInstance().searchMethod != MainConfig.SearchMethod.OFFLINE && MainConfig.getInstance().isButtonRefreshEnabled) {
            addMenuAction(RefreshMenuAction(0) { refreshData() })
        }
        if (MainConfig.getInstance().isHomeScreenShortcutEnabled(this.context)) {
            addSimpleMenuAction(R.string.haf_shortcut_menu_item, 5) { onShortcutClick() }
                .setShowAsActionIfRoom(false)
        }
    }

    private fun refreshData() {
        refreshStationTable()
    }

    private fun onShortcutClick() {
        // Does nothing until a facade with request parameters exists.
        stationTableFacade?.requestParams?.let {
            shortcutEditor.openScreen(it)
        }
    }

    @Suppress("UNUSED")
    companion object {
        @JvmStatic
        fun newInstance(isOnlineAllowed: Boolean, location: Location, time: CalendarTime?, isDepartureAllowed: Boolean, isArrivalAllowed: Boolean, isRealTimeDataAllowed: Boolean): ShortcutMenuFragment {
            val fragment = ShortcutMenuFragment()
            fragment.arguments = StationBoardFragment.createArguments(isOnlineAllowed, location, time, isDepartureAllowed, isArrivalAllowed, isRealTimeDataAllowed)
            return fragment
        }
    }
}
