/*
 * Shows locations in pages of PAGE_SIZE entries, one RecyclerView item per page. Each page is a
 * vertical LinearLayout that is refilled with LocationViews on every bind. Each LocationItem built
 * while binding is stored in viewModels at its location index.
 */
package app.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import de.talnolor.android.R;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.Location;
import de.talnolor.ui.view.LocationView;

import java.util.ArrayList;

public final class LocationListAdapter3 extends RecyclerView.Adapter {
    /**
     * Read from the app configuration when the class loads. It must be positive, because
     * getItemCount and onBindViewHolder divide and multiply by it.
     */
    public static final int PAGE_SIZE = AppConfig.getInstance().getInt(3, "HOME_MODULE_POIS_NEARBY_PAGE_SIZE");
    public final ArrayList locations = new ArrayList();
    public final ArrayList<LocationFlyoutBase> viewModels = new ArrayList<>();
    public View.OnClickListener clickListener;
    public GeoPoint origin;

    public final class LocationPageHolder extends RecyclerView.ViewHolder {
        public final LinearLayout container;
        public final LayoutInflater inflater;
        public final GeoPoint origin;

        public LocationPageHolder(LinearLayout linearLayout, GeoPoint geoPoint) {
            super(linearLayout);
            this.container = linearLayout;
            this.origin = geoPoint;
            this.inflater = LayoutInflater.from(linearLayout.getContext());
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final int getItemCount() {
        int pageSize = PAGE_SIZE;
        return ((locations.size() + pageSize) - 1) / pageSize;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        LocationPageHolder locationPageHolder = (LocationPageHolder) viewHolder;
        // Holders are reused across pages, so the old rows are removed before the new ones are
        // added.
        locationPageHolder.container.removeAllViews();
        int size = PAGE_SIZE;
        // Page position p covers indices p * size to (p + 1) * size - 1. With a size of 3, page 1
        // covers indices 3 to 5.
        int index = size * position;
        int lastIndex = ((position + 1) * size) - 1;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        while (index <= lastIndex) {
            // Slots past the end of the list are skipped, so the last page may be shorter than the
            // others.
            if (index < locations.size()) {
                LocationView locationView = (LocationView)
                        locationPageHolder.inflater.inflate(R.layout.haf_view_location, locationPageHolder.container, false);
                LocationItem locationItem = new LocationItem(locationPageHolder.container.getContext(), (Location)
                        locations.get(index));
                locationItem.setGeoPoint(locationPageHolder.origin);
                // Only the last slot of each page is not selectable, even when the page ends
                // before that slot.
                locationItem.selectable = index < lastIndex;
                locationView.setViewModel(locationItem);
                locationView.setOnClickListener(clickListener);
                // The tag carries the location, so the shared click listener can tell which entry
                // was tapped.
                locationView.setTag(locations.get(index));
                // viewModels must already hold at least index + 1 entries, otherwise set() throws.
                viewModels.set(index, locationItem);
                locationPageHolder.container.addView(locationView, layoutParams);
            }
            index++;
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LinearLayout linearLayout = new LinearLayout(viewGroup.getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Each holder keeps the origin as it was when the holder was created, so a later change to
        // origin does not reach holders that already exist.
        return new LocationPageHolder(linearLayout, origin);
    }
}
