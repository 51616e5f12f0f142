/*
 * Shows one location's header with its distance and a list of its departures, and turns taps into
 * a departures request. On first view creation the layout is inflated and cached, the header model
 * gets the last known position, and a PossibleDestinationsRequest for the current time is launched
 * against the view lifecycle with SearchResultCallback. showState switches between the list and
 * the error area. applyFilter re-filters the adapter on the UI thread, or holds the mask in
 * pendingFilter until onStart when the fragment is not added. Header taps and row taps share one
 * path: notify the listener, record history, then resolve the request on a worker thread through
 * RequestResultHandler.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import de.talnolor.android.R;
import de.talnolor.data.Location;
import de.talnolor.data.history.History;
import de.talnolor.location.LocationScreen;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.positioning.LocationServiceFactory;
import de.talnolor.ui.view.LocationView;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.ErrorMessageFormatter;
import de.talnolor.utils.MemoryLeakFragmentCounter;
import de.talnolor.utils.UiUtils;

public final class LocationDeparturesFragment extends Fragment {
    public final NavigationTarget requestHost;
    /**
     * Built with the static countdown flag, which is set when the class loads and so is ready
     * before any instance field.
     */
    public final StationTableAdapter departuresAdapter = new StationTableAdapter(showCountdownDepartures);
    public final TextItem2.ActionListener listener;
    public final Location location;

    public LocationView headerView;
    public ViewGroup rootView;
    public ListView productList;
    public FrameLayout noListContainer;
    public View loadingView;
    public TextView errorText;
    public NearbyLocationItem headerViewModel;
    public ActivityResultLauncher<String[]> permissionLauncher;
    /**
     * Filter mask waiting for the fragment to be added; null means none is pending.
     */
    public Integer pendingFilter = null;

    public static final boolean showCountdownDepartures = AppConfig.getInstance().getBoolean("HOME_MODUL_NEARBY_DEPARTURES_COUNTDOWN_DEPARTURES", false);
    public static final int listCount = AppConfig.getInstance().getInt(2, "HOME_MODUL_NEARBY_DEPARTURES_LIST_COUNT");

    public LocationDeparturesFragment(NavigationTarget requestHost, Location location, TextItem2.ActionListener listener) {
        this.location = location;
        this.requestHost = requestHost;
        this.listener = listener;
    }

    private void onPositionReceived(GeoPositioning positioning) {
        // A null positioning clears the point so the header stops showing an old distance; the
        // model exists here because the position is only requested when the header view was found.
        headerViewModel.geoPoint = (positioning == null ? null : positioning.getPoint());
        if (headerView != null) {
            headerView.updateDistanceView();
        }
    }

    /**
     * Safe to call from any thread because the work is posted to the UI thread. Each view is
     * null-checked since the layout may lack it or the view may not be built yet. The loading view
     * is hidden in both states.
     */
    public final void showState(boolean showList, CharSequence errorMessage) {
        AppUtils.runOnUiThread(() -> {
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            if (showList) {
                if (noListContainer != null) {
                    noListContainer.setVisibility(View.GONE);
                }
                if (errorText != null) {
                    errorText.setVisibility(View.GONE);
                }
                if (productList != null) {
                    productList.setVisibility(View.VISIBLE);
                }
            } else {
                if (noListContainer != null) {
                    noListContainer.setVisibility(View.VISIBLE);
                }
                if (errorText != null) {
                    errorText.setVisibility(View.VISIBLE);
                    // Text is only set in the error branch; the list branch just hides it.
                    errorText.setText(errorMessage);
                }
                if (productList != null) {
                    productList.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered in onAttach because AndroidX requires launchers to be registered before the
        // fragment is created; the result callback ignores the returned map.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), map -> {
        });
        // The row cap comes from the HOME_MODUL_NEARBY_DEPARTURES_LIST_COUNT setting.
        departuresAdapter.setMaxCount(listCount);
        MemoryLeakFragmentCounter.getInstance().add(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The tree is built once per instance; a later onCreateView returns the cached rootView
        // without inflating again or launching another request.
        if (rootView == null) {
            rootView = (ViewGroup) inflater.inflate(R.layout.haf_fragment_location_departures_page, container, false);
            rootView.setOnClickListener(new HeaderClickListener());
            headerView = rootView.findViewById(R.id.location_head);
            if (headerView != null) {
                headerViewModel = new NearbyLocationItem(requireContext(), location);
                headerView.setViewModel(headerViewModel);
                LocationServiceFactory.getLocationService(requireContext()).getLastLocation(this::onPositionReceived);
            }
            productList = rootView.findViewById(R.id.list_location_products);
            if (productList != null) {
                productList.setAdapter(departuresAdapter);
                productList.setOnItemClickListener(new ListItemClickListener());
            }
            noListContainer = rootView.findViewById(R.id.layout_no_list);
            if (noListContainer != null) {
                // Both the empty container and the loading view start visible, so the loading
                // state shows until showState hides it.
                noListContainer.setVisibility(View.VISIBLE);
            }
            loadingView = rootView.findViewById(R.id.list_empty_loading);
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
            errorText = rootView.findViewById(R.id.text_stationtable_error);
            PossibleDestinationsRequest journeyRequest = new PossibleDestinationsRequest(location, new CalendarTime(), true);
            // launchOnStart ties the request to the view lifecycle, and SearchResultCallback is
            // given this fragment.
            LifecycleCoroutinesKt.launchOnStart(requireContext(), journeyRequest, getViewLifecycleOwner().getLifecycle(), new SearchResultCallback(this));
        }

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A filter set while detached is applied once here and then cleared, so it is not replayed
        // on later starts.
        if (pendingFilter != null) {
            applyFilterNow(pendingFilter);
            pendingFilter = null;
        }
    }


    /**
     * The lock covers only the posting; the filter work runs later on the UI thread, where
     * applyFilterNow checks isAdded.
     */
    public final synchronized void applyFilter(int filter) {
        AppUtils.runOnUiThread(()->applyFilterNow(filter));
    }

    private void applyFilterNow(int filter) {
        // Not added yet: only the newest mask is kept, e.g. calls with 3 then 5 leave 5 for
        // onStart.
        if (!isAdded()) {
            pendingFilter = filter;
            return;
        }
        boolean dataAvailable;
        // The mask, the refilter and the visible count are handled under the adapter's monitor, so
        // the count matches the mask just set.
        synchronized (departuresAdapter) {
            departuresAdapter.productClassMask = filter;
            departuresAdapter.applyFilter();
            dataAvailable = departuresAdapter.visibleIndexes.size() > 0;
        }
        if (dataAvailable) {
            showState(true, "");
        } else {
            // No visible rows after filtering shows the no-match hint in place of the list.
            showState(false, getString(R.string.haf_hint_stationlist_no_result_matching_filter));
        }
    }

    public final class HeaderClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The listener is optional and is told before any history or request work.
            if (listener != null) {
                listener.onAction();
            }
            // Indoor locations are not added to history.
            if (location.getType() != Location.TYP_INDOOR) {
                History.add(location);
            }
            // Each tap builds a fresh request for this location at the current time.
            final PossibleDestinationsRequest profile = new PossibleDestinationsRequest(location, new CalendarTime(), true);
            StartStationValidator startStationValidator = new StartStationValidator(requireActivity(), LocationDeparturesFragment.this, requestHost,
                    permissionLauncher, profile, new RequestResultHandler(requireContext(), requestHost), null);
            // The validator runs on its own thread, so the click returns at once; results reach
            // RequestResultHandler.
            new Thread(startStationValidator).start();
        }
    }

    public static final class RequestResultHandler implements LocationResolver2.ResolveCallback {
        public final Context context;
        public final NavigationTarget host;

        public RequestResultHandler(Context context, NavigationTarget host) {
            this.context = context;
            this.host = host;
        }

        @Override
        public void onResolved(RequestParams2 historyConnectionData) {
            // Only PossibleDestinationsRequest values are expected; another RequestParams2 subtype
            // fails this cast.
            PossibleDestinationsRequest jourReq = (PossibleDestinationsRequest) historyConnectionData;
            LocationScreen locScreen = LocationScreenFactory.newScreen(null, jourReq, false, null);
            host.showView(locScreen, 7);
        }

        @Override
        public void onFailed(RequestParams2 historyConnectionData, LocationInputStatus reason, Location main) {
            String errorMessage = ErrorMessageFormatter.formatErrorForOutput(context, reason, null);
            // Cancelled input and empty messages end silently; other failures show a short toast.
            if (reason != LocationInputStatus.CANCELED && !TextUtils.isEmpty(errorMessage)) {
                UiUtils.showToast(context, errorMessage, Toast.LENGTH_SHORT);
            }
        }
    }

    public final class ListItemClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped position and id are unused; as with a header tap, the request always
            // targets this fragment's location.
            if (listener != null) {
                listener.onAction();
            }
            if (location.getType() != Location.TYP_INDOOR) {
                History.add(location);
            }
            final PossibleDestinationsRequest profile = new PossibleDestinationsRequest(location, new CalendarTime(), true);
            StartStationValidator startStationValidator = new StartStationValidator(requireActivity(), LocationDeparturesFragment.this, requestHost, permissionLauncher, profile, new RequestResultHandler(requireContext(), requestHost), null);
            new Thread(startStationValidator).start();
        }
    }
}
