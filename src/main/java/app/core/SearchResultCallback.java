/*
 * Feeds the outcome of a departure search into a LocationDeparturesFragment: results replace the
 * adapter's entries and the current product filter is reapplied, while failures are shown as a
 * state message.
 */
package app.core;

import de.talnolor.android.R;
import de.talnolor.utils.ErrorMessageFormatter;
import de.talnolor.utils.JavaResultCallback;

import java.util.concurrent.CancellationException;

public final class SearchResultCallback implements JavaResultCallback {

    public final LocationDeparturesFragment fragment;

    public SearchResultCallback(LocationDeparturesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(Object result) {
        TripSectionList departureList = (TripSectionList) result;
        fragment.departuresAdapter.updateEntries(departureList, fragment.requireContext());
        // The filter runs after the update so it applies to the new entries, reusing the adapter's
        // existing product class mask.
        fragment.applyFilter(fragment.departuresAdapter.productClassMask);
    }

    @Override
    public final void onFailure(Throwable t) {
        // Failures of any other type leave the fragment unchanged.
        if (t instanceof RequestException3) {
            RequestException3 requestException = (RequestException3) t;
            fragment.showState(false, ErrorMessageFormatter.formatErrorForOutput(fragment.requireContext(), requestException.errorInfo));
        } else if (t instanceof CancellationException) {
            fragment.showState(false, fragment.getString(R.string.haf_search_cancelled));
        }
    }
}
