/*
 * Shows a confirmation dialog for a subscription event when it carries text, and for a subscribed
 * event applies its abo to a scoped view model and then opens the push subscribe screen. The
 * dialog offers a cancel button only for subscribed events.
 */
package app.core

import de.talnolor.android.R
import de.talnolor.utils.Text
import de.talnolor.utils.concurrency.DialogResult
import de.talnolor.utils.concurrency.alert

class CommuterAlertCoroutine(
    private val action: ConnectionGroupViewModel.SubscriptionEvent,
    private val fragment: ConnectionOverviewFragment,
) {
    suspend fun run() {
        val result = action.text?.let {
            fragment.requireContext().alert(
                title = Text.FromResource(R.string.haf_pushdialog_set_commuter_alert),
                message = it,
                positiveButtonText = Text.FromResource(R.string.haf_ok),
                negativeButtonText =
                if (action is ConnectionGroupViewModel.SubscriptionEvent.SubscribedEvent) {
                    Text.FromResource(R.string.haf_cancel)
                } else {
                    null
                },
            )
        }

        // A null result, meaning there was no text and so no dialog, also passes this check, so a
        // subscribed event without text goes straight to applying the subscription.
        if (action is ConnectionGroupViewModel.SubscriptionEvent.SubscribedEvent && result != DialogResult.NEGATIVE) {
            val scopeName = ScopedViewModels.getScopeName(fragment)
            ScopedViewModels.getProvider(fragment.requireActivity(), fragment, scopeName)
                .get(PushAboViewModel2::class.java)
                .applyAbo(action.abo, true)

            val pushIntervalScreen = PushSubscribeFragment.newInstance(scopeName, null)
            fragment.getViewNavigator().showView(pushIntervalScreen, 7)
        }
    }
}
