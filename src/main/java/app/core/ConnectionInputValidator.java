/*
 * Checks a connection request before location resolution. It rejects a request that lacks a start
 * or journey, or a target or connection parameter. It fills a missing start or target from a
 * connection loaded through the connection parameter, and only then hands over to the inherited
 * resolver. When resolution finishes, it reports INPUT_EQUIVALENT instead of finishing if two
 * consecutive named points among start, vias and target share a name.
 */
package app.core;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import de.talnolor.data.Location;

/**
 * A connection input validator that completes missing start and target locations
 * from the connection parameter when one is given.
 */
public final class ConnectionInputValidator extends LocationResolver2 {

    public ConnectionInputValidator(
            @NonNull ComponentActivity activity,
            @NonNull LifecycleOwner lifecycleOwner,
            @NonNull NavigationTarget mainNavigator,
            @NonNull ActivityResultLauncher<String[]> launcher,
            @NonNull ConnectionRequestParams request,
            @NonNull ResolveCallback callback) {
        super(activity, lifecycleOwner, mainNavigator, launcher, request, callback, null);
    }

    @Override
    public final void startResolving() {

        // This check comes first so that a request missing both ends reports the combined status
        // rather than just the missing start.
        if (request.getStart() == null &&
                request.getJourney() == null &&
                ((ConnectionRequestParams) request).getTarget() == null &&
                ((ConnectionRequestParams) request).getVHConnectionParameter() == null) {

            callback.onFailed(request, LocationInputStatus.INPUT_INCOMPLETE_START_TARGET, null);
            return;
        }

        if (request.getStart() == null && request.getJourney() == null) {
            callback.onFailed(request, LocationInputStatus.INPUT_INCOMPLETE_START, null);
            return;
        }

        if (((ConnectionRequestParams) request).getTarget() == null && ((ConnectionRequestParams) request).getVHConnectionParameter() == null) {
            callback.onFailed(request, LocationInputStatus.INPUT_INCOMPLETE_TARGET, null);
            return;
        }

        Connection c = null;
        // Loading runs only when an end is missing and a connection parameter exists; a request
        // with both ends goes straight to resolution.
        if ((request.getStart() == null || ((ConnectionRequestParams) request).getTarget() == null) &&
                ((ConnectionRequestParams) request).getVHConnectionParameter() != null) {
            try {
                // Any failure while loading, including runtime errors, is reported as
                // INPUT_INCOMPLETE and resolution is not started.
                c = ConnectionLoader.requestConnection(activity.getApplicationContext(), ((ConnectionRequestParams) request));
            } catch (Throwable t) {
                callback.onFailed(request, LocationInputStatus.INPUT_INCOMPLETE, null);
                return;
            }
            // If loading yields null, the missing end stays null and resolution still proceeds.
            if (c != null) {
                if (request.getStart() == null) {
                    // The start comes from the loaded connection's to-stop and the target from its
                    // from-stop, which reverses the loaded connection.
                    request.setStart(c.getToStop().getLocation());
                }
                if (((ConnectionRequestParams) request).getTarget() == null) {
                    ((ConnectionRequestParams) request).setTarget(c.getFromStop().getLocation());
                }
            }
        }
        super.startResolving();
    }

    @Override
    public final void notifyFinished() {
        // The start's name is used only when there is no journey; with a journey the first via is
        // compared against the empty string.
        String viaOrStart = "";

        if (request.getJourney() == null && request.getStart() != null) {
            viaOrStart = request.getStart().getName();
        }

        boolean equalStartOrVia = false;
        Location via;
        // Each non-null via is compared with the previous named point and then becomes that point;
        // null slots are skipped. For example, start, via0, null, via2 compares start with via0,
        // then via0 with via2.
        for (int i = 0; i < ((ConnectionRequestParams) request).getMaxViaCount(); i++) {
            via = ((ConnectionRequestParams) request).getVia(i);
            if (via != null) {
                if (viaOrStart.equals(via.getName())) {
                    equalStartOrVia = true;
                }
                viaOrStart = via.getName();
            }
        }

        Location target = ((ConnectionRequestParams) request).getTarget();

        // The target is compared only with the last point before it. For example, start "A" with
        // no vias and target "A" gives INPUT_EQUIVALENT.
        if (target != null && viaOrStart.equals(target.getName())) {
            equalStartOrVia = true;
        }

        if (equalStartOrVia) {
            callback.onFailed(request, LocationInputStatus.INPUT_EQUIVALENT, null);
        } else {
            super.notifyFinished();
        }
    }

}
