/*
 * Holds the top-level connection groups, the requests they draw from and the selections over them.
 * The groups refer to requests by id and to selections by mask bits.
 */
package de.talnolor.data.request.connection.groups;

import java.util.ArrayList;
import java.util.List;

/**
 * All connection groups, the requests they are filled from and the selections over them.
 */
public class ConnectionGroupConfigurations {

    /**
     * All three lists start empty, so an unset list reads as empty rather than null until a setter
     * replaces it.
     */
    private List<ConnectionGroupConfiguration> groups = new ArrayList<>();
    private List<RequestConfiguration> requests = new ArrayList<>();
    private List<SelectionGroupConfiguration> selections = new ArrayList<>();

    public List<ConnectionGroupConfiguration> getGroups() {
        return groups;
    }

    public void setGroups(List<ConnectionGroupConfiguration> groups) {
        this.groups = groups;
    }

    public List<RequestConfiguration> getRequests() {
        return requests;
    }

    public void setRequests(List<RequestConfiguration> requests) {
        this.requests = requests;
    }

    public List<SelectionGroupConfiguration> getSelections() {
        return selections;
    }

    public void setSelections(List<SelectionGroupConfiguration> selections) {
        this.selections = selections;
    }
}
