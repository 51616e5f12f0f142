package com.siemens.sdk.flow.event.data;

/**
 * The kind of an agenda item (talk, break, ...); its id picks the colour in the calendar.
 */
public class AgendaItemType {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
