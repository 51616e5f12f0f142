/*
 * When tracking is enabled and an activity is available, reads the permissions the app requests
 * from the package manager and sends one Webbug event for fine location, camera and contacts, each
 * with state on or off. After that, enqueue is called with an empty task array whether or not
 * anything was tracked.
 */
package app.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AppCompatActivity;

import de.talnolor.app.AppPreferences;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.AppUtils;

/**
 * Tracks the states of the camera, contacts and location permissions.
 */
public final class PermissionTrackingTask extends ActivityTask {

    public PermissionTrackingTask() {
        // Runs with normal job priority and no extra argument.
        super(JobType.NORMAL, null);
    }

    /**
     * Execute the task.
     */
    @Override
    public final void run() {
        if (AppPreferences.getInstance().isTrackingEnabled()) {
            // determine the context
            Context context = getActivity();
            if (context != null) {
                try {
                    // get the package name
                    String packageName = context.getPackageName();
                    // get all permissions
                    PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
                    // A single-element array serves as a mutable flag, so fine location is
                    // reported at most once even if it appears more than once in the list.
                    final boolean[] bLocation = new boolean[]{false};
                    for (final String permissionName : packageInfo.requestedPermissions) {
                        switch (permissionName) {
                            case Manifest.permission.ACCESS_FINE_LOCATION:
                                if (!bLocation[0]) {
                                    bLocation[0] = true;
                                    AppCompatActivity activity = getActivity();
                                    // State is on only if the activity is still attached and the
                                    // permission is granted; getActivity is read again for each
                                    // event because the activity may have gone away since the
                                    // start.
                                    Webbug.trackEvent("permission-location", new Webbug.Attribute("state",
                                            activity != null && AppUtils.hasPermission(activity, permissionName) ? "on" : "off"));
                                }
                                break;
                            case Manifest.permission.CAMERA: {
                                AppCompatActivity activity = getActivity();
                                Webbug.trackEvent("permission-camera", new Webbug.Attribute("state",
                                        activity != null && AppUtils.hasPermission(activity, permissionName) ? "on" : "off"));
                                break;
                            }
                            case Manifest.permission.READ_CONTACTS: {
                                AppCompatActivity activity = getActivity();
                                Webbug.trackEvent("permission-contacts", new Webbug.Attribute("state",
                                        activity != null && AppUtils.hasPermission(activity, permissionName) ? "on" : "off"));
                                break;
                            }
                        }
                    }
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }
        }

        // Runs on every path, including when tracking is disabled or no activity is attached.
        enqueue(new ActivityTask[0]);
    }

}
