/*
 * Feeds a connection header with the date and the first and last stop names of a StopList. setData
 * stores the list and posts a ConnectionHeaderUpdater to the view, so the header refreshes on a
 * later UI pass rather than inside the call.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.util.AttributeSet;

import de.talnolor.utils.StringUtils;

import app.core.CalendarTime;
import app.core.ConnectionHeaderUpdater;
import app.core.StopList;

public class StopSequenceHeaderView extends ConnectionHeaderView {

    protected StopSequenceHeaderView() {
        super(null);
    }

    public StopSequenceHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StopList stopSequence;

    @Override
    public final String getDateText() {
        // Before setData the date is null.
        if (stopSequence == null) {
            return null;
        }
        // The date is taken from getPlatformInfo; a missing value yields null instead of formatted
        // text.
        CalendarTime date = stopSequence.getPlatformInfo();
        return date != null ? StringUtils.getNiceDate(getContext(), date) : null;
    }

    @Override
    public final String getFirstStopName() {
        // An empty list yields null names; with a single entry, the first and last names are the
        // same stop.
        if (stopSequence != null && stopSequence.getChangeCount() >= 1) {
            return stopSequence.getStop(0).getLocation().getName();
        }
        return null;
    }

    @Override
    public final String getLastStopName() {
        if (stopSequence != null && stopSequence.getChangeCount() >= 1) {
            return stopSequence.getStop(stopSequence.getChangeCount() - 1).getLocation().getName();
        }
        return null;
    }

    public void setData(StopList ss) {
        this.stopSequence = ss;
        post(new ConnectionHeaderUpdater(this));
    }

}
