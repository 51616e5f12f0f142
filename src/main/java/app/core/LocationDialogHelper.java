/*
 * Shows the locations near a given location and returns the user's choice as a fragment result.
 * The static show method packs the result key, location, locating type and accuracy into the
 * arguments. onAttach unpacks them and builds the adapter, and onResume starts the search only
 * while the state is idle. SearchResultListener then either finishes at once with a single match
 * or fills the list. An item click, an automatic single result and the back handler all end in
 * finishWithResult, which dispatches a bundle under the result key. Starting a search and
 * replacing the list synchronize on the fragment.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import de.talnolor.android.R;
import de.talnolor.app.dataflow.FragmentResultManager;
import de.talnolor.data.Location;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ErrorMessageFormatter;
import de.talnolor.utils.ParcelUtilsKt;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

public class LocationDialogHelper extends BaseScreenFragment {

    /**
     * Argument keys shared by show and onAttach; a key only one side writes falls back to the
     * default in onAttach.
     */
    public static final String ARG_LOCATION_RESULT = "LocationSearch.LocationResult";
    public static final String ARG_LOCATING_TYPE = "LocationVerify.LocatingType";
    public static final String ARG_POI_CATEGORIES = "LocationVerify.PoiCategories";
    public static final String ARG_LOCATION = "LocationVerify.Location";
    public static final String ARG_LOCATION_ACCURACY = "LocationVerify.Location.Accuracy";
    public static final String ARG_SELECTED_LIST = "LocationVerify.resultList";

    /**
     * Keys of the bundle that finishWithResult dispatches to the listener for the result key.
     */
    public static final String RESULT_RESULT_ID = "LocationSearch.ResultId";
    public static final String RESULT_CANCELED = "LocationSearch.Canceled";
    public static final String RESULT_LOCATION = "LocationSearch.ResultLocation";

    public ListView listView;
    public LocationListAdapter2 adapter;
    public LocationsRepositoryLoader searchTask;
    public StationTableProxyLocation resultKey;
    public ViewGroup emptyView;

    /**
     * The search state only moves forward: idle, then searching, then done; startSearch runs from
     * onResume only while idle.
     */
    private static final int STATE_IDLE = 1;
    private static final int STATE_SEARCHING = 2;
    private static final int STATE_DONE = 3;

    public int state = STATE_IDLE;

    public Location location;
    public int locatingType;
    public String poiCategories;
    public List<Location> locations;


    /**
     * Receives the outcome of the loader started in startSearch; every path except onFinished
     * marks the search as done.
     */
    public final class SearchResultListener implements LocationsCallback {
        @Override
        public void onLocations(List<Location> locations) {
            state = STATE_DONE;
            // Skips the list and returns at once when the search yields exactly one location and
            // locatingType is 0.
            if (locations != null && locations.size() == 1 && locatingType == 0) {
                Location newLocation = locations.get(0);
                // When the searched location has type 101, the single result takes over its name
                // and keeps type 101.
                if (location != null && location.getType() == 101) {
                    Location.LocationBuilder builder = new Location.LocationBuilder(newLocation)
                            .withName(location.getName());
                    builder.type = 101;
                    newLocation = builder.build();
                }
                // Leaves this screen before the result is dispatched.
                getViewNavigator().popBackStack((String) null);
                finishWithResult(newLocation, false);
                return;
            }
            if (locations != null && locations.size() > 0) {
                // Locking on the fragment keeps this write in step with startSearch and onAttach,
                // which lock on the same object.
                synchronized (LocationDialogHelper.this) {
                    LocationDialogHelper.this.locations = locations;
                    if (adapter != null) {
                        AppUtils.runOnUiThread(new UpdateItemsRunnable(adapter, locations));
                    }
                }
            } else {
                // A null or empty result is shown as the "no locations nearby" error rather than
                // as an empty list.
                showError(LocationDialogHelper.this.getString(R.string.haf_no_locations_nearby));
            }
        }

        @Override
        public void onError(RequestError errorInfo) {
            // Errors are formatted for the current context and shown in the same dialog as an
            // empty result.
            state = STATE_DONE;
            showError(ErrorMessageFormatter.formatErrorForOutput(getContext(), errorInfo));
        }

        @Override
        public void onFinished() {

        }

        @Override
        public void onCancel() {
            state = STATE_DONE;
        }
    }


    /**
     * Opens a screen listing the locations near the given location.
     * The selected location is delivered as a fragment result under the given result key.
     *
     * @param vn           The navigation target which displays the fragment.
     * @param location     The location to search around.
     * @param resultKey    The key under which the result is delivered.
     * @param locatingType The type of the location search.
     */
    public static void show(NavigationTarget vn, Location location, StationTableProxyLocation resultKey, int locatingType) {

        // A new fragment is created each time; all its input travels in the argument bundle, which
        // onAttach reads.
        LocationDialogHelper helper = new LocationDialogHelper();

        Bundle args = new Bundle();
        args.putSerializable(ARG_LOCATION_RESULT, resultKey);
        ParcelUtilsKt.putLocation(args, ARG_LOCATION, location);
        args.putInt(ARG_LOCATING_TYPE, locatingType);

        // Accuracy is stored only when present; onAttach reads a missing value as -1 and turns it
        // back into null.
        Integer accuracy = location.getAccuracyInMeters();
        if (accuracy != null) {
            args.putInt(ARG_LOCATION_ACCURACY, accuracy);
        }

        helper.setArguments(args);

        vn.showViewWithRoute(helper, null, 7);

    }



    /**
     * Rebuilds the fields from the arguments before the view exists, so onCreateView can bind the
     * adapter created here.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        Bundle args = getArguments();
        if (args != null) {
            Serializable resultKeyObj = args.getSerializable(ARG_LOCATION_RESULT);
            if (resultKeyObj instanceof StationTableProxyLocation) {
                resultKey = (StationTableProxyLocation) resultKeyObj;
            }
            locatingType = args.getInt(ARG_LOCATING_TYPE, 0);
            poiCategories = args.getString(ARG_POI_CATEGORIES, "");
            location = ParcelUtilsKt.getLocation(args, ARG_LOCATION);
            if (location != null) {
                // -1 marks a missing accuracy: any negative value becomes null, 25 stays 25.
                int accuracy = args.getInt(ARG_LOCATION_ACCURACY, -1);
                Integer accuracyInMeters = accuracy < 0 ? null : accuracy;
                Location.LocationBuilder builder = new Location.LocationBuilder(location);
                builder.accuracyInMeters = accuracyInMeters;
                location = builder.build();
            }

            // A preselected list fills the adapter and sets the state to done, so onResume starts
            // no search.
            List<Location> preSelectedResult = ParcelUtilsKt.getLocationList(args, ARG_SELECTED_LIST);

            if (preSelectedResult != null) {
                synchronized (LocationDialogHelper.this) {
                    locations = preSelectedResult;

                    if (adapter != null) {
                        AppUtils.runOnUiThread(new UpdateItemsRunnable(adapter, preSelectedResult));
                    }
                }
                state = STATE_DONE;
            }

        }

        // The adapter is created after the arguments are read, so it starts with the preselected
        // list, or null without one.
        adapter = new LocationListAdapter2(getContext());
        AppUtils.runOnUiThread(new UpdateItemsRunnable(adapter, locations));

        defaultMenuActionsShown = true;
        // Back runs cancelSearch, which stops any loader and reports a canceled result.
        setBackHandler(this::cancelSearch);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.haf_screen_verifylist, container, false);
        emptyView = layout.findViewById(android.R.id.empty);
        listView = layout.findViewById(R.id.list_locations);
        listView.setAdapter(adapter);

        if (emptyView != null) {
            listView.setEmptyView(emptyView);
        }

        // The click listener can only be bound once listView exists.
        bindItemClick();

        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();

        synchronized (LocationDialogHelper.this) {
            // The state check runs under the same lock as startSearch, so resuming again while a
            // search runs or after it ends starts nothing new.
            if (state == STATE_IDLE) {
                startSearch();
            }
        }

        Webbug.trackScreen(requireActivity(), "locationsearch-stationsnearby");
    }

    public final void bindItemClick() {
        if (listView != null) {
            listView.setOnItemClickListener(this::onItemClick);
        }
    }

    /**
     * Builds a request from the location, locating type and POI categories, registers a
     * SearchResultListener and starts loading; a second call while searching returns early.
     */
    public final void startSearch() {
        synchronized (LocationDialogHelper.this) {
            if (state == STATE_SEARCHING) {
                return;
            }
            state = STATE_SEARCHING;

            JourneyRequest request = new JourneyRequest();
            request.location = location;
            request.flags = locatingType;
            if (poiCategories != null) {
                // Categories are split on the pipe character, so "a|b" gives the tags "a" and "b".
                request.addTags(Arrays.asList(poiCategories.split("\\|")));
            }
            int nearbyDistance = AppConfig.getInstance().getInt(-1, "LOCATION_SEARCH_POI_NEARBY_DISTANCE");
            // The configured radius applies only when locatingType is 4 and the setting is 0 or
            // more; the default -1 leaves the request radius unset.
            if (locatingType == 4 && nearbyDistance >= 0) {
                request.radius = nearbyDistance;
            }

            LocationsRepositoryLoader loader = new LocationsRepositoryLoader(ProviderFactory4.createConfiguredProvider(requireContext()), request);
            searchTask = loader;
            SearchResultListener listener = new SearchResultListener();
            // The listener list is changed while holding the loader's lock.
            synchronized (loader) {
                loader.listeners.add(listener);
            }
            searchTask.loadLocations();
        }
    }

    /**
     * Cancels a running search and reports a canceled result without a location.
     */
    private boolean cancelSearch() {
        if (searchTask != null) {
            searchTask.cancel();
        }

        finishWithResult(null, true);
        return false;
    }

    /**
     * Does nothing without a result key; the bundle always holds the result id and canceled flag,
     * and it holds the location only when result is non-null.
     */
    public final void finishWithResult(Location result, boolean canceled) {
        if (resultKey != null) {
            Bundle resultBundle = new Bundle();
            resultBundle.putSerializable(RESULT_RESULT_ID, resultKey.resultId);
            resultBundle.putBoolean(RESULT_CANCELED, canceled);

            if (result != null) {
                ParcelUtilsKt.putLocation(resultBundle, RESULT_LOCATION, result);
            }

            FragmentResultManager.INSTANCE.dispatchResult(resultKey.resultKey, resultBundle);
        }
    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reads the clicked entry from the adapter's own list, so the position matches what is
        // shown.
        Location location = adapter.locations.get(position);
        getViewNavigator().popBackStack((String)null);
        finishWithResult(location, false);

        Webbug.trackEvent("nearby-station-selected");
    }

    public final void showError(CharSequence message) {
        // Runs on the UI thread because search callbacks can call this from elsewhere; cancelling
        // the dialog and pressing its button both go through handleBackAction.
        AppUtils.runOnUiThread(() -> {
            AlertDialog dialog = new AlertDialog.Builder(requireContext())
                    .setTitle(getResources().getString(R.string.haf_error_caption))
                    .setMessage(message)
                    .setCancelable(true)
                    .setOnCancelListener((dialog1) -> handleBackAction())
                    .setPositiveButton(R.string.haf_back, (dialog1, which) -> handleBackAction())
                    .create();
            // Clears the empty view's children before the dialog is shown.
            if (emptyView != null) {
                emptyView.removeAllViews();
            }
            dialog.show();
        });
    }

}
