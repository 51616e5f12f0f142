/*
 * Turns the departures of a station board result into the rows the board shows: group headers,
 * grouped departure rows, an optional current-position map, a leading filter bar and a trailing
 * settings footer. getItems rebuilds entries from journeyProvider on each call, grouping either by
 * station or by product class. getSectionedItems later reuses that same list. Both methods link
 * consecutive items before returning.
 */
package app.core;

import android.content.Context;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.utils.GeneralStationTableUtils;
import de.talnolor.utils.ProductGroupResourceProvider;
import de.talnolor.utils.SimpleCurrentPositionResolver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class StationTableBuilder extends ItemListProvider {
    /**
     * Set only by getItems; getSectionedItems reads it, so getItems must have run first.
     */
    public ArrayList entries;

    public StationTableBuilder(Context context, LocationState locationState, StationBoardHeaderLayout filter,
                               StationBoardFooterViewModel settings) {
        super(context, locationState, filter, settings);
    }

    @Override
    public final List<LayoutProvider> getItems(boolean animated) {
        // Without trip sections there is nothing to show, and entries keeps its previous contents.
        if (this.journeyProvider.tripSections == null) {
            return Collections.emptyList();
        }

        entries = new ArrayList();
        // isComplete() of the trip sections serves as the departure flag for sorting, next-entry
        // selection and the formatter.
        boolean departure = this.journeyProvider.tripSections.isComplete();
        EntryGrouping.TimeOptions sortOptions = null;
        if (MainConfig.getInstance().getBoolean("STATION_TABLE_SORT_GROUP_ENTRIES_CHRONOLOGICAL", false)) {
            sortOptions = new EntryGrouping.TimeOptions();
            sortOptions.departure = departure;
            sortOptions.useRealtime = MainConfig.getInstance().getBoolean("STATION_TABLE_SORT_GROUP_ENTRIES_USE_RT", false);
        }
        int[] groupMasks = new ProductGroupResourceProvider(context, R.array.haf_prodgroups_stationtable).getGroupMasks();
        TripSectionList result = this.journeyProvider.tripSections;
        ArrayList data;
        // Station grouping is used when the multi-station table is enabled and the request start's
        // type is not 1; the loop below repeats this same test.
        if (result != null && MainConfig.getInstance().isMultiStationTableEnabled() && 1 != result.getRequest().getStart().getType()) {
            LocationState state = this.journeyProvider;
            data = EntryGrouping.groupByStation(groupMasks, state.departures, sortOptions, departure, state.tripSections);
        } else {
            data = EntryGrouping.flattenSorted(EntryGrouping.groupByProductClass(groupMasks, this.journeyProvider.departures, sortOptions), departure);
        }
        JourneyDescriptionFormatter descriptionFormatter = new JourneyDescriptionFormatter(context);

        for (EntryGrouping.ListItem item : (ArrayList<EntryGrouping.ListItem>) data) {
            TripSectionList headerResult = this.journeyProvider.tripSections;
            // In product-class mode, any item with a real sort key becomes a header. For example,
            // sortKey 3 adds a StationGroupHeader for key 3, while an item keyed Integer.MIN_VALUE
            // falls through to its departure row.
            if (item.sortKey != Integer.MIN_VALUE
                    && !(MainConfig.getInstance().isMultiStationTableEnabled() && 1 != headerResult.getRequest().getStart().getType())) {
                entries.add(new StationGroupHeader(context, item.sortKey));
                continue;
            }
            TripSectionList positionResult = this.journeyProvider.tripSections;
            // In station mode, an item keyed Integer.MAX_VALUE becomes the current-position map
            // entry instead of a departure row.
            if (item.sortKey == Integer.MAX_VALUE
                    && MainConfig.getInstance().isMultiStationTableEnabled() && 1 != positionResult.getRequest().getStart().getType()) {
                addCurrentPositionEntry(entries, item);
                continue;
            }
            if (item.aggregation != null) {
                TripSectionList entryResult = this.journeyProvider.tripSections;
                JourneyInfoFormatter infoFormatter = new JourneyInfoFormatter(context);
                LinkedList departures = item.aggregation.entries;
                infoFormatter.journeys = new ArrayList<>(departures);
                // The aggregation's departures are copied for the formatter, and selectedIndex
                // marks the next best entry for the current direction.
                infoFormatter.selectedIndex = GeneralStationTableUtils.getNextBestTimeEntry(item.aggregation.entries, departure);
                infoFormatter.day = entryResult.getRequest().getDate();
                infoFormatter.departure = departure;
                infoFormatter.setCountdownMode(animated);
                // Highlight entries whose first stop differs from the requested start, unless grouped by stop
                TripSectionList startResult = this.journeyProvider.tripSections;
                boolean highlighted;
                // Example: a request start named A and a group whose first journey starts at B
                // gives highlighted true in product-class mode, but false in station mode.
                if (startResult != null && !startResult.getRequest().getStart().getName().equals(((ExtendedJourney) item.aggregation.entries.get(0)).getFirstStop().getLocation().getName())) {
                    TripSectionList groupResult = this.journeyProvider.tripSections;
                    highlighted = !(groupResult != null && MainConfig.getInstance().isMultiStationTableEnabled() && 1 != groupResult.getRequest().getStart().getType());
                } else {
                    highlighted = false;
                }
                infoFormatter.highlighted = highlighted;
                entries.add(new StationTableEntryGroupedView2(descriptionFormatter,
                        item.aggregation.getFirstEntry(), infoFormatter));
            }
        }

        // The filter and footer are added only when there is at least one row, so an empty board
        // shows neither.
        if (!entries.isEmpty()) {
            StationBoardHeaderLayout filter = this.filter;
            if (filter != null) {
                ViewListAdapter adapter = filter.adapter;
                boolean showFilter;
                // The adapter's item count is read while holding its monitor; the filter header
                // goes in at position 0 only when the adapter has at least one item.
                if (adapter != null) {
                    int size;
                    synchronized (adapter) {
                        size = adapter.items.size();
                    }
                    showFilter = size > 0;
                } else {
                    showFilter = false;
                }
                if (showFilter) {
                    entries.add(0, this.filter);
                }
            }

            StationBoardFooterViewModel settings = this.settings;
            if (settings != null) {
                entries.add(settings);
            }
        }

        ItemListProvider.linkConsecutiveItems(entries);

        return entries;
    }

    @Override
    public final ArrayList getSectionedItems(boolean animated) {
        // Switches every StopTimeItem to the given mode and relinks the list without grouping it
        // again.
        for (Object item : entries)
            if (item instanceof StopTimeItem) {
                ((StopTimeItem) item).setDepartureMode(animated);
            }

        ItemListProvider.linkConsecutiveItems(entries);
        return entries;
    }

    public final void addCurrentPositionEntry(List<LayoutProvider> items, EntryGrouping.ListItem listItem) {
        // The map entry is added straight away at the group's first stop; when the resolver
        // reports a non-null last position, that point is set on the entry.
        final PointMapViewModel currentItem = new PointMapViewModel(context, listItem.aggregation.getFirstEntry().getFirstStop().getLocation());
        new SimpleCurrentPositionResolver(context).getLastPosition(point -> {
            if (point != null) {
                currentItem.setPoint(point.getPoint());
            }
        });
        items.add(currentItem);
    }
}
