/*
 * ViewPager2 adapter that pages through departure fragments for stations. rebuildItems fills
 * visibleItems and notifies the pager. It works in one of two modes. With productMask zero or
 * positive, it reuses prepared fragments from stationItems that pair index by index with stations,
 * filtered by product. With a negative mask, it builds fresh fragments for the favorite stations,
 * nearest first when a position is known. Both modes stop at 15 pages, and right-to-left layouts
 * get the pages in reverse order. Page identity is the fragment's identity hash, which getItemId
 * and containsItem use consistently.
 */
package app.core;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import de.talnolor.data.Location;
import de.talnolor.positioning.GeoPositioning;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.LocationUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public final class FavoriteStationsPagerAdapter extends FragmentStateAdapter {

    public static final int INITIAL_MASK = 0;
    /**
     * Must line up index by index with stations. A station whose index has no fragment here shows
     * no page.
     */
    public final ArrayList<LocationDeparturesFragment> stationItems = new ArrayList<>();
    /**
     * Only this list backs getItemCount and createFragment, so it must be rebuilt through
     * rebuildItems before the pager notices changes.
     */
    public final ArrayList<LocationDeparturesFragment> visibleItems = new ArrayList<>();
    public final NavigationTarget listener;
    public final boolean rightToLeft;
    public final TextItem2.ActionListener callback;

    /**
     * Read only in negative-mask mode, to sort favorites by distance. When it is null, they keep
     * their stored order.
     */
    public GeoPositioning position;
    public int productMask = INITIAL_MASK;

    public List<Location> stations = new Vector<Location>();

    public FavoriteStationsPagerAdapter(NavigationTarget navigator, HomeScreenFragment fragment, int productMask, TextItem2.ActionListener callback) {
        super(fragment);
        this.listener = navigator;
        this.productMask = productMask;
        this.callback = callback;
        rightToLeft = AppUtils.isRtl(fragment.requireContext());
    }

    /**
     * Hands the rebuild to the UI thread, because the lists and notifyDataSetChanged belong to the
     * pager there.
     */
    public final synchronized void refreshOnUiThread() {
        AppUtils.runOnUiThread(this::rebuildItems);
    }

    public final void rebuildItems() {
        visibleItems.clear();

        if (productMask >= 0) {
            for (int i = 0; i < stations.size(); i++) {
                Location location = stations.get(i);
                // Mask zero lets every station through. Otherwise a station needs at least one
                // shared bit: mask 6 passes a station with mask 4 (4 & 6 = 4) but rejects one with
                // mask 1.
                if (productMask == 0 || ((productMask > 0) && ((location.getProductMask() & productMask) != 0))) {
                    if (stationItems.size() > i) {
                        LocationDeparturesFragment fragment = stationItems.get(i);
                        fragment.applyFilter(productMask);
                        if (rightToLeft) {
                            // Inserting at the front reverses the order, so in right-to-left
                            // layouts the first station sits at the far end.
                            visibleItems.add(0, fragment);
                        } else {
                            visibleItems.add(fragment);
                        }
                    }
                    // The cap is checked after each matching station, even when no fragment was
                    // added for it.
                    if (visibleItems.size() >= 15) {
                        break;
                    }
                }
            }
        } else {
            List<Location> locations = LocationUtils.getFavoriteStations();
            GeoPositioning pos = position;
            if (pos != null) {
                LocationUtils.DistanceComparator cmp = new LocationUtils.DistanceComparator(pos);
                Collections.sort(locations, cmp);
            }
            // Math.min caps the pages at 15 even when there are more favorites.
            for (int i = 0, count = Math.min(15, locations.size()); i < count; i++) {
                LocationDeparturesFragment fragment = new LocationDeparturesFragment(listener, locations.get(i), callback);
                // Fresh fragments get filter 0, so no product filter applies to them.
                fragment.applyFilter(0);
                if (rightToLeft) {
                    visibleItems.add(0, fragment);
                } else {
                    visibleItems.add(fragment);
                }
            }
        }

        notifyDataSetChanged();
    }

    @Override
    public final int getItemCount() {
        return visibleItems.size();
    }

    @Override
    public final Fragment createFragment(int position) {
        return visibleItems.get(position);
    }

    @Override
    public final long getItemId(int position) {
        //noinspection IdentityHashCode
        return System.identityHashCode(visibleItems.get(position));
    }

    @Override
    public final boolean containsItem(long itemId) {
        // Linear scan that mirrors getItemId: an id counts as present only while its fragment is
        // in visibleItems.
        for (LocationDeparturesFragment fragment : visibleItems) {
            //noinspection IdentityHashCode
            if (System.identityHashCode(fragment) == itemId) {
                return true;
            }
        }
        return false;
    }
}
