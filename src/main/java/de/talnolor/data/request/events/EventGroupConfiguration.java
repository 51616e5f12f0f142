/*
 * Holds the list of event groups. It starts empty, and the setter replaces it as a whole, null
 * included.
 */
package de.talnolor.data.request.events;

import java.util.ArrayList;
import java.util.List;

/**
 * The event groups the server offers.
 */
public class EventGroupConfiguration {

    private List<EventGroup> groups = new ArrayList<>();

    public List<EventGroup> getGroups() {
        return groups;
    }

    public void setGroups(List<EventGroup> groups) {
        this.groups = groups;
    }
}
