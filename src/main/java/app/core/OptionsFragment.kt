/*
 * Base screen for editing request options held in a ParamsViewModel. Subclasses supply the option
 * UI group, the state, the view builder and whether back is handled here. onAttach sets the title
 * and menu actions, and onCreateView renders the options through the builder and wires the save
 * button and swipe refresh. finishWithResult hands the current params to a waiting caller through
 * FragmentResultManager and then saves them. The DISABLE_ACCEPT_IN_OPTIONS flag, true by default,
 * chooses between two modes: committing on back or cancel with the save button hidden, or an
 * explicit save with a prompt before discarding changes.
 */
package app.core

import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AlertDialog
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import de.talnolor.android.R
import de.talnolor.app.dataflow.FragmentResultManager
import de.talnolor.app.menu.actions.RefreshMenuAction
import de.talnolor.data.request.options.ui.OptionUiGroup
import de.talnolor.tracking.Webbug
import de.talnolor.utils.putRequestParams
import de.talnolor.utils.getResourceStringByName
import de.talnolor.utils.material.setSwipeRefreshColors

abstract class OptionsFragment<RP : RequestParams2> : BaseScreenFragment() {

    /**
     * Set in onCreateView and cleared in onDestroyView, so resetOptions does nothing while no view
     * exists.
     */
    private var optionsView: OptionViewBuilder<RP>? = null

    /**
     * Enabled from creation, but registered in onCreate only when shouldHandleBack returns true.
     */
    private val backPressedCallback: OnBackPressedCallback =
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // With the flag on, going back always dispatches the result and saves before
                // leaving.
                if (AppConfig.getInstance().getBoolean("DISABLE_ACCEPT_IN_OPTIONS", true)) {
                    finishWithResult()
                    getViewNavigator().popBackStack(null)
                } else if (optionsState.hasChanges()) {
                    showCancelConfirmation()
                } else {
                    getViewNavigator().popBackStack(null)
                }
            }

            private fun showCancelConfirmation() {
                // Yes calls hide on the navigator without saving; No only dismisses the dialog.
                AlertDialog.Builder(requireContext())
                    .setMessage(R.string.haf_options_confirm_cancel)
                    .setPositiveButton(R.string.haf_yes) { _: DialogInterface?, _: Int ->
                        getViewNavigator().hide()
                    }
                    .setNegativeButton(R.string.haf_no, null)
                    .show()
            }
        }

    protected abstract val optionUiGroup: OptionUiGroup

    protected abstract val optionsState: ParamsViewModel<RP>

    override fun onAttach(context: Context) {
        super.onAttach(context)
        title = context.getResourceStringByName(optionUiGroup.nameId,
            R.string.haf_options)

        if (AppConfig.getInstance().isRequestOptionsResetEnabled()) {
            addSimpleMenuAction(R.string.haf_reset, DEFAULT_VALUE) { resetOptions() }
        }
        // The refresh action needs both the subclass opt-in and the config switch;
        // setupSwipeRefresh applies the same allowsRefresh gate to pull-to-refresh.
        if (allowsRefresh() && AppConfig.getInstance().isButtonRefreshEnabled()) {
            addMenuAction(
                RefreshMenuAction(
                    5
                ) { onRefresh() }
            )
        }
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        // Cancelling commits only with the flag on; otherwise this method leaves the state
        // unsaved.
        if (AppConfig.getInstance().getBoolean("DISABLE_ACCEPT_IN_OPTIONS", true)) {
            finishWithResult()
            getViewNavigator().popBackStack(null)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (shouldHandleBack()) {
            requireActivity().onBackPressedDispatcher.addCallback(
                this,
                backPressedCallback
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val context = requireContext()
        // Kept in optionsView so resetOptions can reach the builder's view model later.
        val builder = createOptionsView(context).also { optionsView = it }
        builder.setLinkListener(UrlOpeningListener())

        val view = inflater.inflate(R.layout.haf_screen_options, container, false) as ViewGroup

        val rootGroup = view.findViewById<ViewGroup>(R.id.layout_options_container)
        // Options are rendered only if the layout has the container, and the tooltip builder is
        // set before rendering.
        if (rootGroup != null) {
            builder.setTooltipBuilder(tooltipBuilder)
            builder.renderRootGroup(rootGroup)
        }

        val saveButton = view.findViewById<Button?>(R.id.button_save)
        if (saveButton != null) {
            // Hidden with the flag on, but the click listener is still attached.
            if (AppConfig.getInstance().getBoolean("DISABLE_ACCEPT_IN_OPTIONS", true)) {
                saveButton.visibility = View.GONE
            }
            saveButton.setOnClickListener { onSaveClicked(it) }
        }

        val swipeRefreshLayout = view.findViewById<SwipeRefreshLayout?>(R.id.swipe_refresh)
        if (swipeRefreshLayout != null) {
            setupSwipeRefresh(swipeRefreshLayout)
        }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        optionsView = null
    }

    override fun onResume() {
        super.onResume()
        val trackingKey = optionUiGroup.trackingKey
        // Tracking happens on every resume, and only for groups that have a tracking key.
        if (trackingKey != null) {
            Webbug.trackScreen(requireActivity(), trackingKey)
        }
    }

    protected abstract fun createOptionsView(context: Context): OptionViewBuilder<RP>

    protected open fun resetOptions() {
        // Passes a RequestParamsHandler built from the builder to the builder's view model.
        optionsView?.let { it.viewModel.update(RequestParamsHandler(it)) }
    }

    protected open fun finishWithResult() {
        val requestCode = arguments?.getString("de.talnolor.fragmentarguments.RQ_CODE")
        // Without a request code in the arguments nothing is dispatched, but the state is still
        // saved below.
        if (requestCode != null) {
            FragmentResultManager.dispatchResult(
                requestCode, Bundle().putRequestParams(
                    "de.talnolor.fragmentresults.RQ_PARAMS",
                    optionsState.data.value
                )
            )
        }
        // The options are committed after the dispatch, which reads data.value first.
        optionsState.save()
    }

    private fun onSaveClicked(view: View) {
        // Commits before popping, so the result is sent while this screen still exists.
        finishWithResult()
        getViewNavigator().popBackStack(null)
    }

    protected open fun allowsRefresh(): Boolean {
        return false
    }

    protected open fun setupSwipeRefresh(swipeRefreshLayout: SwipeRefreshLayout) {
        swipeRefreshLayout.setSwipeRefreshColors()
        // Pull-to-refresh is enabled only when the subclass allows refresh and the config enables
        // it.
        swipeRefreshLayout.isEnabled =
            allowsRefresh() && AppConfig.getInstance().isPullToRefreshEnabled()
        swipeRefreshLayout.setOnRefreshListener {
            onRefresh()
        }
    }

    protected abstract fun shouldHandleBack(): Boolean

    protected open fun onRefresh() {}

    private inner class UrlOpeningListener : OptionViewBuilder.LinkListener {
        override fun onLinkRequested(rawUrl: String, title: String?) {
            // Every <BASE_URL> placeholder is replaced with the configured base URL before the URL
            // is resolved against the context.
            val url = rawUrl.replace(
                "<BASE_URL>",
                AppConfig.getInstance().getString("CONN_OPTIONS_IV_HEADER_BASE_URL", "")
            )
            val resolvedUrl = UrlBuilder.resolveUrl(requireContext(), url)
            // Opens the link in the web view screen with the given title and the external browser
            // option.
            getViewNavigator().showView(
                WebViewScreen.WebViewScreenBuilder(resolvedUrl)
                    .withTitle(title)
                    .withExternalBrowser()
                    .build(), 7
            )
        }
    }

    companion object {
        protected const val DEFAULT_VALUE: Int = 0
    }
}
