/*
 * Checks that the selection's start and destination are set, unless the filter hides them or is a
 * valid start filter. When input is missing, it reports the matching incomplete status; otherwise
 * it builds tariff request parameters. Every callback is posted to the UI thread, so run can be
 * called from a background thread.
 */
package app.core

class TariffRequestRunnable(
    val request: LocationSelectionViewModel,
    val filter: TariffFilterString,
    val callback: Callback
) : Runnable {

    interface Callback {
        fun onIncomplete(status: LocationInputStatus)
        fun onParams(params: TalnolorTariffRequestParams)
    }

    override fun run() {
        val start = request.getStartLocation().getValue()
        val target = request.getDestinationLocation().getValue()

        // A location counts as missing only when it is unset, not hidden, and the filter is not a
        // valid start filter, whose context token stands for the locations.
        val isStartMissing = start == null && !filter.isStartHidden && !(filter.isStart && filter.isValid)
        val isTargetMissing = target == null && !filter.isTargetHidden && !(filter.isStart && filter.isValid)

        // Both missing is checked first, so the combined status wins over the single ones.
        if (isStartMissing && isTargetMissing) {
            de.talnolor.utils.runOnUiThread(Runnable {
                callback.onIncomplete(LocationInputStatus.INPUT_INCOMPLETE_START_TARGET)
            })
            return
        }

        // For example, start null, target set and isStartHidden false with no valid start filter
        // gives INPUT_INCOMPLETE_START.
        if (isStartMissing) {
            de.talnolor.utils.runOnUiThread(Runnable {
                callback.onIncomplete(LocationInputStatus.INPUT_INCOMPLETE_START)
            })
            return
        }

        if (isTargetMissing) {
            de.talnolor.utils.runOnUiThread(Runnable {
                callback.onIncomplete(LocationInputStatus.INPUT_INCOMPLETE_TARGET)
            })
            return
        }

        // Create params
        val params = TalnolorTariffRequestParams(
            request.getStartLocation().getValue(),
            request.getDestinationLocation().getValue(),
            request.getRequestState().getValue(),
            request.getName()
        )

        // Start or target may still be null here when hidden or covered by a valid start filter.
        de.talnolor.utils.runOnUiThread(Runnable {
            callback.onParams(params)
        })
    }
}
