/*
 * Inflates a panel layout and fills its history tab host with tabs chosen by key, reading the keys
 * and a flag from the fragment arguments.
 */
package app.core

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import de.talnolor.android.R
import de.talnolor.ui.view.HistoryTabsHelper

class HistoryTabsFragment : BaseScreenFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.haf_view_quick_input_panel, container, false)

        // Tab keys come from the arguments; if there are no arguments or no such entry, the
        // STANDALONE_HISTORY_TABS config array is used instead.
        val tabs = arguments?.getStringArray("de.talnolor.ui.history.screen.TABS")
                ?: AppConfig.getInstance().getStringArray("STANDALONE_HISTORY_TABS", "")

        // The TMT_ALLOWED argument falls back to false when the arguments are null or lack the
        // entry.
        HistoryTabsHelper(this).addTabsForKeys(
                view,
                R.id.tabhost_history,
                requireActivity(),
                viewNavigator,
                tabs,
                arguments?.getBoolean("de.talnolor.ui.history.screen.TMT_ALLOWED", false) ?: false)

        return view
    }

}
