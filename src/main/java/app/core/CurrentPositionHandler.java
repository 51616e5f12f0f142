/*
 * Reacts to a tap on a current-position control. With location permissions granted, it asks the
 * location service for one position fix and zooms the shared map view model to that fix. Without
 * permissions, it shows a snackbar that links to the app's system permission settings. Only the
 * latest request is kept in currentRequest, and each new tap cancels the previous one before
 * sending its own. Results arrive on the inner listener: success zooms the map, a timeout does
 * nothing, and an error shows a dialog on the UI thread.
 */
package app.core;

import android.content.Context;
import android.view.View;

import de.talnolor.android.R;
import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.map.viewmodel.MapViewModel;
import de.talnolor.maps.component.ZoomPositionBuilder;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.request.LocationServiceRequest;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.material.SnackbarUtils;

/**
 * Helper class for obtaining the current position and moving the associated map to there.
 */
public final class CurrentPositionHandler {

    public final Context context;
    public final MapViewModel mapViewModel;
    /**
     * Request from the most recent permitted tap. It is null until the first one, and each later
     * tap replaces it; it is never cleared.
     */
    public LocationServiceRequest currentRequest;

    public CurrentPositionHandler(Context context, MapViewModel mapViewModel) {
        this.mapViewModel = mapViewModel;
        this.context = context;
    }


    /**
     * Non-static inner class, so its callbacks reach the outer handler's map view model and
     * context.
     */
    public final class CurrentPositionListener implements ILocationServiceListener {

        @Override
        public void onLocationFound(GeoPositioning geoPositionInfo) {
            ZoomPositionBuilder zoomPositionBuilder = new ZoomPositionBuilder().setBoundsValue(geoPositionInfo.getPoint());
            mapViewModel.zoomTo(zoomPositionBuilder);
        }

        /**
         * A timed-out request leaves the map where it is and shows nothing to the user.
         */
        @Override
        public void onTimeout() {
        }

        @Override
        public void onError(ILocationServiceListener.ErrorType errorType) {
            // Shown through runOnUiThread so the dialog is built on the UI thread, whichever
            // thread reports the error. The error type is not inspected.
            AppUtils.runOnUiThread(() -> PlatformKitHolder.platformKit.showLocationServiceErrorDialog(context));
        }
    }

    public void onCurrentPositionClicked(View view) {
        Webbug.trackEvent("map-currentposition-pressed");

        if (new LocationPermissionChecker(context).areAllPermissionsGranted()) {
            LocationService locationService = LocationServiceFactory.getLocationService(context);
            // Cancelling the earlier request stops a slower earlier fix from zooming the map after
            // this tap's result.
            if (currentRequest != null) {
                locationService.cancelRequest(currentRequest);
            }
            currentRequest = new LocationServiceRequest(new CurrentPositionListener())
                    .setTimeout(5000);
            locationService.requestLocation(currentRequest);
        } else if (view != null) {
            // The snackbar action opens the app's system settings page, using the context of the
            // tapped button.
            SnackbarUtils.createSnackbar(view, R.string.haf_permission_location_snackbar, 0)
                    .setAction(R.string.haf_permission_location_snackbar_action, button -> AppUtils.openSystemPermissionSettingsForApp(button.getContext()))
                    .show();
        }
    }
}
