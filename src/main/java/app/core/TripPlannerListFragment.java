/*
 * Fragment that shows location history in a drag-and-drop list, plus an optional take-me-there row
 * and a current-position entry. onAttach creates the permission checker, onCreateView builds the
 * list and adapter, and onViewCreated wires the listeners and starts observing the view model, so
 * the adapter exists before any observer fires. onResume and onPermissionsResult start a
 * CurrentPositionResolver on its own thread when location permissions are granted, and otherwise
 * add the current-position entry through the view model. viewModel and listener are read but not
 * assigned in this class, so they need to be set before onViewCreated.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.app.permission.LocationPermissionChecker;
import de.talnolor.data.Location;
import de.talnolor.ui.draganddrop.DragAndDropLayoutManager;
import de.talnolor.ui.takemethere.view.TakeMeThereView;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.CurrentPositionResolver;
import de.talnolor.utils.RecyclerViewDecorations;
import de.talnolor.utils.material.SnackbarUtils;

import java.util.Iterator;
import java.util.Map;

public class TripPlannerListFragment extends BaseScreenFragment {

    public LocationHistoryAdapter2 adapter;
    public DragDropLocationViewModel viewModel;
    public CurrentPositionResolver positionResolver;
    public LocationPermissionChecker permissionChecker;
    public TakeMeThereView takeMeThereView;
    public View rootView;
    public LocationClickListener listener;

    public final void observeViewModel() {
        // Both observers are tied to the view lifecycle, so they stop when the view is destroyed
        // and are added again for a new view.
        this.viewModel.getHistoryItems().observe(getViewLifecycleOwner(), list -> this.adapter.updateItems(list));
        this.viewModel.getLocationLiveData().observe(getViewLifecycleOwner(), this::updateLocation);
    }

    public final void setupListeners() {
        // The click listener is installed only when the current position is shown; a click passes
        // the candidate's location to listener with FALSE.
        if (this.takeMeThereView != null && this.viewModel.showCurrentPosition) {
            this.takeMeThereView.setListener((view, locationTakeMeThereCandidate) -> listener.notifyLocationClick(locationTakeMeThereCandidate.getLocation(), Boolean.FALSE), new TakeMeThereClickListener(requireContext()), "tripplanner");
        }
        // Each call installs a fresh SelectionCallback that only holds this fragment.
        this.adapter.selectionListener = new SelectionCallback();
    }

    private void updateLocation(Location location) {
        LocationHistoryAdapter2 adapter = this.adapter;
        Location previous = adapter.currentLocation;
        adapter.currentLocation = location;
        // When a location replaces another, only the first item is refreshed; when a location
        // appears or disappears, as in null to location or back, the whole list is rebound.
        if (previous != null && location != null) {
            adapter.notifyItemChanged(0);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The action opens the system permission settings for this app, where location access can be
     * granted by hand.
     */
    public final void showPermissionSnackbar() {
        SnackbarUtils.createSnackbar(this.rootView, R.string.haf_permission_location_snackbar, 0)
                .setAction(R.string.haf_permission_location_snackbar_action, view -> AppUtils.openSystemPermissionSettingsForApp(requireContext()))
                .show();
    }

    @Override // androidx.fragment.app.Fragment
    public final void onAttach(Context context) {
        super.onAttach(context);
        this.permissionChecker = new LocationPermissionChecker(requireContext());
    }

    @Override // androidx.fragment.app.Fragment
    @NonNull
    public final View onCreateView(@NonNull LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.haf_view_drag_and_drop_list, viewGroup, false);
        RecyclerView recyclerView = this.rootView.findViewById(R.id.recyclerview_drag_and_drop);
        DragAndDropLayoutManager dragAndDropLayoutManager = new DragAndDropLayoutManager(getContext(), recyclerView);
        dragAndDropLayoutManager.initialize();
        recyclerView.setLayoutManager(dragAndDropLayoutManager);
        this.adapter = new LocationHistoryAdapter2(requireContext());
        recyclerView.setAdapter(this.adapter);
        // The haf_tiny dimension is used for both spacings, and the layout direction is passed so
        // the spacing follows right-to-left layouts.
        int dimension = (int) getResources().getDimension(R.dimen.haf_tiny);
        recyclerView.addItemDecoration(new RecyclerViewDecorations.GridSpacesItemDecoration(2, dimension, dimension, true, AppUtils.isRtl(requireContext())));
        this.takeMeThereView = this.rootView.findViewById(R.id.list_take_me_there);
        return this.rootView;
    }

    @Override // androidx.fragment.app.Fragment
    public final void onResume() {
        super.onResume();
        // Checked on each resume, so the row hides once showCurrentPosition is false; this class
        // never makes it visible again.
        if (this.takeMeThereView != null && !this.viewModel.showCurrentPosition) {
            this.takeMeThereView.setVisibility(View.GONE);
        }
        if (this.viewModel.showCurrentPositionOption) {
            // With permissions granted, a resolver without wait or error dialogs starts on a new
            // thread, and the method returns before the fallback entry is added.
            if (this.permissionChecker.areAllPermissionsGranted()) {
                (this.positionResolver = new CurrentPositionResolver(requireActivity(), getPermissionsRequest(), null, this.viewModel, 0)
                        .setShowErrorDialog(false)
                        .setShowWaitDialog(false)).startOnNewThread();
                return;
            }
            // Without the permissions, the view model still adds a current-position entry.
            this.viewModel.addCurrentPosition(requireContext());
        }
    }

    @Override // androidx.fragment.app.Fragment
    public final void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        setupListeners();
        observeViewModel();
    }

    @Override
    public final void onPermissionsResult(Map<String, Boolean> map) {
        CurrentPositionResolver currentPositionResolver = this.positionResolver;
        if (currentPositionResolver != null) {
            // An existing resolver hears about every permission change first.
            currentPositionResolver.onPermissionStateChange(map);
        }
        Iterator<String> it = map.keySet().iterator();
        while (true) {
            if (it.hasNext()) {
                // Only a fine-location key repeats the onResume flow; the granted values in the
                // map are not read, because the checker is asked again.
                if ("android.permission.ACCESS_FINE_LOCATION".equals(it.next())) {
                    if (this.viewModel.showCurrentPositionOption) {
                        if (this.permissionChecker.areAllPermissionsGranted()) {
                            (this.positionResolver = new CurrentPositionResolver(requireActivity(), getPermissionsRequest(), null, this.viewModel, 0)
                                    .setShowErrorDialog(false)
                                    .setShowWaitDialog(false)).startOnNewThread();
                            return;
                        }
                        this.viewModel.addCurrentPosition(requireContext());
                        return;
                    }
                } else {
                    continue;
                }
            } else {
                return;
            }
        }
    }

    /**
     * Holds the enclosing fragment in a field.
     */
    public final class SelectionCallback implements LocationHistoryAdapter2.SelectionListener {
        public final TripPlannerListFragment fragment = TripPlannerListFragment.this;
    }

    public interface LocationClickListener {
        void notifyLocationClick(Location location, boolean shift);
    }
}
