/*
 * Receives tariff search updates and writes them into the LiveData of the TariffSearchController.
 * A new tariff state may first dispatch an external tariff link. It then always rebuilds the
 * result, the variants and the UI state, and clears the message. Errors post a formatted message
 * instead.
 */
package app.core

import de.talnolor.utils.ErrorMessageFormatter

class TariffLoadCallback(
    viewModel: TariffSearchController,
    tariffView: ScreenNavigator2
) : PlanStateListener {
    private val viewModel: TariffSearchController
    private val tariffView: NavigationTarget

    /**
     * The navigator passed in is kept as a NavigationTarget, so ScreenNavigator2 must be one.
     */
    init {
        this.viewModel = viewModel
        this.tariffView = tariffView
    }

    override fun onCancel() {
    }

    override fun onError(requestError: RequestError) {
        // The UI state is refreshed only when no result has been set yet, so an error does not
        // replace results already shown.
        if (viewModel.uiStateData.getValue() == null) {
            viewModel.refreshUiState()
        }
        if (requestError != null) {
            // Uses setValue, so, like the other callbacks here, this must run on the main thread.
            viewModel.message.setValue(
                ErrorMessageFormatter.formatErrorForOutput(
                    viewModel.context,
                    requestError
                ).toString()
            )
        }
    }

    override fun onFinished() {
    }

    override fun onStateChanged(tariffData: TariffData) {
        if (tariffData.externalContent != null) {
            val link = TariffLinks.resolveTariff(
                viewModel.context,
                tariffData.externalContent,
                tariffData
            )
            // forceReload picks this visibility value and, inverted, the last dispatch argument.
            val visibility: Int =
                if (viewModel.forceReload) 12
                else 7
            TariffLinks.dispatchTariffLink(
                viewModel.activity,
                link,
                tariffView,
                null,
                visibility,
                !viewModel.forceReload
            )
        }
        // The result goes into uiStateData before refreshUiState runs, so the refresh sees it. The
        // message is cleared last, removing any earlier error text.
        val result: TariffList =
            TariffBuilder.buildTariffResult(viewModel.context, tariffData, false, null)
        viewModel.uiStateData.setValue(result)
        viewModel.itemsData.setValue(tariffData.variantList)
        viewModel.refreshUiState()
        viewModel.message.setValue(null)
    }
}
