package app.core;

import de.talnolor.data.Location;
import de.talnolor.hci.model.HCIEventLocation;
import de.talnolor.hci.model.HCIServiceResult_EventSearch;

/**
 * One event of an HCI event search: where (the referenced location) and when it takes place.
 */
public final class EventSearchItem implements GroupedLocation {
    private final HCIEventLocation eventLocation;
    private final Location location;

    public EventSearchItem(HCIServiceResult_EventSearch result, int index, Location[] locations) {
        eventLocation = result.getEvtLocL().get(index);
        Integer locX = eventLocation.getLocX();
        location = locX != null && locX >= 0 && locX < locations.length ? locations[locX] : null;
    }

    @Override
    public String getSubtitle() {
        return null;
    }

    @Override
    public CalendarTime getStops() {
        return TalnolorConverters.parseDateTime(eventLocation.getDate(), eventLocation.getTime());
    }

    @Override
    public String getDescription() {
        return null;
    }

    @Override
    public String getGroupId() {
        return null;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public String getName() {
        return location != null ? location.getName() : null;
    }

    @Override
    public String getKey() {
        return null;
    }

    @Override
    public MessageEntry getMessage(int index) {
        throw new IndexOutOfBoundsException();
    }

    @Override
    public int getMessageCount() {
        return 0;
    }
}
