/*
 * Applies the outcome of a nearby POI search to the home module view, posting each callback to the
 * view so the view is changed on its thread. A result list replaces the view's locations. An error
 * or a cancellation ends the loading state as empty.
 */
package app.core;

import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.data.Location;
import de.talnolor.home.view.HomeModuleNearbyPoiView;
import de.talnolor.utils.ErrorMessageFormatter;

import java.util.List;

/**
 * Receives the points of interest found near the position of the nearby POI home module.
 */
public final class NearbyPoiListener implements LocationsCallback {
    public final HomeModuleNearbyPoiView view;

    public NearbyPoiListener(HomeModuleNearbyPoiView view) {
        this.view = view;
    }

    @Override
    public final void onLocations(List<Location> result) {
        view.post(() -> {
            view.locations = result;
            // Rebuilds the pages from the new list while the module is shown.
            view.onStateChanged(!view.isVisible);
            // A null list counts as empty just like a zero-length one and gets the no-POI text.
            boolean empty = result == null || result.isEmpty();
            if (empty) {
                TextView errorText = view.findViewById(R.id.home_module_error_text);
                if (errorText != null) {
                    errorText.setText(R.string.haf_home_module_poinearby_none);
                }
            }
            // Here the loading state only changes while the module is visible; on an error or
            // cancellation it changes regardless.
            if (view.isVisible) {
                view.setLoadingState(false, empty);
            }
        });
    }

    @Override
    public final void onError(RequestError requestError) {
        view.post(() -> {
            TextView errorText = view.findViewById(R.id.home_module_error_text);
            if (errorText != null) {
                errorText.setText(ErrorMessageFormatter.formatErrorForOutput(view.getContext(), requestError));
            }
            view.setLoadingState(false, true);
        });
    }

    @Override
    public final void onCancel() {
        view.post(() -> view.setLoadingState(false, true));
    }

    /**
     * Nothing is left to do here, since every view update happens in the callbacks above.
     */
    @Override
    public final void onFinished() {
    }
}
