package app.core;

import de.talnolor.data.Location;
import java.util.List;

import de.talnolor.hci.model.HCIEvent;
import de.talnolor.hci.model.HCIEventLocation;
import de.talnolor.hci.model.HCIServiceResult_EventSearch;

/**
 * One event of an HCI event search: where (the referenced location) and when it takes place.
 */
public final class EventSearchItem implements GroupedLocation {
    private final HCIEventLocation eventLocation;
    private final Location location;
    private final HCIEvent event;

    /**
     * Reads the index-th entry of the result's event location list. Its locX and eventX are
     * indexes into locations and the common event list. A null or out-of-range index leaves that
     * part null instead of throwing: with two locations, a locX of 2 gives no location.
     */
    public EventSearchItem(HCIServiceResult_EventSearch result, int index, Location[] locations) {
        eventLocation = result.getEvtLocL().get(index);
        Integer locX = eventLocation.getLocX();
        location = locX != null && locX >= 0 && locX < locations.length ? locations[locX] : null;
        Integer eventX = eventLocation.getEventX();
        List<HCIEvent> events = result.getCommon().getEvtL();
        event = eventX != null && events != null && eventX >= 0 && eventX < events.size() ? events.get(eventX) : null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    /**
     * The date and time of this event location are parsed together into one CalendarTime.
     */
    @Override
    public CalendarTime getStops() {
        return TalnolorConverters.parseDateTime(eventLocation.getDate(), eventLocation.getTime());
    }

    @Override
    public String getDescription() {
        return event != null ? event.getDesc() : null;
    }

    @Override
    public String getGroupId() {
        return event != null ? event.getGroupId() : null;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    /**
     * Uses the event's name when there is one, else the location's name, else null.
     */
    @Override
    public String getName() {
        if (event != null && event.getName() != null) {
            return event.getName();
        }
        return location != null ? location.getName() : null;
    }

    @Override
    public String getKey() {
        return null;
    }

    /**
     * The item has no messages, so every index is out of range.
     */
    @Override
    public MessageEntry getMessage(int index) {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getMessageCount() {
        return 0;
    }
}
