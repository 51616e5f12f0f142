/*
 * Base for an action on either a connection or a location with a time. Each constructor fills one
 * side and leaves the other side's fields null, and subclasses supply the shared content and how
 * the action is shown.
 */
package app.core;

import android.content.Context;

import de.talnolor.data.Location;

public abstract class LocationAction {

    public String description;
    public String title;

    public final Connection request;
    public final Location location;
    public final CalendarTime stop;

    public LocationAction(Connection connectionObject) {
        this.request = connectionObject;
        this.location = null;
        this.stop = null;
    }

    public LocationAction(Location location, CalendarTime stop) {
        this.request = null;
        this.location = location;
        this.stop = stop;
    }

    public abstract ShareChannel getContent();

    public abstract void show(Context context);
}
