/*
 * Feeds a list of grouped station-table entries, one row per group. updateEntries flattens the
 * section list into stationEntries, groups them by the resource provider's product masks, sorts
 * the groups and then calls applyFilter. applyFilter rebuilds visibleIndexes, and getCount,
 * getItem and getView all read groups through it. Changing maxCount or productClassMask takes
 * effect only on the next applyFilter call.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.google.android.flexbox.FlexboxLayout;

import de.talnolor.android.R;
import de.talnolor.location.stationtable.view.StationTableEntryGroupedCompactView;
import de.talnolor.location.stationtable.view.StationTableEntryGroupedView;
import de.talnolor.utils.GeneralStationTableUtils;
import de.talnolor.utils.HafaslibUtils;
import de.talnolor.utils.ProductGroupResourceProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

public final class StationTableAdapter extends BaseAdapter {

    public final boolean isDeparture;
    public final ArrayList stationEntries = new ArrayList<>();
    public final ArrayList<EntryGrouping.EntryAggregation> groupedEntries = new ArrayList<>();
    public final ArrayList<Integer> visibleIndexes = new ArrayList<>();
    /**
     * Caps both the indexes collected in applyFilter and the value getCount returns.
     */
    public int maxCount = Integer.MAX_VALUE;
    /**
     * Zero shows every group; otherwise a group is shown when its first entry's product class
     * shares a bit with the mask.
     */
    public int productClassMask;
    public ProductGroupResourceProvider resourceProvider;

    public StationTableAdapter(boolean isDeparture) {
        this.isDeparture = isDeparture;
    }

    /**
     * Synchronized so two updates cannot interleave their clears and refills; the reading methods
     * are not synchronized.
     */
    public synchronized void updateEntries(TripSectionList sectionList, Context context) {
        // The provider is created on the first call only, so the context of later calls is not
        // used for it.
        if (resourceProvider == null)
            resourceProvider = new ProductGroupResourceProvider(context, R.array.haf_prodgroups_nearby_departures);

        stationEntries.clear();
        groupedEntries.clear();
        // A null list leaves both lists empty, and the adapter still refreshes.
        if (sectionList != null) {
            // collect all StationTableEntries
            stationEntries.addAll(HafaslibUtils.entries(sectionList).asList());

            EntryGrouping.TimeOptions timeOpts = new EntryGrouping.TimeOptions();
            timeOpts.departure = true;
            // Grouping always uses departure times; real-time data is used only when this adapter
            // shows departures.
            timeOpts.useRealtime = isDeparture;
            Map lineGroupsMap = EntryGrouping
                    .groupByProductClass(resourceProvider.getGroupMasks(), stationEntries, timeOpts);
            for (Map.Entry productGroupEntries : (Set<Map.Entry>) lineGroupsMap.entrySet()) {
                groupedEntries.addAll((Collection) productGroupEntries.getValue());
            }
            Collections.sort(groupedEntries);
        }
        applyFilter();
        notifyDataSetChanged();
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    @Override
    public int getCount() {
        // For example, 8 visible groups with maxCount 5 report 5 rows.
        return Math.min(visibleIndexes.size(), maxCount);
    }

    @Override
    public Object getItem(int position) {
        return groupedEntries.get(visibleIndexes.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // New rows use the compact grouped layout, and only views of that class are filled.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            convertView = inflater.inflate(R.layout.haf_view_stationtable_entry_grouped_compact_view, parent, false);
        }
        Integer pos = visibleIndexes.get(position);
        StationTableEntryGroupedView stationTableEntryView = null;
        if (convertView instanceof StationTableEntryGroupedCompactView) {
            stationTableEntryView = (StationTableEntryGroupedCompactView) convertView;
        }
        if (stationTableEntryView != null) {
            int bestIndex = GeneralStationTableUtils.getNextBestTimeEntry(groupedEntries.get(pos).entries, true);
            stationTableEntryView.setEntries(groupedEntries.get(pos).entries, true, isDeparture, bestIndex, new CalendarTime(), false);
            FlexboxLayout container = convertView.findViewById(R.id.text_line_container);
            if (container != null) {
                // 0 is FlexboxLayout's no-wrap setting, so the line labels stay on one row.
                container.setFlexWrap(0);
            }
        }

        return convertView;
    }

    public void applyFilter() {
        visibleIndexes.clear();
        for (int i = 0; i < groupedEntries.size(); i++) {
            // filter by product class
            int productClass = groupedEntries.get(i).getFirstEntry().getProductClass();
            // For example, mask 0b0101 keeps class 0b0100 and skips class 0b0010.
            if (productClassMask == 0 || (productClass & productClassMask) != 0) {
                visibleIndexes.add(i);
            }
            // stop search when max amount of entries have been found
            if (visibleIndexes.size() >= maxCount) {
                break;
            }
        }
        notifyDataSetChanged();
    }
}
