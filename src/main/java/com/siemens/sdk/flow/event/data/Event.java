/*
 * Root of the event data tree: an Event holds one Venue and a list of EventDays, each EventDay
 * holds AgendaItems, and those hold Speakers and an AgendaItemType. Every class in that tree is a
 * plain getter and setter bean that keeps references as passed in.
 */
package com.siemens.sdk.flow.event.data;

import java.util.Date;
import java.util.List;

/**
 * An event (conference, fair, ...) with its venue and its days; eventTimezone is the offset from UTC in hours.
 */
public class Event {
    private int id;
    private String name;
    private String description;
    /**
     * imageRef and logoRef are kept as raw strings; nothing here resolves them.
     */
    private String imageRef;
    private String logoRef;
    /**
     * Stored apart from the days in eventDays; nothing keeps the two in step.
     */
    private Date fromDate;
    private Date tillDate;
    /**
     * A plain int, so it reads 0 when never set.
     */
    private int eventTimezone;
    /**
     * One venue per event; null until set.
     */
    private Venue venue;
    /**
     * Null until setEventDays runs.
     */
    private List<EventDay> eventDays;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageRef() {
        return imageRef;
    }

    public void setImageRef(String imageRef) {
        this.imageRef = imageRef;
    }

    public String getLogoRef() {
        return logoRef;
    }

    public void setLogoRef(String logoRef) {
        this.logoRef = logoRef;
    }

    public Date getFromDate() {
        return fromDate;
    }

    public void setFromDate(Date fromDate) {
        this.fromDate = fromDate;
    }

    public Date getTillDate() {
        return tillDate;
    }

    public void setTillDate(Date tillDate) {
        this.tillDate = tillDate;
    }

    public int getEventTimezone() {
        return eventTimezone;
    }

    public void setEventTimezone(int eventTimezone) {
        this.eventTimezone = eventTimezone;
    }

    public Venue getVenue() {
        return venue;
    }

    public void setVenue(Venue venue) {
        this.venue = venue;
    }

    public List<EventDay> getEventDays() {
        return eventDays;
    }

    public void setEventDays(List<EventDay> eventDays) {
        this.eventDays = eventDays;
    }
}
