/*
 * Describes one stop-to-stop section of a journey as list and detail screens use it: its end
 * stops, display styles, name, icon, change rating, distance, durations, attributes, and counts
 * such as sections and platforms. It merges MessageList, RouteLoader and StopTransfer and declares
 * some of their methods again.
 */
package app.core;

import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Stop;

public interface JourneyStopItem extends MessageList, RouteLoader, StopTransfer {
    public boolean setSelected(boolean value);

    @Override
    Stop getFromStop();

    @Override
    Stop getToStop();

    TransportLine getDetailStyle();

    TransportLine getOverviewStyle();

    String getName();

    StyledProductIcon getIcon();

    TalnolorDataTypes.ChangeRating getChangeRating();

    @Override
    int getDistance();

    @Override
    int getDuration();

    int getFootDuration();

    JourneyPropertyList<ListEntry> getAttributes();

    int getDescent();

    int getWalkTime();

    boolean isSubscribable();

    int getSectionCount();

    int getPlatformCount();

}
