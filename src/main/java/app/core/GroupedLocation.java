/*
 * Describes a location entry with a display name, subtitle, description, key, group id and stops,
 * shown as a message list.
 */
package app.core;

import de.talnolor.data.Location;

public interface GroupedLocation extends MessageList {
    String getSubtitle();

    CalendarTime getStops();

    String getDescription();

    String getGroupId();

    Location getLocation();

    String getName();

    String getKey();
}
