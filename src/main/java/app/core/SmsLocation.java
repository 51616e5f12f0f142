/*
 * Shares a location or connection by SMS: show hands the description to the platform SMS helper,
 * and getContent reports the SMS channel.
 */
package app.core;

import android.content.Context;

import de.talnolor.data.Location;
import de.talnolor.utils.AppUtils;

public final class SmsLocation extends LocationAction {
    public SmsLocation(Connection connection) {
        super(connection);
    }

    @Override
    public void show(Context context) {
        // Sends the description prepared by the parent class as the message body.
        AppUtils.sendSMS(context, description);
    }

    public SmsLocation(Location location, CalendarTime stops) {
        super(location, stops);
    }

    @Override
    public ShareChannel getContent() {
        return ShareChannel.SMS;
    }
}
