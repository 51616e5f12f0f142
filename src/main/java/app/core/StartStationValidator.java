/*
 * Adds start-station checks around LocationResolver2 for a possible-destinations request.
 * Resolving fails at once with INPUT_INCOMPLETE_STATION when no start is set. After resolving, it
 * fails with INPUT_EQUIVALENT_STATIONTABLE when any possible destination has the start's name;
 * otherwise the base class finishes normally.
 */
package app.core;

import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.app.menu.navigationactions.CombinedConnectionDeparture;
import de.talnolor.data.Location;

public final class StartStationValidator extends LocationResolver2 {
    public StartStationValidator(FragmentActivity fragmentActivity, LifecycleOwner lifecycleOwner, NavigationTarget mainNavigator, ActivityResultLauncher activityResultLauncher, PossibleDestinationsRequest possibleDestinationsRequest, LocationResolver2.ResolveCallback resolveCallback, CombinedConnectionDeparture combinedConnectionDeparture) {
        super(fragmentActivity, lifecycleOwner, mainNavigator, activityResultLauncher, possibleDestinationsRequest, resolveCallback, combinedConnectionDeparture);
    }

    @Override
    public final void startResolving() {
        if (this.request.getStart() == null) {
            this.callback.onFailed(this.request, LocationInputStatus.INPUT_INCOMPLETE_STATION, null);
        } else {
            super.startResolving();
        }
    }

    @Override
    public final void notifyFinished() {
        Location location;
        // Relies on startResolving having rejected a missing start and on the request being a
        // PossibleDestinationsRequest.
        String name = this.request.getStart().getName();
        Location[] possibleDestinations = ((PossibleDestinationsRequest) this.request).possibleDestinations;
        int length = possibleDestinations.length;
        int i = 0;
        // Stops at the first destination whose name equals the start's name exactly. For example,
        // start "Central" with destinations "North" and "Central" matches at index 1 and fails the
        // request; with no match, location ends as null.
        while (true) {
            if (i >= length) {
                location = null;
                break;
            }
            location = possibleDestinations[i];
            if (name.equals(location.getName())) {
                break;
            } else {
                i++;
            }
        }
        if (location != null) {
            this.callback.onFailed(this.request, LocationInputStatus.INPUT_EQUIVALENT_STATIONTABLE, null);
        } else {
            super.notifyFinished();
        }
    }
}
