package app.core

import de.talnolor.utils.ErrorMessageFormatter

class TariffLoadCallback(
    viewModel: TariffSearchController,
    tariffView: ScreenNavigator2
) : PlanStateListener {
    private val viewModel: TariffSearchController
    private val tariffView: NavigationTarget

    init {
        this.viewModel = viewModel
        this.tariffView = tariffView
    }

    override fun onCancel() {
    }

    override fun onError(requestError: RequestError?) {
        // refreshUiState runs only when no tariff result has been set yet. An earlier result is
        // kept on error.
        if (viewModel.getUiState().getValue() == null) {
            viewModel.refreshUiState()
        }
        // A null error leaves the message unchanged.
        if (requestError != null) {
            viewModel.getMessage().setValue(
                ErrorMessageFormatter.formatErrorForOutput(
                    viewModel.getContext(),
                    requestError
                ).toString()
            )
        }
    }

    override fun onFinished() {
    }

    override fun onStateChanged(tariffData: TariffData) {
        // An external link is dispatched in addition to building the result below, not instead of
        // it.
        if (tariffData.getExternalContent() != null) {
            val link = TariffLinks.getConsiderExternalLink(
                viewModel.getContext(),
                tariffData.getExternalContent(),
                tariffData
            )
            // Both this value and the last argument below depend on isForceReload.
            val visibility: Int =
                if (viewModel.isForceReload()) 12
                else 7
            TariffLinks.dispatchTariffLink(
                viewModel.getActivity(),
                link,
                tariffView,
                null,
                visibility,
                !viewModel.isForceReload()
            )
        }
        val result: TariffBuilder.TariffResult =
            TariffBuilder.buildTariffResult(viewModel.getContext(), tariffData, false, null)
        // The result is set before refreshUiState so the refresh sees it. The message is cleared
        // last.
        viewModel.getUiState().setValue(result)
        viewModel.getItems().setValue(tariffData.getVariantList())
        viewModel.refreshUiState()
        viewModel.getMessage().setValue(null)
    }
}
