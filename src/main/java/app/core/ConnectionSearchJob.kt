/*
 * Races two coroutines in the given scope. One updates the fragment's view model through
 * setPausedAsync and shows a toast if that returns an error; the other fetches connections. select
 * resumes when the first one finishes, and then the scope's children are cancelled, which stops
 * the slower one.
 */
package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.selects.select
import de.talnolor.utils.showToast

class ConnectionSearchJob(
    private val fragment: ConnectionOverviewFragment,
    private val tmtAllowed: Boolean,
    private val requestKey: String
) {

    suspend fun execute(scope: CoroutineScope) {
        // Waits for whichever job finishes first; the remaining one is cancelled afterwards
        select<Boolean> {
            scope.async {
                val main =
                    fragment.overviewViewModelOf.setPausedAsync(tmtAllowed)
                if (main is PushSubscriptionManager2.Result2.Error) {
                    fragment.requireContext().showToast(main.message.get(fragment.requireContext()))
                }
            }.onAwait { true }

            scope.async {
                ConnectionOverviewFragment::fetchConnectionsOnMain.invoke(
                    fragment,
                    requestKey
                )
            }.onAwait { false }
        }
        // This cancels every child of the scope's job, not only the losing async, so any other
        // coroutine started in this scope also stops.
        scope.coroutineContext.cancelChildren()
    }
}
