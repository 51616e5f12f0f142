/*
 * Shows the station history of a StationHistoryViewModel as a RecyclerView list, optionally topped
 * by a fixed take-me-there bar, with an undo snackbar after deletions and a menu action that
 * clears non-favourite entries. The view model must be supplied through newInstance before the
 * fragment attaches, because onAttach and onCreateView both read it. onCreateView builds the list
 * and adapter, starts observing the view model, and hands the stored listeners to the adapter;
 * onDestroyView detaches them again. setSelectionListener may run before or after the view exists,
 * since the listener is kept in a field and copied to the adapter when it is created.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.ui.takemethere.view.TakeMeThereView;
import de.talnolor.utils.livedata.EventKt;
import de.talnolor.utils.material.SnackbarUtils;

public class HistoryFragment extends BaseScreenFragment {

    public HistoryAdapter adapter;
    public HistoryAdapter.HistoryItemClickListener selectionListener;
    public TakeMeThereView takeMeThereView;
    public TakeMeThereView.ItemClickListener takeMeThereListener;
    public View.OnClickListener clickListener;
    public StationHistoryViewModel<?> viewModel;

    /**
     * Both observers are tied to the view lifecycle, so this must run after the view exists and
     * after adapter is assigned; the adapter::updateItems reference is evaluated immediately and
     * throws NullPointerException on a null adapter.
     */
    public final void observeEvents() {
        EventKt.observeEvent(viewModel.deletedItemEvent, getViewLifecycleOwner(), undoEvent -> {
            // Null events are ignored; otherwise a snackbar on the activity's content view shows
            // the event's text for its length, with the undo action and dismissal callback
            // attached.
            if (undoEvent != null) {
                SnackbarUtils.createSnackbar(requireActivity().findViewById(android.R.id.content), undoEvent.getActionText(), undoEvent.getSnackbarLength())
                        .setAction(undoEvent.getUndoText(), undoEvent.getAction()).addCallback(undoEvent.getCallback()).show();
            }
        });

        viewModel.getViewModelsLiveData().observe(getViewLifecycleOwner(), adapter::updateItems);
    }

    public final void showDeleteHistoryConfirm() {
        // Only a positive answer deletes anything, and then only the entries that are not
        // favourites.
        new ConfirmDialog(getContext(), (returnValue, handle) -> {
            if (returnValue) {
                viewModel.deleteAllUnfavorites();
            }
        }, R.string.haf_delete_history_confirm)
                .show();
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        defaultMenuActionsShown = true;
        // The clear-history menu action is added only when the view model has a favourites filter.
        if (viewModel.hasFavoritesFilter) {
            addSimpleMenuAction(R.string.haf_delete_history, 15, this::showDeleteHistoryConfirm).setShowAsActionIfRoom(false);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.haf_history_list, container, false);

        if (viewModel.showsTakeMeThereBar()) {
            // A scrolling bar inflates no stubs here, so takeMeThereView stays null and the
            // setListener call further down is skipped.
            if (!viewModel.isTakeMeThereScrolling()) {
                ViewStub takeMeThereStub = rootView.findViewById(R.id.viewstub_history_list_tmt_nonscrolling);
                takeMeThereStub.inflate();
                ViewStub takeMeThereCircleStub = rootView.findViewById(R.id.viewstub_history_list_tmtdiv_nonscrolling);
                takeMeThereCircleStub.inflate();

                takeMeThereView = rootView.findViewById(R.id.list_take_me_there);
            }
        }

        RecyclerView recyclerView = rootView.findViewById(R.id.history_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new HistoryAdapter();
        recyclerView.setAdapter(adapter);

        observeEvents();

        // This local shadows the clickListener field: the local goes to the take-me-there item
        // listener, while the field value is what adapter.clickListener receives.
        TakeMeThereClickListener clickListener = new TakeMeThereClickListener(requireContext());
        adapter.itemClickListener = selectionListener;
        adapter.clickListener = this.clickListener;
        adapter.takeMeThereListener = takeMeThereListener;
        adapter.takeMeThereItemListener = clickListener;

        if (takeMeThereView != null) {
            takeMeThereView.setListener(takeMeThereListener, clickListener, "tripplanner");
        }

        return rootView;
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();

        if (adapter != null) {
            adapter.itemClickListener = null;
            adapter.takeMeThereListener = null;
            adapter.takeMeThereItemListener = null;
        }

        if (takeMeThereView != null) {
            takeMeThereView.setListener(null, null, "tripplanner");
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // Rebinds every row each time the fragment becomes visible again; the adapter must already
        // exist from onCreateView.
        adapter.notifyDataSetChanged();
    }

    public static HistoryFragment newInstance(StationHistoryViewModel viewModel) {
        HistoryFragment fragment = new HistoryFragment();
        fragment.viewModel = viewModel;
        return fragment;
    }

    public final void setSelectionListener(HistoryAdapter.HistoryItemClickListener listener) {
        selectionListener = listener;
        if (adapter != null) {
            adapter.itemClickListener = listener;
        }
    }

}
