/*
 * Opens the calendar's insert screen, prefilled for a trip or a place. With a request that has
 * fares, the begin and end are the departure time of its from stop and the arrival time of its to
 * stop, set on that day. Otherwise the event gets only the location name and, when a stop is
 * known, a begin time.
 */
package app.core;

import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;

import de.talnolor.data.Location;
import de.talnolor.utils.AppUtils;

/**
 * Share action into the calendar: a new event with the title and description, starting at the
 * departure of the connection or at the time given with the location.
 */
public final class ConnectionAction extends LocationAction {

    public ConnectionAction(Connection connection) {
        super(connection);
    }

    public ConnectionAction(Location location, CalendarTime time) {
        super(location, time);
    }

    @Override
    public ShareChannel getContent() {
        return ShareChannel.CALENDAR;
    }

    @Override
    public void show(Context context) {
        Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI);
        intent.putExtra(CalendarContract.Events.TITLE, title);
        intent.putExtra(CalendarContract.Events.DESCRIPTION, description);
        // A connection takes precedence over a location; with neither, the event carries only its
        // title and description.
        if (request != null && request.getFares() != null) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, request.getFares().withTimeOfDay(request.getFromStop().getDepartureTime()).getMillis());
            intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, request.getFares().withTimeOfDay(request.getToStop().getArrivalTime()).getMillis());
        } else if (location != null) {
            intent.putExtra(CalendarContract.Events.EVENT_LOCATION, location.getName());
            if (stop != null) {
                intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, stop.getMillis());
            }
        }
        AppUtils.startActivityIfAvailable(context, intent);
    }
}
