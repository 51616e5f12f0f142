/*
 * Runs a navigation flow for the request params and shows a progress view only if loading is slow.
 * On success it reloads the last request and shows the connection overview.
 */
package app.core

import android.view.View
import de.talnolor.utils.ViewUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.firstOrNull

class ViewLoadingCoroutine(
    private val fragment: DialRequestFragment,
    private val requestParams: ConnectionRequestParams,
    private val view: View?,
) {
    suspend fun load(scope: CoroutineScope) {
        // The progress view only shows up if loading takes longer than 300 ms
        val job = scope.async {
            delay(300)
            view?.let { ViewUtils.setVisible(it, true) }
        }
        val activity = fragment.requireActivity()
        val flow = NavigationFlowFactory.createNavigationFlow(
            activity,
            fragment.getViewNavigator(),
            fragment,
            requestParams,
        )

        // Only the first emitted result counts, so a null or failed result skips both the reload
        // and the navigation.
        flow.firstOrNull()?.getOrNull()?.let {
            fragment.viewModel.reloadLastRequest()
            fragment.getViewNavigator().showView(ConnectionOverviewFragment2(), 7)
        }

        // Cancelling before hiding stops the delayed show from making the view visible afterwards.
        job.cancelAndJoin()
        view?.let { ViewUtils.setVisible(it, false) }
    }
}
