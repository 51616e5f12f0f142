/*
 * A compact grouped station table entry that keeps the parent's plain JourneyInfoFormatter and
 * returns no message adapter. Because of that, the parent's updateViews hides the upper message
 * list and its divider and clears footerText.
 */
package de.talnolor.location.stationtable.view;

import android.content.Context;
import android.util.AttributeSet;

import app.core.ViewListAdapter;
import app.core.ExtendedJourney;
import app.core.JourneyInfoFormatter;

public class StationTableEntryGroupedCompactView
        extends StationTableEntryGroupedView {

    public StationTableEntryGroupedCompactView(Context context) {
        super(context);
    }

    public StationTableEntryGroupedCompactView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StationTableEntryGroupedCompactView(
            Context context,
            AttributeSet attrs,
            int defStyleAttr
    ) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final JourneyInfoFormatter createViewModel() {
        // Same formatter as the parent, but final, so further subclasses cannot change it.
        return new JourneyInfoFormatter(getContext());
    }

    @Override
    public final ViewListAdapter createJourneyAdapter(ExtendedJourney selectedJourney) {
        // compact entries show no message list
        return null;
    }
}
