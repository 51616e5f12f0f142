/*
 * Builds a two-pane screen: a connection request screen goes in the top container and a connection
 * overview fragment in the bottom one, both added as child fragments in onCreateView. The overview
 * fragment is created lazily from a nested bundle stored under ARG_OVERVIEW_SCREEN_ARGS. That
 * bundle must be in the arguments before onAttach, because onAttach is where overviewScreen is
 * first read. Settings from AppConfig decide whether the app bar loses its elevation, whether the
 * push-interval button follows the view model, and whether the bottom pane keeps its elevation.
 */
package app.core

import android.animation.ObjectAnimator
import android.animation.StateListAnimator
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.core.os.bundleOf

import com.google.android.material.appbar.AppBarLayout

import de.talnolor.android.R
import de.talnolor.ui.planner.screen.ConnectionRequestScreen

/** 2 combined screens with TOP and BOTTOM screens. */
class CombinedRequestResultFragment : BaseScreenFragment() {
    /** 1st screen (TOP). */
    private val connectionRequestScreen: ConnectionRequestScreen =
        ConnectionRequestScreen.newInstanceAnyInput()

    /** 2nd screen. */
    private val overviewScreenLazy: ConnectionOverviewFragment by lazy {
        // Runs on first access of overviewScreen, which is onAttach, so the arguments must already
        // hold the nested bundle; without it an IllegalStateException is thrown.
        val overviewArgs = requireArguments().getBundle(ARG_OVERVIEW_SCREEN_ARGS)
            ?: throw IllegalStateException("ARG_OVERVIEW_SCREEN_ARGS is required")
        ConnectionOverviewFragment.createWithArguments(overviewArgs)
    }
    val overviewScreen: ConnectionOverviewFragment
        get() = overviewScreenLazy

    /**
     * Both screens are registered with attachSubView before any view exists; reading
     * overviewScreen here forces the lazy creation from the arguments.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        attachSubView(overviewScreen)
        attachSubView(connectionRequestScreen)
        enableDefaultMenuActions()
        setTitle(R.string.haf_title_conn_overview)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val superView: View = inflater.inflate(
            R.layout.haf_screen_combined_request_result,
            container,
            false
        )

        // When REQUEST_COMPACT_STYLE is true, an animator keyed on an empty state set matches
        // every state, so the app bar's elevation stays at 0 whatever its state.
        if (AppConfig.getInstance().getBoolean("REQUEST_COMPACT_STYLE", false)) {
            superView.findViewById<View>(R.id.uplanner_appbarlayout)?.let { view ->
                if (view is AppBarLayout) {
                    val stateListAnimator = StateListAnimator()
                    stateListAnimator.addState(
                        IntArray(0),
                        ObjectAnimator.ofFloat(view, "elevation", 0.0f)
                    )
                    view.stateListAnimator = stateListAnimator
                }
            }
        }

        // The button is optional in the layout; without it no view model is created. The click
        // listener is set even when the config flag is off, and the visibility then stays as the
        // layout defines it.
        superView.findViewById<Button>(R.id.button_push_interval_setup_combined)?.let {
            val model = OverviewViewModel.ViewModel(
                requireActivity(),
                overviewScreen,
                this
            )
            if (AppConfig.getInstance().isPushIntervalButtonInOverview) {
                // The observed value acts as a boolean: true shows and enables the button, false
                // hides it with GONE and disables it. The observer is bound to the view lifecycle,
                // so it stops when the view is destroyed.
                model.groupTitleLiveData.observe(viewLifecycleOwner) { intervalSetupPossible ->
                    it.visibility = if (intervalSetupPossible) View.VISIBLE else View.GONE
                    it.isEnabled = intervalSetupPossible
                }
            }
            it.setOnClickListener {
                model.updateSubscriptionEvent()
            }
        }

        // The transaction is kept off the back stack, and replace swaps out whatever fragment a
        // container already holds. commitAllowingStateLoss does not throw if state was already
        // saved, but the transaction may then be lost on restore.
        val transaction = childFragmentManager.beginTransaction()
        transaction.disallowAddToBackStack()
        transaction.replace(R.id.uplanner_top_screen, connectionRequestScreen)

        // The bottom pane's elevation is forced to 0 for every connectionGroupMode except 2.
        if (AppConfig.getInstance().connectionGroupMode != 2) {
            superView.findViewById<View>(R.id.uplanner_bottom_screen).elevation = 0F
        }
        transaction.replace(R.id.uplanner_bottom_screen, overviewScreen)
        transaction.commitAllowingStateLoss()
        // The top container's layout params must be AppBarLayout.LayoutParams or the cast throws;
        // OR-ing in SCROLL_FLAG_SCROLL keeps the existing flags and lets the top screen scroll
        // away with the content.
        superView.findViewById<View>(R.id.uplanner_top_screen).let {
            val params =
                (it.layoutParams as AppBarLayout.LayoutParams)
            params.scrollFlags =
                params.scrollFlags or AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
            it.layoutParams = params
        }
        return superView
    }

    companion object {
        internal const val ARG_OVERVIEW_SCREEN_ARGS =
            "CombinedRequestResultScreen.ARG_OVERVIEW_SCREEN_ARGS"

        /**
         * Stores the bundle from createForRequest under ARG_OVERVIEW_SCREEN_ARGS, which is the
         * only place the lazy overview property reads from.
         */
        fun newInstance(
            requestParams: ConnectionRequestParams,
            isPushIntervalButtonVisible: Boolean,
        ): CombinedRequestResultFragment = CombinedRequestResultFragment().apply {
            arguments = bundleOf(
                ARG_OVERVIEW_SCREEN_ARGS to ConnectionOverviewFragment.createForRequest(
                    requestParams,
                    isPushIntervalButtonVisible,
                )
            )
        }
    }
}
