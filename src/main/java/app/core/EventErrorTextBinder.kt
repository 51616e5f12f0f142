/*
 * Sets the adapter's empty-view text from a request error. A null error clears the text, an empty
 * response gets a no-events message, and other errors go through ErrorMessageFormatter.
 */
package app.core

import de.talnolor.android.R
import de.talnolor.utils.ErrorMessageFormatter

class EventErrorTextBinder(
    private val holder: EventListAdapter,
    private val fragment: EventsFragment,

    ) : (RequestError?) -> Unit {
    override fun invoke(requestError: RequestError?) {
        var errorText: CharSequence? = null
        if (requestError != null) {
            if (requestError.code == RequestError.RequestErrorCode.RESPONSE_EMPTY) {
                errorText = fragment.filterBar?.activeFilterText
                // The filter text only picks the message. Any active filter gives the restrictions
                // variant.
                errorText = if (errorText != null) fragment.requireContext().getString(R.string.haf_no_event_found_due_to_restrictions) else fragment.requireContext().getString(
                    R.string.haf_no_event_found
                )
            } else {
                errorText = ErrorMessageFormatter.formatErrorForOutput(fragment.context, requestError)
            }
        }
        holder.emptyView.setText(errorText)
    }
}
