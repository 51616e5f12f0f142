/*
 * Each invocation inflates a fresh header for an empty trip query, with a destination input and,
 * when configured, a take-me-there view. Taps from both go to the presenter: a picked candidate to
 * onTmtClick, the input field to onPickDestinationClicked.
 */
package app.core

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewStub
import androidx.fragment.app.FragmentActivity
import de.talnolor.android.R
import de.talnolor.app.MainConfig
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.ui.takemethere.view.TakeMeThereView

/**
 * Creates the header View to be displayed on top of the list. Used to enter a target in an empty tripquery.
 */
class TargetInputHeaderFactory(
    activity: FragmentActivity,
    private val presenter: NearbyHistoryFlyout
) : () -> View {
    private val context: Context = activity

    override fun invoke(): View {
        // Inflated with a null parent, so layout parameters on the XML root are not applied until
        // a parent adds the view.
        val headerView: View = LayoutInflater.from(context).inflate(R.layout.instant_request_target_input_header, null)

        if (MainConfig.getInstance().isTakeMeThereEnabled) { // No need to inflate if not needed
            // A ViewStub can be inflated only once; that holds here because each invocation
            // inflates a new header.
            val tmtStub: TakeMeThereView =
                headerView.findViewById<ViewStub>(R.id.connection_history_flyout_tmt).inflate() as TakeMeThereView
            tmtStub.setListener(::onTakeMeThereCandidate, TakeMeThereClickListener(context), "tripplanner")
        }

        headerView.findViewById<View>(R.id.connection_history_flyout_destination_input)
            .setOnClickListener(::onDestinationInputClick)

        return headerView
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onTakeMeThereCandidate(view: View, smartLocation: SmartLocationCandidate) {
        presenter.onTmtClick(smartLocation)
    }

    private fun onDestinationInputClick(view: View) {
        presenter.onPickDestinationClicked()
    }

}
