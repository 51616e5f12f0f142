/*
 * Adds, on top of the inherited message list, attributes, a name, direction and product name, a
 * distance, and counts of stops and changes.
 */
package app.core;

import de.talnolor.data.JourneyPropertyList;

public interface StopInfo extends MessageList {
    JourneyPropertyList<ListEntry> getAttributes();

    int getChangeCount();

    int getDistance();

    String getDirection();

    String getName();

    String getProductName();

    int getStopCount();
}
