package de.talnolor.data.request.connection.groups;

/**
 * A connection request of a group: its id and whether it is sent without the user asking.
 */
public class RequestConfiguration {

    private String id;
    private boolean autosend;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isAutosend() {
        return autosend;
    }

    public void setAutosend(Boolean autosend) {
        this.autosend = autosend != null && autosend;
    }
}
