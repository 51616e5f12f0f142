/*
 * Shows history locations in a RecyclerView list. The raw locations sit in a public vector and are
 * filtered by product mask and wrapped as smart locations only when submitFilteredList() runs.
 * ListAdapter then diffs the new list against the shown one with DIFF_CALLBACK, matching rows by
 * location and rebinding them when the smart locations differ. Each row binds a view model built
 * from its location and the shared origin point. Row clicks reach the selection listener through
 * the adapter.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.data.history.History;
import de.talnolor.data.history.SmartLocation;
import de.talnolor.ui.view.LocationView;

import java.util.ArrayList;
import java.util.Vector;

public final class LocationHistoryAdapter extends ListAdapter<SmartLocation, LocationHistoryAdapter.LocationViewHolder> {
    public static final DiffUtil.ItemCallback<SmartLocation> DIFF_CALLBACK =
            new DiffUtil.ItemCallback<SmartLocation>() {
                @Override
                public boolean areItemsTheSame(SmartLocation oldItem, SmartLocation newItem) {
                    // Rows match by location alone, so a changed wrapper for the same place
                    // updates that row in place instead of removing and reinserting it.
                    return oldItem.getLocation().equals(newItem.getLocation());
                }

                @Override
                public boolean areContentsTheSame(
                        SmartLocation oldItem, SmartLocation newItem) {
                    return oldItem.equals(newItem);
                }
            };

    /**
     * Changes to locations or productMask appear only after submitFilteredList(); origin is read
     * at bind time, so rows already bound keep the old origin.
     */
    public Vector<Location> locations = new Vector<Location>();
    public GeoPoint origin;
    public LocationSelectionListener listener;
    public int productMask;

    public interface LocationSelectionListener {
        void onLocationSelected(Location location);
    }

    public LocationHistoryAdapter() {
        super(DIFF_CALLBACK);
    }

    public final LocationViewHolder createLocationViewHolder(ViewGroup parent) {
        // Clicks go through notifyLocationClicked, so the listener set on the adapter at click
        // time is used, even if it changed after the holder was created.
        return new LocationViewHolder(
                (LocationView) LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.haf_nearby_location_item, parent, false),
                this::notifyLocationClicked
        );
    }

    @NonNull
    @Override
    public final LocationViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createLocationViewHolder(parent);
    }

    @Override
    public final void onBindViewHolder(@NonNull LocationViewHolder holder, int position) {
        holder.bind(getItem(position), origin);
    }

    public final void notifyLocationClicked(Location location) {
        // With no listener set, the click is ignored.
        if (listener != null) {
            listener.onLocationSelected(location);
        }
    }

    /**
     * Bind from the given Vector
     */
    public final void submitFilteredList() {
        // For example, productMask 6 keeps a location with mask 4 and drops one with mask 1; kept
        // items stay in vector order.
        final ArrayList<SmartLocation> mask = new ArrayList<>();
        for (Location item : locations) {
            // use only if no product-mask is defined or the product-mask matches
            if (productMask == 0 || (item.getProductMask() & productMask) != 0) {
                mask.add(History.getSmartLocation(item));
            }
        }

        submitList(mask);
    }

    public static final class LocationViewHolder extends RecyclerView.ViewHolder {
        public final LocationView locationView;
        public final LocationSelectionListener clickListener;

        public LocationViewHolder(@NonNull LocationView itemView, LocationSelectionListener listener) {
            super(itemView);
            locationView = itemView;
            clickListener = listener;
        }

        public final void bind(SmartLocation item, GeoPoint origin) {
            Context context = locationView.getContext();
            Location itemLocation = item.getLocation();
            // A new view model is built on every bind and measured against the current origin; the
            // click listener is also replaced so it refers to this row's item.
            LocationFlyoutBase viewModel = new HistoryLocationItem(itemLocation, context, true);
            viewModel.geoPoint = origin;

            locationView.setOnClickListener(view -> {
                clickListener.onLocationSelected(item.getLocation());
            });
            locationView.setViewModel(viewModel);
        }
    }
}
