/*
 * Calls onStart, pauses the owner's subscriptions, then shows the error message or progress.
 */
package app.core

suspend fun TaskCallbacks.startAndDeliver(owner: ResponseHolder, immediate: Boolean) {
    onStart()
    val state = owner.pauseAllSubscriptions(immediate)
    when (state) {
        is ResponseHolder.State.ErrorState -> showMessage(state.message[owner.context])
        else -> showProgress()
    }
}
