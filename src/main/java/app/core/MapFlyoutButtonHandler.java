/*
 * Handles clicks from the map flyout's buttons, choosing the action by view id: station board
 * request, reachability toggle, use as start or destination, live-map station filter, quick walk
 * and tariff link. Most branches first reduce the current location to its main mast with
 * getMainMastOrThis, and most send a tracking event. The reachability overlay is created on the
 * first switch-on and kept in a field, so getReachabilityController returns null until then.
 * reachabilityListener and onToggleListener are public fields that the caller sets, and
 * onToggleListener may stay null.
 */
package app.core;

import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.Location;
import de.talnolor.data.history.History;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.component.MapComponent;
import de.talnolor.maps.data.MapConfiguration;
import de.talnolor.maps.pojo.LiveMap;
import de.talnolor.tracking.Webbug;

public final class MapFlyoutButtonHandler implements View.OnClickListener {

    public final MapViewModel mapViewModel;
    public final NavigationTarget requestContext;
    public final ComponentActivity activity;

    public final MapComponent mapComponent;
    /**
     * Can be replaced after construction. When it is null, the station board branch returns early,
     * and the start and destination branches skip the view model call but still send their
     * tracking event.
     */
    public Location location;

    @Nullable
    public ReachabilityOverlay reachabilityController;
    /**
     * May be null. The quick walk branch matches only when it is set, so otherwise a quick walk
     * click falls through every branch and does nothing.
     */
    public final ReachabilityController quickWalkHandler;
    public ReachabilityOverlay.ReachabilityCallback reachabilityListener;
    public ReachabilityToggleListener onToggleListener;

    public MapFlyoutButtonHandler(FragmentActivity activity, ScreenNavigator2 navigation,
                           MapComponent mapComponent, MapViewModel mapViewModel,
                           ReachabilityController quickWalkHandler,
                           Location location) {
        // The navigator is stored as a NavigationTarget and given to the screen factory for both
        // the connection screen and the tariff link.
        this.requestContext = navigation;
        this.activity = activity;
        this.mapViewModel = mapViewModel;
        this.mapComponent = mapComponent;
        this.location = location;
        this.quickWalkHandler = quickWalkHandler;
    }

    @Nullable
    public ReachabilityOverlay getReachabilityController() {
        return this.reachabilityController;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.button_map_flyout_mobilitymap_stboard) {
            if (location == null) {
                return;
            }
            Location locationToUse = location.getMainMastOrThis();
            CalendarTime time = null;

            // A location of type 102 is still requested but is not added to History.
            if (locationToUse.getType() != 102) {
                History.add(locationToUse);
            }

            // REQUEST_NOW_SETS_NOW_MODE defaults to true, and then time stays null. A new
            // CalendarTime goes into the request only when the flag is false.
            if (!MainConfig.getInstance().getBoolean("REQUEST_NOW_SETS_NOW_MODE", true)) {
                time = new CalendarTime();
            }

            PossibleDestinationsRequest request = new PossibleDestinationsRequest(locationToUse, time, true);
            RequestSink.RequestSinkDefaults.requestWithDefaults(
                    ((ScreenFactory2) InstanceProvider.getInstance()).createConnectionShower(activity, requestContext),
                    request,
                    true
            );
            Webbug.trackEvent("mapflyout-stationboard-pressed");

        } else if (view.getId() == R.id.button_map_flyout_mobilitymap_reachability) {
            // The view's selected state holds the toggle. A click on an unselected view switches
            // the overlay on, and a click on a selected view switches it off.
            boolean show = !view.isSelected();
            if (show) {
                Webbug.trackEvent("mapflyout-reachability-enabled");
                view.setSelected(true);

                // Created on the first switch-on and reused after that. A switch-off before any
                // switch-on finds null and skips cancel.
                if (reachabilityController == null) {
                    reachabilityController = new ReachabilityOverlay(
                            activity,
                            mapViewModel,
                            mapComponent
                    );
                }

                reachabilityController.startCalculation(this.location, reachabilityListener);
            } else {
                Webbug.trackEvent("mapflyout-reachability-disabled");
                view.setSelected(false);

                if (reachabilityController != null) {
                    reachabilityController.cancel();
                }
            }

            // Called with the new state for both switch-on and switch-off.
            if (onToggleListener != null) {
                onToggleListener.onToggle(show);
            }
        } else if (view.getId() == R.id.button_map_flyout_mobilitymap_as_destination) {
            Location locationToUse = null;
            if (this.location != null) {
                locationToUse = this.location.getMainMastOrThis();
            }

            if (locationToUse != null) {
                mapViewModel.showTargetLocation(locationToUse);
            }

            Webbug.trackEvent("mapflyout-destination-pressed");
        } else if (view.getId() == R.id.button_map_flyout_mobilitymap_as_start) {
            Location locationToUse = null;
            if (this.location != null) {
                locationToUse = this.location.getMainMastOrThis();
            }

            if (locationToUse != null) {
                mapViewModel.showStartLocation(locationToUse);
            }

            Webbug.trackEvent("mapflyout-start-pressed");
        } else if (view.getId() == R.id.button_map_flyout_mobilitymap_livemap_filter) {
            // A null selected index ends the click with no busy flag, no message and no change to
            // the selection.
            if (mapViewModel.getSelectedIndexLive().getValue() == null) {
                return;
            }
            // Inverts the current value. For example, true becomes false, which clears busy and
            // posts the filter-off message.
            boolean filterEnabled = !mapViewModel.getSelectedIndexLive().getValue();
            mapViewModel.setBusy(filterEnabled);
            mapViewModel.postMessageById(filterEnabled ? R.string.haf_descr_map_livemap_stationfilter_on : R.string.haf_descr_map_livemap_stationfilter_off);

            MapConfiguration cfg = mapViewModel.getMapConfiguration().getValue();

            if (cfg != null) {
                LiveMap liveMapHosConfig = cfg.getLiveMapConfiguration();
                // The button's own selected state follows the filter only when the live map config
                // both enables the station filter and shows it as a button.
                if (liveMapHosConfig != null && liveMapHosConfig.getStationFilter() && liveMapHosConfig.getStationFilterAsButton()) {
                    view.setSelected(filterEnabled);
                }
            }
        } else if (view.getId() == R.id.button_map_flyout_mobilitymap_quickwalk && quickWalkHandler != null) {
            Webbug.trackEvent("mapflyout-quickwalk-pressed");
            quickWalkHandler.requestReachability(this.location);
        } else if (view.getId() == R.id.button_map_flyout_mobilitymap_tariffs) {
            // The factory's navigator supplies the link for this location, and it is opened only
            // when one exists.
            ExternalLinkNavigator.ExternalLinkItem link = ((ScreenFactory2) InstanceProvider.getInstance()).createExternalLinkNavigator(activity, requestContext).getSecondaryTariffExternalLink(location);
            if (link != null) {
                link.onSelect();
            }
        }
    }

    @FunctionalInterface
    public interface ReachabilityToggleListener {
        /**
         * Called when the user shows or hides a reachability visualization.
         * @param show true if the visualization was switched on, else false
         */
        void onToggle(boolean show);
    }
}
