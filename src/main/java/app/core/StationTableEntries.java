/*
 * Turns the journey provider's departures into the item list of a station board. getItems measures
 * shared column widths, builds one StationTableEntryItem per departure and calls arrangeEntries.
 * arrangeEntries sorts by time, inserts a date item before each new day, puts the header first
 * when its adapter has items, adds the footer last and links neighbouring items. getSectionedItems
 * reuses the built list and only rearranges it for a new realtime setting, so getItems must run
 * first.
 */
package app.core;

import android.content.Context;
import android.view.LayoutInflater;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.ui.view.ProductSignetView;
import de.talnolor.ui.view.StopTimeView;
import de.talnolor.utils.GeneralStationTableUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class StationTableEntries extends ItemListProvider {

    /**
     * Mixed list of entry, date, header and footer items; rebuilt by getItems and reordered in
     * place by arrangeEntries.
     */
    public ArrayList entries;
    public final boolean isDepartureView;

    public StationTableEntries(Context context, LocationState state,
            StationBoardHeaderLayout filter, StationBoardFooterViewModel settings) {
        super(context, state, filter, settings);
        // ExtendedJourney view only when a trip section exists and reports itself complete.
        isDepartureView = state.tripSections != null && state.tripSections.isComplete();
    }

    @Override
    public final List<LayoutProvider> getItems(boolean realtime) {
        entries = new ArrayList<>();
        List<ExtendedJourney> deps = journeyProvider.departures;

        // Stays 0 when the signet column option is off. Otherwise it starts at the minimum line
        // width and grows to the widest signet, capped at the maximum. Example: with a minimum of
        // 40, a maximum of 60 and signets measuring 55 and 70, the width becomes 55, then min(70,
        // 60) = 60.
        int signetWidth = 0;
        if (MainConfig.getInstance().getBoolean("STATIONTABLE_ADJUST_SIGNETS_AS_COLUMNS", false)) {
            ProductSignetView signetView = (ProductSignetView) LayoutInflater
                    .from(context).inflate(R.layout.haf_view_stationtable_entry_signet, null, false);
            signetWidth = (int) context.getResources().getDimension(R.dimen.haf_stationtable_min_line_width);
            int maxSignetWidth = (int) context.getResources().getDimension(R.dimen.haf_stationtable_max_line_width);
            for (ExtendedJourney departure : journeyProvider.departures) {
                signetView.setProduct(departure);
                // measure(0, 0) passes unspecified measure specs, so the view reports its natural
                // width for this product.
                signetView.measure(0, 0);
                int measuredWidth = signetView.getMeasuredWidth();
                if (measuredWidth > signetWidth) {
                    signetWidth = Math.min(measuredWidth, maxSignetWidth);
                }
            }
        }

        int timeWidth = 0;
        int countdownWidth = 0;

        JourneyDescriptionFormatter descriptionFormatter =
                new JourneyDescriptionFormatter(context);
        for (int i = 0; i < deps.size(); i++) {
            ExtendedJourney dep = deps.get(i);

            if (timeWidth == 0) {
                // measure the time and countdown widths once, using the widest real time layout
                StopTimeView endLabel = LayoutInflater.from(context)
                        .inflate(R.layout.haf_view_stationtable_entry_content, null, false)
                        .findViewById(R.id.text_stop_time);
                endLabel.setWrapContentWidth(StopTimeView.WrapContentMode.MAX_REAL_TIME);
                endLabel.setCountdownMode(false, 0);
                endLabel.setStop(dep.getFirstStop());
                endLabel.measure(0, 0);

                // Two fresh views are measured for the first departure's first stop, one without
                // and one with countdown mode. If the first width comes out 0, the block repeats
                // for the next departure.
                timeWidth = endLabel.getMeasuredWidth();
                endLabel =
                        LayoutInflater.from(context)
                                .inflate(R.layout.haf_view_stationtable_entry_content, null, false)
                                .findViewById(R.id.text_stop_time);
                endLabel.setWrapContentWidth(StopTimeView.WrapContentMode.MAX_REAL_TIME);
                endLabel.setCountdownMode(true, 0);
                endLabel.setStop(dep.getFirstStop());
                endLabel.measure(0, 0);
                countdownWidth = endLabel.getMeasuredWidth();
            }

            // True only when a trip section exists and its request start name differs, by
            // case-sensitive equals, from this departure's first stop name.
            boolean focusStationDifferent = false;
            if (journeyProvider.tripSections != null) {
                String firstStationName = journeyProvider.tripSections.getRequest().getStart().getName();
                String stationName = dep.getFirstStop().getLocation().getName();
                focusStationDifferent = !(firstStationName.equals(stationName));
            }

            StationTableEntryItem item = new StationTableEntryItem(descriptionFormatter, dep, this.isDepartureView, realtime,
                    focusStationDifferent, signetWidth, timeWidth,
                    countdownWidth);
            entries.add(item);
        }

        arrangeEntries(realtime);

        return entries;
    }

    @Override
    public final ArrayList getSectionedItems(boolean realtime) {
        // Only StopTimeItem entries get the new mode. The list must already have been filled by
        // getItems.
        for (Object item : entries) {
            if (item instanceof StopTimeItem) {
                ((StopTimeItem) item).setDepartureMode(realtime);
            }
        }
        arrangeEntries(realtime);
        return entries;
    }

    public final void arrangeEntries(boolean realtime) {
        if (entries.isEmpty()) {
            return;
        }

        // drop date, header and footer items of a previous arrangement
        for (int i = 0; i < entries.size(); i++) {
            Object element = entries.get(i);
            if (element instanceof StationTableDateItem || element instanceof StationBoardHeaderLayout
                    || element instanceof StationBoardFooterViewModel) {
                entries.remove(i);
                // Stepping back after a removal keeps the following element from being skipped.
                // Removing these items first keeps repeated arrangements from adding duplicate
                // dates, headers or footers.
                i--;
            }
        }
        // Collections.sort is stable, so entries with equal times keep their current order.
        Collections.sort(entries, new DepartureTimeComparator(isDepartureView, realtime));

        // insert a date item before the first entry of each new day
        CalendarTime lastDay = null;
        for (int i = 0; i < entries.size(); i++) {
            Object element = entries.get(i);
            if (element instanceof StopTimeItem) {
                StopTimeItem item = (StopTimeItem) element;
                CalendarTime day =
                        new CalendarTime(item.getEntry().getStartTime().getDaysSince1979(), item.getTime());

                // i++ followed by add at i - 1 places the date item at the entry's old index and
                // leaves i on the entry. Example: [A day 10, B day 10, C day 11] becomes [D10, A,
                // B, D11, C]. Only a strictly later day number adds a date item.
                if (lastDay == null || lastDay.getDaysSince1979() < day.getDaysSince1979()) {
                    i++;
                    lastDay = day;
                    entries.add(i - 1,
                            new StationTableDateItem(new DateFormatter(context), day));
                }
            }
        }

        if (filter != null) {
            int adapterCount = 0;
            if (filter.adapter != null) {
                // The adapter's item count is read while holding its monitor; the header goes
                // first only when that count is above 0.
                synchronized (filter.adapter) {
                    adapterCount = filter.adapter.items.size();
                }
            }
            boolean isAdapterSizeNotZero = adapterCount > 0;
            if (isAdapterSizeNotZero) {
                entries.add(0, filter);
            }
        }

        if (settings != null) {
            // The footer is appended after the date items are placed, so it ends the list.
            entries.add(settings);
        }

        // Called last so that it sees the final order, including date, header and footer items.
        linkConsecutiveItems(entries);
    }

    //comparator that compares two Objects by their time, it will only compare the time of classes implementing StopTimeItem
    public static final class DepartureTimeComparator implements Comparator<Object> {

        public final GeneralStationTableUtils.TimeComparator timeComparator =
                new GeneralStationTableUtils.TimeComparator();

        public DepartureTimeComparator(boolean isDepartureTimetable, boolean isRealtimeView) {
            // Both flags are handed to the TimeComparator, which compares the entries of two
            // StopTimeItems.
            timeComparator.setDeparture(isDepartureTimetable);
            timeComparator.setUseRealtime(isRealtimeView);
        }

        @Override
        public final int compare(Object item1, Object item2) {
            // Items that are not StopTimeItem compare as equal to anything, so their place is left
            // to the stable sort.
            if (!(item1 instanceof StopTimeItem) || !(item2 instanceof StopTimeItem)) {
                return 0;
            }

            StopTimeItem entry1 = (StopTimeItem) item1;
            StopTimeItem entry2 = (StopTimeItem) item2;

            return timeComparator.compare(entry1.getEntry(), entry2.getEntry());
        }
    }
}
