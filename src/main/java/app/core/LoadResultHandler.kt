/*
 * Applies a trip section list result to the station table view model. Exceptions and list-level
 * errors become error displays. Otherwise the list is published and the message or load state is
 * updated. The work runs when the instance is invoked.
 */
package app.core

import de.talnolor.app.MainConfig
import de.talnolor.utils.StringUtils

internal class LoadResultHandler (private val viewModel: StationTableViewModel, private val result: Result<TripSectionList>){

    operator fun invoke() {
        val exception = result.exceptionOrNull()
        if (exception == null) {
            val tripSectionList = result.getOrThrow()
            val tripSectionListError = tripSectionList.error
            if (tripSectionListError != null) {
                viewModel.showError(RequestException3(tripSectionListError))
            } else {
                // The list is published even when it is empty. In that case only the no-departures
                // or no-arrivals message follows, and loadState is not set.
                viewModel.products.value = tripSectionList
                if (tripSectionList.size == 0) {
                    val string = viewModel.context.getString(
                        if (viewModel.requestParams.isDepart)
                            de.talnolor.android.R.string.haf_no_departures
                        else
                            de.talnolor.android.R.string.haf_no_arrivals
                    )
                    viewModel.showErrorMessage(string)
                } else {
                    // The offline header hint is set only for offline results in hybrid search
                    // mode; SUCCESS is set either way.
                    if (tripSectionList.isOffline &&
                        MainConfig.instance.searchMethod == MainConfig.SearchMethod.HYBRID
                    ) {
                        viewModel.headerText.value =
                            StringUtils.getOfflineHintText(viewModel.context, null)
                    }
                    viewModel.loadState.value =
                        LoadState.SUCCESS
                }
            }
        } else {
            viewModel.showError(exception)
        }
    }
}
