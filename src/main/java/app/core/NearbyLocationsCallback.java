/*
 * Receives the result of a nearby-locations search and writes it into a
 * HomeModuleNearbyDeparturesView, whose fields carry the list, the refresh flag and the no-result
 * text.
 */
package app.core;

import de.talnolor.android.R;
import de.talnolor.data.Location;
import de.talnolor.home.view.HomeModuleNearbyDeparturesView;
import de.talnolor.utils.ErrorMessageFormatter;

import java.util.List;

public final class NearbyLocationsCallback implements LocationsCallback {
    public final HomeModuleNearbyDeparturesView view;

    @Override
    public final void onFinished() {
    }

    public NearbyLocationsCallback(HomeModuleNearbyDeparturesView view) {
        this.view = view;
    }

    @Override
    public final void onLocations(List<Location> list) {
        HomeModuleNearbyDeparturesView homeModuleNearbyDeparturesView = this.view;
        // Only a visible view applies the list at once, and its status text is refreshed when
        // applyLocations returns false.
        if (homeModuleNearbyDeparturesView.isVisible) {
            // applyLocations returns false when there is nothing to show
            if (!homeModuleNearbyDeparturesView.applyLocations(list)) {
                homeModuleNearbyDeparturesView.updateStatusText();
            }
        } else {
            // A hidden view has pendingRefresh cleared instead.
            homeModuleNearbyDeparturesView.pendingRefresh = false;
        }
        // The list is stored whether or not the view is visible.
        homeModuleNearbyDeparturesView.locations = list;
    }

    @Override
    public final void onCancel() {
        // Cancel and error only set noResultText; neither one calls updateStatusText here.
        this.view.noResultText = this.view.getContext().getString(R.string.haf_search_cancelled);
    }

    @Override
    public final void onError(RequestError requestError) {
        HomeModuleNearbyDeparturesView homeModuleNearbyDeparturesView = this.view;
        homeModuleNearbyDeparturesView.noResultText = ErrorMessageFormatter.formatErrorForOutput(homeModuleNearbyDeparturesView.getContext(), requestError);
    }
}
