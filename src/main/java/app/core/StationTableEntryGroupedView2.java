/*
 * Represents a grouped station-table row backed by a JourneyInfoFormatter. setDepartureMode
 * forwards its flag to the formatter's countdown mode, and bind replaces the formatter with a
 * freshly built copy rather than changing the old one.
 */
package app.core;

import de.talnolor.android.R;
import de.talnolor.utils.GeneralStationTableUtils;

import java.util.ArrayList;

/**
 * Station table item that shows multiple entries of one trip grouped together.
 */
public final class StationTableEntryGroupedView2 extends StopTimeItem {
    public JourneyInfoFormatter infoFormatter;

    public StationTableEntryGroupedView2(JourneyDescriptionFormatter journeyFormatter, ExtendedJourney departure, JourneyInfoFormatter journeyInfoFormatter) {
        super(journeyFormatter, departure, journeyInfoFormatter.isDeparture(), journeyInfoFormatter.isCountdownMode(), journeyInfoFormatter.isHighlighted());
        this.infoFormatter = journeyInfoFormatter;
    }

    @Override
    public final void setDepartureMode(boolean departureMode) {
        this.departureMode = departureMode;
        infoFormatter.setCountdownMode(departureMode);
    }

    /**
     * Builds a new formatter from the old one's context and copies each field, with new lists and
     * a new CalendarTime for day, so those objects are not shared with the old formatter. The
     * copied selectedIndex is then replaced by the entry that
     * GeneralStationTableUtils.getNextBestTimeEntry picks for the departure, so every bind
     * re-evaluates the selected time.
     */
    @Override
    public final void bind() {
        JourneyInfoFormatter formatter = infoFormatter;
        formatter = new JourneyInfoFormatter(formatter.context);
        ArrayList journeys = new ArrayList<>(infoFormatter.journeys);
        formatter.journeys = new ArrayList<>(journeys);
        formatter.selectedIndex = infoFormatter.selectedIndex;
        formatter.setCountdownMode(infoFormatter.countdownMode);
        formatter.departure = infoFormatter.departure;
        formatter.footerText = infoFormatter.footerText;
        formatter.maxIconHeight = infoFormatter.maxIconHeight;
        formatter.day = infoFormatter.day != null ? new CalendarTime(infoFormatter.day) : null;
        formatter.highlighted = infoFormatter.highlighted;
        formatter.selectedIndex = GeneralStationTableUtils.getNextBestTimeEntry(
                new ArrayList<>(formatter.journeys),
                formatter.departure);
        infoFormatter = formatter;
    }

    /**
     * Returns the layout resource id used for this row.
     */
    @Override
    public final int getCount() {
        return R.layout.haf_view_stationtable_entry_grouped_view;
    }
}
