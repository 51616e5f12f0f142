/*
 * Fragment that lists locations near the device position and returns the one the user picks as a
 * fragment result. Each resume requests a fresh position fix. LocationListener turns the fix into
 * a current-position Location and starts a LocationsRepositoryLoader, whose results go to a
 * LocationSearchCallback. onPause cancels both the position request and any running loader.
 * Loading shows through the swipe refresh spinner. Errors either reveal the permission panel or
 * put a message into the empty view.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import de.talnolor.android.R;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.data.Location;
import de.talnolor.data.history.History;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.ILocationServiceListener;
import de.talnolor.positioning.LocationService;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.positioning.request.LocationServiceRequest;
import de.talnolor.positioning.request.MaxAgeConstraint;
import de.talnolor.ui.view.EmptyAdapterView;
import de.talnolor.ui.view.RecyclerViewWithEmptyView;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.LocationUtils;
import de.talnolor.utils.ParcelUtilsKt;
import de.talnolor.utils.ViewUtils;
import de.talnolor.utils.material.SwipeRefreshLayoutUtils;

import java.util.List;
import java.util.Vector;

public class NearbyLocationsScreen extends BaseScreenFragment {
    public static final int NO_ARG_INDEX = 0;

    public final LocationHistoryAdapter adapter = new LocationHistoryAdapter();
    /**
     * One request object is reused for every lookup, so onPause can pass the same instance to
     * cancelRequest.
     */
    public final LocationServiceRequest locationRequest = new LocationServiceRequest(new LocationListener());

    public RecyclerViewWithEmptyView resultList;
    public EmptyAdapterView emptyView;
    public SwipeRefreshLayout swipeRefresh;
    public View permissionContainer;

    public Location location; // position from which we get nearby locations

    /**
     * Holds the running loader so that onPause can cancel it. It is cleared there.
     */
    public LocationsRepositoryLoader activeRequest;

    public LocationService locationService;

    public NearbyLocationsScreen() {
        // Adds the default max-age constraint to the shared request before any lookup uses it.
        locationRequest.addConstraint(MaxAgeConstraint.DEFAULT_MAX_AGE);
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        // requireArguments throws if the fragment was created without arguments.
        location = ParcelUtilsKt.getLocation(requireArguments(), "ARG_LOCATION_KEY");
        // Item clicks in the adapter go straight to sendResult.
        adapter.listener = this::sendResult;
        defaultMenuActionsShown = true;
        // Obtained once per attach and reused by loadNearbyLocations and onPause.
        locationService = LocationServiceFactory.getLocationService(requireContext());
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.haf_screen_nearby_locations, container, false);

        emptyView = rootView.findViewById(R.id.view_nearby_locations_empty);
        emptyView.setProgressMode(false);

        resultList = rootView.findViewById(R.id.result_list);
        resultList.setHasFixedSize(true);
        // The list is not hidden when empty, and the empty view shows alongside it.
        resultList.setHideRecyclerViewWhenEmpty(false);
        resultList.setEmptyView(emptyView);
        resultList.setAdapter(adapter);

        swipeRefresh = rootView.findViewById(R.id.swipe_refresh);
        // Pull-to-refresh repeats the whole position lookup, not only the search.
        swipeRefresh.setOnRefreshListener(this::loadNearbyLocations);
        SwipeRefreshLayoutUtils.setSwipeRefreshColors(swipeRefresh);

        permissionContainer = rootView.findViewById(R.id.container_permission_message);
        View settingsButton = permissionContainer.findViewById(R.id.button_settings_permissions);
        // The settings button may be absent from the layout, hence the null check.
        if (settingsButton != null) {
            settingsButton.setOnClickListener(new SettingsClickListener(getContext()));
        }

        // Tied to the view lifecycle, so updates stop once the view is destroyed. Each change
        // re-submits the adapter's filtered list and ignores the list it is passed.
        History.getLocationHistory().getLiveItems().observe(getViewLifecycleOwner(), this::updateList);

        return rootView;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Cancels the pending position request so that no fix arrives while paused.
        if (locationService != null && locationRequest != null) {
            locationService.cancelRequest(locationRequest);
        }

        if (activeRequest != null) {
            activeRequest.cancel();
            activeRequest = null;
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Every resume starts a new lookup, matching the cancellations in onPause.
        loadNearbyLocations();
    }

    private void updateList(List<?> locations) {
        adapter.submitFilteredList();
    }

    /**
     * Dispatches the selected location as fragment result.
     * @param location the selected location
     */
    public final void sendResult(Location location) {
        Bundle result = new Bundle();
        ParcelUtilsKt.putLocation(result, "NearbyLocationsScreen.RESULT_LOCATION", location);
        // The result is routed by the request key stored in the arguments.
        FragmentResultManager.INSTANCE.dispatchResult(requireArguments().getString("ARG_REQUEST_KEY", ""), result);
    }

    /**
     * Shows the given message on the UI thread.
     *
     * @param message Message to display on ui thread
     */
    public final void showMessageOnUiThread(final CharSequence message) {
        AppUtils.runOnUiThread(() -> showMessage(message));
    }

    /**
     * Shows the given message in the empty view.
     *
     * @param message Message to display
     */
    private void showMessage(CharSequence message) {
        emptyView.setText(message);
        // Try to keep the empty view visible by using a empty history.
        adapter.locations = new Vector<>();
        // Re-submitting the emptied list brings up the empty view with the message. Loading is
        // turned off, because setLoading disables the empty view while loading.
        adapter.submitFilteredList();
        setLoading(false);
    }

    /**
     * Shows or hides the message that the location permission is missing for this app.
     */
    public final void setPermissionMessageVisible(final boolean visible) {
        AppUtils.runOnUiThread(() -> {
            // The permission panel and the list area are shown mutually exclusively.
            ViewUtils.setVisible(permissionContainer, visible);
            ViewUtils.setVisible(swipeRefresh, !visible);
        });
    }

    /**
     * Requests a new position; the nearby locations are loaded once it is found.
     */
    public final void loadNearbyLocations() {
        // Hides a permission panel left from an earlier denial before retrying.
        setPermissionMessageVisible(false);

        // keep the loading indicator while refreshing or while the list is empty
        boolean show = (swipeRefresh != null && swipeRefresh.isRefreshing()) || adapter == null || adapter.getItemCount() == 0;
        // For example, with 5 items and no refresh in progress, show is false and the list stays
        // visible without a spinner.
        setLoading(show);
        locationService.requestLocation(locationRequest);
    }

    /**
     * Set loading animation visible or show the empty view.
     *
     * @param loading if true, show loading animation
     */
    public final void setLoading(final boolean loading) {
        AppUtils.runOnUiThread(() -> {
            // While loading, the empty view is disabled, so an empty list shows the spinner
            // instead of the empty message.
            resultList.setEmptyViewEnabled(!loading);

            // Acts only when the state really changes and the fragment is attached, since
            // getResources needs an attached fragment. The offset is 24 dp in pixels, for example
            // 72 px at density 3.
            if (swipeRefresh != null && swipeRefresh.isRefreshing() != loading && isAdded()) {
                int progressViewOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
                swipeRefresh.setProgressViewOffset(false, 0, progressViewOffset);
                swipeRefresh.setRefreshing(loading);
            }
        });
    }

    public final class LocationListener implements ILocationServiceListener {

        @Override
        public final void onError(final ErrorType errorCode) {
            AppUtils.runOnUiThread(() -> {
                // PERMISSION_DENIED reveals the settings panel, and a missing provider shows the
                // GPS message. Any other error shows the missing-permission text in the empty
                // view.
                switch (errorCode) {
                    case PERMISSION_DENIED:
                        setPermissionMessageVisible(true);
                        break;
                    case ERR_NO_PROVIDER:
                        showMessageOnUiThread(requireContext().getString(R.string.haf_gps_not_found));
                        break;
                    default:
                        showMessageOnUiThread(requireContext().getString(R.string.haf_nearby_locations_missing_permission));
                        break;
                }
            });
        }

        @Override
        public final void onLocationFound(final GeoPositioning pos) {
            Location.LocationBuilder builder = new Location.LocationBuilder();
            builder.type = Location.TYP_CURRENT_POS;
            builder = builder.withGeoPoint(pos.getLatitude(), pos.getLongitude());
            builder.wasCurrentPosition = true;
            builder.accuracyInMeters = LocationUtils.getAccuracyInMeters(pos);
            // Replaces the location read from the arguments with the fresh fix, marked as the
            // current position with its accuracy.
            location = builder.build();

            loadSmartLocations(LocationUtils.getAccuracyInMeters(pos));
        }

        @Override
        public final void onTimeout() {
        }
    }

    private void loadSmartLocations(Integer pageSize) {
        setLoading(true);
        JourneyRequest request = new JourneyRequest();
        // The found position serves both as the search location and as the via point.
        request.location = location;
        request.flags = 2;
        request.viaPoint = location.getGeoPoint();
        request.pageSize = pageSize;
        request.changes = -1;
        request.directOnly = false;

        // The new loader is kept in activeRequest for onPause. The listener is added before
        // loading starts, so it is in place when results arrive.
        activeRequest = new LocationsRepositoryLoader(ProviderFactory4.createConfiguredProvider(requireContext()), request);
        activeRequest.addListener(new LocationSearchCallback(this));
        activeRequest.loadLocations();
    }

    /**
     * Static, so it holds only the given context and not the fragment.
     */
    public static final class SettingsClickListener implements View.OnClickListener {
        public final Context context;

        public SettingsClickListener(Context context) {
            this.context = context;
        }

        @Override
        public final void onClick(View v) {
            AppUtils.openSystemPermissionSettingsForApp(context);
        }
    }
}
