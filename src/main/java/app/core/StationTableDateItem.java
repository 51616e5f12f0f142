/*
 * Stores one day of a station table with its normal and description labels, both formatted once in
 * the constructor, and returns the date row layout resource from getCount.
 */
package app.core;

import de.talnolor.android.R;

public final class StationTableDateItem implements LayoutProvider {

    public final CalendarTime dateRange;
    public final String dateLabel;
    public final String secondaryLabel;

    public StationTableDateItem(
            DateFormatter formatter,
            CalendarTime dateRange) {
        this.dateRange = dateRange;
        dateLabel = formatter.formatNormal(dateRange);
        secondaryLabel = formatter.formatDescription(dateRange);
    }

    @Override
    public final int getCount() {
        return R.layout.haf_view_stationtable_overview_date;
    }

}
