package de.talnolor.utils;

import android.app.ProgressDialog;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;
import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.data.Location;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.request.LocationServiceRequest;

import app.core.LocationNameLookup;
import app.core.LocationSelectionListener2;
import app.core.PermissionAction;
import app.core.PermissionCheckResultMap;
import app.core.PermissionRequestFlow;
import app.core.PlatformKitHolder;

import java.util.Map;

/**
 * Resolves the current user position to a location that can be used in a request
 *
 */
public class CurrentPositionResolver implements Runnable {

    /**
     * Entry point is run(): it tries the last known position first and only asks for permission
     * and a fresh fix when none is available. Every outcome reaches resultListener on the UI
     * thread, unless the resolver was cancelled first.
     */
    public final ComponentActivity activity;
    public final ActivityResultLauncher<String[]> permissionLauncher;
    public final PermissionAction permissionCallback;
    public final LocationService locationService;
    public ProgressDialog progressDialog;
    public LocationServiceRequest locationRequest;
    public final LocationSelectionListener2 resultListener;
    public boolean cancelled = false;
    public boolean waitDialogEnabled = true;
    public boolean errorDialogEnabled = true;
    public boolean handleServiceErrors = false;
    public final int requestId;

    /**
     * listener for the service calls
     */
    public class MyLocationServiceListener implements ILocationServiceListener {
        /**
         * One flag is shared by the no-service retry and the timeout retry, so each listener
         * instance retries at most once in total.
         */
        public boolean retried = false;

        @Override
        public void onLocationFound(GeoPositioning geoPositioning) {
            // The name lookup blocks, so it runs off the UI thread. deliverLocation then posts the
            // result back to the UI thread.
            ConcurrencyUtils.runOnBackgroundThread(() -> {
                final Location loc = LocationNameLookup.lookupNameBlocking(
                        98, activity, geoPositioning.getPoint(),
                        LocationUtils.getAccuracyInMeters(geoPositioning));
                dismissWaitDialog();
                deliverLocation(loc);
            });
        }

        /**
         * This sleeps for one second, so it must only run on a background thread. An interrupt
         * just cuts the wait short, and the retry still happens.
         */
        private void retryAfterDelay() {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // ignore
            }

            // abort, if cancelled
            if (!cancelled) {
                // The previous request is cancelled before it is replaced, so only one request is
                // in flight and cancel() always targets the current one.
                LocationServiceRequest request = new LocationServiceRequest(this).setTimeout(10 * 1000);

                if (locationRequest != null) {
                    locationService.cancelRequest(locationRequest);
                }
                locationRequest = request;

                locationService.requestLocation(locationRequest);
            }
        }

        @Override
        public void onError(ILocationServiceListener.ErrorType errorType) {
            // Only a failed service start is retried. Any other error, or a second error, ends
            // with a null result and the service error dialog.
            if (!retried && errorType == ILocationServiceListener.ErrorType.ERR_NO_SERVICE) {
                // There has been an error starting the location service, retry once after a short delay
                retried = true;
                ConcurrencyUtils.runOnBackgroundThread(this::retryAfterDelay);
            } else {
                // Unknown service error
                dismissWaitDialog();
                showServiceErrorDialog();
            }
        }

        @Override
        public void onTimeout() {
            // After cancel(), a late timeout produces neither a dialog nor a result.
            if (cancelled) {
                return;
            }

            if (retried) {
                // Abort
                dismissWaitDialog();
                showTimeoutDialog();
            } else {
                // Give it a second try with longer timeout
                retried = true;
                // The second attempt gets 20 s instead of the usual 10 s.
                LocationServiceRequest request = new LocationServiceRequest(this).setTimeout(20 * 1000);

                if (locationRequest != null) {
                    locationService.cancelRequest(locationRequest);
                }
                locationRequest = request;

                locationService.requestLocation(locationRequest);
            }
        }

    }

    /**
     * Constructor.
     *
     * @param activity the activity used for dialogs and permission requests
     * @param permissionLauncher launcher for the permission request
     * @param permissionCallback callback passed to the permission request
     * @param listener listener to get the find result
     * @param requestId that is passed down with the result
     */
    public CurrentPositionResolver(ComponentActivity activity, ActivityResultLauncher<String[]> permissionLauncher,
                                   PermissionAction permissionCallback, LocationSelectionListener2 listener, int requestId) {
        this.activity = activity;
        this.permissionLauncher = permissionLauncher;
        this.permissionCallback = permissionCallback;
        this.resultListener = listener;
        this.requestId = requestId;
        this.locationService = LocationServiceFactory.getLocationService(this.activity);
        // A placeholder request, so cancel() has a non-null request to pass even before
        // positioning has started.
        this.locationRequest = new LocationServiceRequest(new MyLocationServiceListener());
    }

    /**
     * Posted to the UI thread and dropped if the resolver is cancelled by the time it runs.
     */
    public final void deliverNullResult() {
        AppUtils.runOnUiThread(() -> {
            if (!cancelled) {
                resultListener.onLocationSelected(null, requestId);
            }
        });
    }

    /**
     * Cancels the positioning.
     */
    public void cancel() {
        // The flag is set first so that callbacks still in flight drop their results and dialogs.
        cancelled = true;
        dismissWaitDialog();

        if (locationService != null) {
            locationService.cancelRequest(locationRequest);
        }
    }

    /**
     * Dialog told us that the user cancelled.
     */
    private void dialogCancelled() {
        // Requested before cancel() sets the flag, because deliverNullResult checks that flag.
        deliverNullResult();
        cancel();
    }

    /**
     * Error while starting the location service.
     */
    public final void showServiceErrorDialog() {
        // Each error dialog first reports a null result to the listener, whether or not the dialog
        // is shown.
        deliverNullResult();

        AppUtils.runOnUiThread(() -> {
            if (cancelled) {
                return;
            }
            // handleServiceErrors forces this dialog even when error dialogs are disabled.
            if (errorDialogEnabled || handleServiceErrors) {
                PlatformKitHolder.platformKit.showLocationServiceErrorDialog(activity);
            }
        });
    }

    /**
     * No LocationService at all.
     */
    public final void showNoServiceDialog() {
        deliverNullResult();

        AppUtils.runOnUiThread(() -> {
            if (cancelled) {
                return;
            }
            // Shown even when error dialogs are disabled; only cancellation suppresses it.
            new AlertDialog.Builder(activity)
                    .setMessage(R.string.haf_error_current_position_noservice)
                    .setPositiveButton(R.string.haf_ok, null)
                    .show();

        });
    }

    /**
     * dialog when permissions are not granted
     */
    public final void showPermissionDialog() {
        deliverNullResult();
        AppUtils.runOnUiThread(() -> {
            if (cancelled || !errorDialogEnabled) {
                return;
            }

            new AlertDialog.Builder(activity)
                    .setTitle(R.string.haf_error_current_position_permission_title)
                    .setMessage(R.string.haf_error_current_position_permission)
                    .setPositiveButton(R.string.haf_ok, null)
                    .show();
        });
    }

    /**
     * Dialog that tells the user that the position could not be found in time.
     */
    public final void showTimeoutDialog() {
        deliverNullResult();

        AppUtils.runOnUiThread(() -> {
            if (cancelled || !errorDialogEnabled) {
                return;
            }

            new AlertDialog.Builder(activity)
                    .setMessage(R.string.haf_error_current_position_timeout)
                    .setPositiveButton(R.string.haf_ok, null)
                    .show();
        });
    }

    /**
     * Closes the wait dialog.
     */
    public final void dismissWaitDialog() {
        AppUtils.runOnUiThread(() -> {
            // The field is cleared so that repeated dismissals do nothing and showWaitDialog can
            // create a new dialog.
            if (progressDialog != null) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        });
    }

    /**
     * permission results, easier to follow here than in the fragment
     *
     * @param results  with all needed permissions in the one result
     */
    public void onPermissionStateChange(Map<String, Boolean> results) {
        PermissionCheckResultMap resultMap = new PermissionCheckResultMap(results);
        // Once cancelled, a permission result is ignored completely, and no null result is
        // delivered.
        if (!cancelled) {
            if (resultMap.allGranted()) {
                // Request location after permission is granted
                if (!cancelled) {
                    // Perform location request
                    showWaitDialog();
                    // A fresh listener starts with retried == false, so this request gets its own
                    // retry.
                    LocationServiceRequest request = new LocationServiceRequest(new MyLocationServiceListener()).setTimeout(10 * 1000);

                    if (locationRequest != null) {
                        locationService.cancelRequest(locationRequest);
                    }
                    locationRequest = request;

                    locationService.requestLocation(locationRequest);
                }
            } else {
                showPermissionDialog();
            }
        }
    }

    @Override
    public void run() {
        if (locationService == null) {
            showNoServiceDialog();
        } else {
            // The callback moves to a background thread because handlePositioning may block on the
            // name lookup.
            locationService.getLastLocation(lastKnownLocation -> ConcurrencyUtils.runOnBackgroundThread(() -> handlePositioning(lastKnownLocation)));
        }
    }

    /**
     * prepare and deliver the location
     *
     * @param geoPositioning indicating the position
     */
    private void handlePositioning(GeoPositioning geoPositioning) {
        // A cancelled resolver also ends up here, but checkLocationPermission does not request
        // anything when cancelled.
        if (cancelled || geoPositioning == null) {
            checkLocationPermission();
        } else {
            final Location loc = LocationNameLookup.lookupNameBlocking(
                    98, activity, geoPositioning.getPoint(),
                    LocationUtils.getAccuracyInMeters(geoPositioning));
            deliverLocation(loc);
        }
    }

    /**
     * If enabled, handle service errors on the resolver level
     *
     */
    public CurrentPositionResolver setHandleLocationServiceError(boolean handleServiceErrors) {
        this.handleServiceErrors = handleServiceErrors;
        return this;
    }

    /**
     * Enables / disables the end dialogs of the resolver
     *
     */
    public CurrentPositionResolver setShowErrorDialog(boolean errorDialogEnabled) {
        this.errorDialogEnabled = errorDialogEnabled;
        return this;
    }

    /**
     * Enables / disables display of the waiting dialog during the request
     *
     */
    public CurrentPositionResolver setShowWaitDialog(boolean waitDialogEnabled) {
        this.waitDialogEnabled = waitDialogEnabled;
        return this;
    }

    /**
     * Runs run() on a background thread. The dialogs and results are posted to the UI thread
     * anyway.
     */
    public void startOnNewThread() {
        ConcurrencyUtils.runOnBackgroundThread(this);
    }

    public final void showWaitDialog() {
        AppUtils.runOnUiThread(() -> {
            if (cancelled) {
                return;
            }
            if (!waitDialogEnabled) {
                return;
            }

            dismissWaitDialog();
            progressDialog = new ProgressDialog(activity);

            progressDialog.setIndeterminate(true);
            progressDialog.setTitle(R.string.haf_gps_wait_title);
            progressDialog.setMessage(activity.getText(R.string.haf_gps_wait_message));
            // Back or an outside tap cancels the dialog, which delivers a null result and stops
            // positioning.
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.setOnCancelListener(dialogInterface -> dialogCancelled());

            progressDialog.show();
        });
    }

    /**
     * deliver the positioning result
     *
     * @param location to deliver
     */
    public final void deliverLocation(final Location location) {
        AppUtils.runOnUiThread(() -> {
            if (!cancelled) {
                resultListener.onLocationSelected(location, requestId);
            }
        });
    }

    /**
     * Check, if the required permissions for the current location action are granted and trigger,
     * if necessary, the permission request.
     */
    public final void checkLocationPermission() {
        PermissionRequestFlow permissionRequester = new PermissionRequestFlow(
                permissionLauncher,
                new LocationPermissionChecker(activity),
                permissionCallback,
                results -> {
                });

        if (!cancelled) {
            permissionRequester.requestOnLifecycle(activity);
        }
    }
}
