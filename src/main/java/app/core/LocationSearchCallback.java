/*
 * Receives the results of a nearby-location search and shows them on the owning screen. Each
 * callback checks isAdded first, because results can arrive after the fragment has left its
 * activity, and requireContext would then throw. Results fill the screen's adapter, centred on the
 * screen's location. Cancel and finish stop the loading state, and errors are shown as a formatted
 * message.
 */
package app.core;

import de.talnolor.android.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.utils.ErrorMessageFormatter;

import java.util.List;
import java.util.Vector;

public final class LocationSearchCallback implements LocationsCallback {
    public final NearbyLocationsScreen fragment;

    public LocationSearchCallback(NearbyLocationsScreen fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onLocations(List<Location> locations) {
        if (fragment.isAdded()) {
            LocationHistoryAdapter adapter = fragment.adapter;
            GeoPoint geoPoint = fragment.location.getGeoPoint();
            // The results are copied into a new Vector, so later changes to the caller's list
            // don't reach the adapter.
            adapter.locations = new Vector<>(locations);
            // The origin goes to the adapter before it filters and submits, so the filtered list
            // is built with it.
            adapter.origin = geoPoint;
            adapter.submitFilteredList();
            // Sets the empty-view hint for when the filtered list is empty.
            fragment.emptyView.setText(fragment.requireContext().getString(R.string.haf_history_stations_filter_empty_result_hint));
        }
    }

    @Override
    public final void onCancel() {
        if (fragment.isAdded()) {
            fragment.setLoading(false);
        }
    }

    @Override
    public final void onError(RequestError serviceErrorInfo) {
        if (fragment.isAdded()) {
            CharSequence error = ErrorMessageFormatter.formatErrorForOutput(fragment.getContext(), serviceErrorInfo);
            fragment.showMessageOnUiThread(error);
        }
    }

    @Override
    public final void onFinished() {
        if (fragment.isAdded()) {
            fragment.setLoading(false);
        }
    }
}
