/*
 * Screen listing the user's quick-access locations from the history store. onCreateView inflates
 * the layout, wires a list adapter and the add button, and observes the live history items for the
 * view's lifetime. Every update goes through showLocations, which toggles the empty text, the
 * list, the max-count hint and the add button against the configured maximum before handing the
 * list to the adapter. Tapping an entry or the add button opens the smart location sheet, for that
 * entry or for an empty candidate.
 */
package app.core;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import de.talnolor.android.R;
import de.talnolor.data.history.History;
import de.talnolor.data.history.HistoryItem;
import de.talnolor.data.history.HistoryRepository;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.data.history.SmartLocationCandidate;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.ViewUtils;

import java.util.Collections;
import java.util.List;

public class MyAddressesFragment extends BaseScreenFragment {

    /**
     * These view fields are assigned in onCreateView and then used by showLocations.
     */
    public RecyclerView locationList;
    public TextView emptyText;
    public FloatingActionButton addButton;
    public View maxReachedView;
    public LocationAdapter adapter;

    /**
     * Example with a maximum of 3: no items shows only the empty text and the add button; 2 items
     * show the list and the add button; 3 items show the list and the max-reached hint and hide
     * the add button. Null counts as no items.
     */
    public final void showLocations(@Nullable List<HistoryItem<SmartLocation>> locations) {
        if (locations == null) {
            locations = Collections.emptyList();
        }
        int maxItemCount = AppConfig.getInstance().getTakeMeThereMaxItemCount();
        ViewUtils.setVisible(emptyText, locations.size() == 0);
        ViewUtils.setVisible(locationList, locations.size() > 0);
        ViewUtils.setVisible(maxReachedView, locations.size() == maxItemCount);
        ViewUtils.setVisible(addButton, locations.size() < maxItemCount);

        // submitList diffs the new list against the old one with LocationDiffCallback, so only
        // changed rows are rebound.
        adapter.submitList(locations);
    }

    public final void onLocationClicked(SmartLocationCandidate location) {
        FavoriteDialogs.showSmartLocationSheet(location, requireContext());
    }

    private void onAddClicked(View view) {
        FavoriteDialogs.showSmartLocationSheet(SmartLocationCandidate.getEmpty(), requireContext());
    }

    @Override
    public final void onAttach(@NonNull Context context) {
        super.onAttach(context);
        setTitle(context.getString(R.string.haf_takemethere_button_options_title));
        defaultMenuActionsShown = true;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The method reference fits LocationSelectListener because a SmartLocation is accepted
        // where a SmartLocationCandidate is expected.
        adapter = new LocationAdapter(this::onLocationClicked);

        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.haf_screen_takemethere_settings, container, false);

        locationList = view.findViewById(R.id.list_takemethere_locations);
        locationList.setAdapter(adapter);

        emptyText = view.findViewById(R.id.text_takemethere_list_empty);
        maxReachedView = view.findViewById(R.id.text_takemethere_max_item_count_reached);

        addButton = view.findViewById(R.id.button_takemethere_add);
        addButton.setOnClickListener(this::onAddClicked);

        HistoryRepository<SmartLocation> quickAccessLocationHistory = History.getQuickAccessLocationHistory();
        // The view lifecycle owner stops updates when the view is destroyed and avoids stacking
        // observers when the view is recreated; LiveData also delivers its current value once the
        // view starts, filling the list without an explicit load.
        quickAccessLocationHistory.getLiveItems().observe(getViewLifecycleOwner(), this::showLocations);

        return view;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reported on every resume, so returning to the screen counts again.
        Webbug.trackScreen(requireActivity(), "myaddresses");
    }

    /**
     * Adapter over history items that shows each item's SmartLocation and reports taps to the
     * listener.
     */
    public static final class LocationAdapter extends ListAdapter<HistoryItem<SmartLocation>, MyAddressesFragment.LocationAdapter.LocationViewHolder> {

        public interface LocationSelectListener {
            void onLocationSelected(SmartLocation location);
        }

        public final LocationSelectListener listener;

        public LocationAdapter(LocationSelectListener listener) {
            super(new LocationDiffCallback());
            this.listener = listener;
        }

        @Override
        public final void onBindViewHolder(@NonNull MyAddressesFragment.LocationAdapter.LocationViewHolder holder, int position) {
            SmartLocation location = getItem(position).getData();
            holder.bind(location);
        }

        @NonNull
        @Override
        public final MyAddressesFragment.LocationAdapter.LocationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.haf_view_takemethere_settings_list_item, parent, false);
            return new MyAddressesFragment.LocationAdapter.LocationViewHolder(v);
        }

        public final class LocationViewHolder extends RecyclerView.ViewHolder {

            public final View rootView;
            public final ImageView iconView;
            public final TextView nameView;
            public final TextView locationView;

            public LocationViewHolder(View view) {
                super(view);
                this.rootView = view;
                this.iconView = view.findViewById(R.id.image_takemethere_icon);
                this.nameView = view.findViewById(R.id.text_takemethere_name);
                this.locationView = view.findViewById(R.id.text_takemethere_location);
            }

            public final void bind(SmartLocation data) {
                // The click listener is replaced on each bind because holders are recycled for
                // other items.
                rootView.setOnClickListener(v -> listener.onLocationSelected(data));

                ViewUtils.setImageDrawable(iconView, data.getDrawable(rootView.getContext()));
                ViewUtils.setText(nameView, data.getTitle());
                ViewUtils.setText(locationView, data.getDescription());
            }
        }

        public static final class LocationDiffCallback extends DiffUtil.ItemCallback<HistoryItem<SmartLocation>> {

            @Override
            public final boolean areItemsTheSame(@NonNull HistoryItem<SmartLocation> oldItem, @NonNull HistoryItem<SmartLocation> newItem) {
                // Rows are matched by history key, so a location whose data changes keeps its row
                // and is only rebound.
                return oldItem.getKey().equals(newItem.getKey());
            }

            @Override
            public final boolean areContentsTheSame(@NonNull HistoryItem<SmartLocation> oldItem, @NonNull HistoryItem<SmartLocation> newItem) {
                SmartLocation oldLoc = oldItem.getData();
                SmartLocation newLoc = newItem.getData();
                // Content equality is left to SmartLocation.equals.
                return oldLoc.equals(newLoc);
            }
        }
    }
}
