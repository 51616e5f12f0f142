/*
 * Offers start and target fields, a current-position button and a search button on the home
 * screen, each leading into the connection planner. The field and position-button paths build a
 * request from the stored connection request with start, target, vias, date and journey cleared
 * and departure set. Tapping a field opens location search, and its result is written into that
 * request before the planner opens. The position button opens the planner directly with that
 * request, while the search button opens it with no pending request set here. The values 100 and
 * 200 distinguish start from target in the location-search result id. navigator and
 * fragmentManager must be assigned before any click.
 */
package de.talnolor.home.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.snackbar.Snackbar;

import de.talnolor.android.R;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.data.Location;
import de.talnolor.ui.view.OnlineOfflineSearchButton;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.LocationUtils;
import de.talnolor.utils.ParcelUtilsKt;
import de.talnolor.utils.material.SnackbarUtils;

import app.core.AppConfig;
import app.core.ConnectionRequestParams;
import app.core.ConnectionRequestStore;
import app.core.HomeScreenFragment;
import app.core.LocationSearchFragment;
import app.core.LocationSearchLauncher;
import app.core.NavigationTarget;
import app.core.PlannerScreenLauncher;
import app.core.SearchProfile;

/**
 * This view can be added to a Home Screen and offers simple search ui functionality.
 * Changing the target / source would result in showing the loclist instead of the planner.
 * Additionally there's a "use current location" button.
 */
public class HomeModuleSimpleSearchView extends HomeModuleView implements View.OnClickListener,
        OnlineOfflineSearchButton.OnSearchListener {

    public TextView startInput;
    public TextView targetInput;
    /**
     * Comes from REQUEST_START_CURRENT_POS, default true; when false, the position button is also
     * hidden.
     */
    public boolean useCurrentPosition;
    /**
     * Host under which the location-search result listener is registered.
     */
    public HomeScreenFragment fragmentManager;
    public LocationPermissionChecker permissionChecker;
    public NavigationTarget navigator;
    public ImageButton currentPositionButton;

    public HomeModuleSimpleSearchView(FragmentActivity activity, int id) {
        super(activity, null, 0);

        initView();
    }

    public final ConnectionRequestParams createConnectionRequest(boolean startAtCurrentPosition) {
        // Built from the stored request and then reset, so only non-location settings from it
        // carry over.
        ConnectionRequestParams request = new ConnectionRequestParams(ConnectionRequestStore.getConnectionRequest());
        request.resetVias();
        request.setTarget(null);
        request.setStart(null);
        request.setDate(null, false);
        request.setDepart(true);
        request.removeJourney();

        // The current position becomes the start only when the config allows it and the caller
        // asks for it.
        if (useCurrentPosition && startAtCurrentPosition) {
            request.setStart(LocationUtils.createCurrentPosition(getContext()));
        }
        return request;
    }

    public final void initView() {
        permissionChecker = new LocationPermissionChecker(getContext());
        useCurrentPosition = AppConfig.getInstance().getBoolean("REQUEST_START_CURRENT_POS", true);

        inflateLayout(R.layout.haf_view_home_module_simple_search);
        startInput = contentView.findViewById(R.id.input_start);
        targetInput = contentView.findViewById(R.id.input_target);
        currentPositionButton = contentView.findViewById(R.id.button_current_position);
        OnlineOfflineSearchButton button = contentView.findViewById(R.id.button_search);
        startInput.setOnClickListener(this);
        targetInput.setOnClickListener(this);

        if (!useCurrentPosition) {
            currentPositionButton.setVisibility(GONE);
        }

        currentPositionButton.setOnClickListener(this);
        if (button != null) {
            button.setOnSearchListener(this);
        }
    }

    @SuppressLint("WrongConstant")
    public final void showPermissionSnackbar() {
        SnackbarUtils.createSnackbar(contentView, R.string.haf_permission_location_snackbar, Snackbar.LENGTH_LONG)
                .setAction(R.string.haf_permission_location_snackbar_action, v -> AppUtils.openSystemPermissionSettingsForApp(getContext())).show();
    }

    @Override
    public final void onClick(View view) {
        // Only these three views are tracked as presses.
        if (view == startInput || view == targetInput || view == currentPositionButton) {
            trackPressed();
        }

        if (view == startInput) {
            // Start field: no current position is used, since the user is about to choose the
            // start.
            showLocationSearch(createConnectionRequest(false), false);
        } else if (view == targetInput) {
            // Target field: the current position is used as start, if enabled, while the user
            // chooses the target.
            showLocationSearch(createConnectionRequest(true), true);
        } else if (view == currentPositionButton) {
            // The start is the current position only when permission is granted; without it, a
            // snackbar offers the settings and the planner still opens without a start.
            ConnectionRequestParams request = createConnectionRequest(permissionChecker.areAllPermissionsGranted());
            if (!permissionChecker.areAllPermissionsGranted()) {
                showPermissionSnackbar();
            }
            PlannerScreenLauncher.Builder builder = new PlannerScreenLauncher.Builder();
            builder.setPendingRequest(request);
            builder.withConfigInt(200).show(navigator);
        }
    }

    public final void showLocationSearch(ConnectionRequestParams request, boolean target) {
        LocationSearchFragment fragment = new LocationSearchFragment();
        SearchProfile profile = new SearchProfile();
        profile.expanded = true;
        profile.subtitle = getContext().getString(target ? R.string.haf_hint_target : R.string.haf_hint_start);
        profile.dismissed = true;
        // The result id is 200 for target and 100 for start; onLocationResult reads it back to
        // decide which end to set.
        LocationSearchLauncher.putLocationSearchArgs(fragment, profile, "homeScreenSimpleSearch", Integer.valueOf(target ? 200 : 100));
        // Registered on every call under the same key; the lambda captures this call's request.
        FragmentResultManager.INSTANCE.registerListener(
                "homeScreenSimpleSearch",
                fragmentManager,
                ((requestKey, bundle) -> onLocationResult(request, requestKey, bundle))
        );
        fragment.setTitle(getContext().getString(target ? R.string.haf_hint_target : R.string.haf_hint_start));
        navigator.showView(fragment, 7);
    }

    private void onLocationResult(ConnectionRequestParams params, String requestKey, Bundle bundle) {
        // A cancelled search leaves the planner unopened.
        if (bundle.getBoolean("LocationSearch.Canceled")) {
            return;
        }

        Location location = ParcelUtilsKt.getLocation(bundle, "LocationSearch.ResultLocation");

        // A missing id defaults to 100 and is treated as start; any id other than 100 or 200
        // leaves the request unchanged, but the planner still opens.
        int idx = bundle.getInt("LocationSearch.ResultId", 100);
        boolean targetSet = false;
        switch (idx) {
            case 100:
                params.setStart(location);
                break;
            case 200:
                params.setTarget(location);
                targetSet = true;
                break;
            default:
                break;
        }
        PlannerScreenLauncher.Builder builder = new PlannerScreenLauncher.Builder();
        builder.setPendingRequest(params);
        // Passes 100 after a target was set and 200 otherwise.
        builder.withConfigInt(targetSet ? 100 : 200).show(navigator);
    }

    @Override
    public final void onSearch(View view, boolean offline) {
        trackPressed();
        // Opens the planner without a pending request; the offline flag is not read.
        new PlannerScreenLauncher.Builder().show(navigator);
    }
}
