/*
 * Share action built from a connection, or from a location with a start time, that sends the
 * inherited title and description through AppUtils.sendMessage and reports ShareChannel.MAIL.
 */
package app.core;

import android.content.Context;

import de.talnolor.data.Location;
import de.talnolor.utils.AppUtils;

/**
 * Share action via mail
 */
public final class MailShareAction extends LocationAction {

    public MailShareAction(Connection connection) {
        super(connection);
    }

    public MailShareAction(Location location, CalendarTime floatingStart) {
        super(location, floatingStart);
    }

    @Override
    public void show(Context ctx) {
        AppUtils.sendMessage(ctx, title, description);
    }

    @Override
    public ShareChannel getContent() {
        return ShareChannel.MAIL;
    }
}
