/*
 * Links one dated day of an Event to its AgendaItems; the bean only stores what its setters
 * receive.
 */
package com.siemens.sdk.flow.event.data;

import java.util.Date;
import java.util.List;

/**
 * A day of an event and its agenda.
 */
public class EventDay {
    private int id;
    private String name;
    /**
     * A Date, so it carries a time of day as well as the date.
     */
    private Date day;
    /**
     * Null until set; returned without copying.
     */
    private List<AgendaItem> agendaItems;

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

    public Date getDay() {
        return day;
    }

    public void setDay(Date day) {
        this.day = day;
    }

    public List<AgendaItem> getAgendaItems() {
        return agendaItems;
    }

    public void setAgendaItems(List<AgendaItem> agendaItems) {
        this.agendaItems = agendaItems;
    }
}
