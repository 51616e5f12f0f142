/*
 * Mutable bean with no logic of its own: each setter stores the reference it is given and each
 * getter returns it unchanged, so Dates and the speaker list are shared with the caller. Fields
 * stay 0 or null until set.
 */
package com.siemens.sdk.flow.event.data;

import java.util.Date;
import java.util.List;

/**
 * A talk or session of an event day.
 */
public class AgendaItem {
    private int id;
    private String name;
    private String description;
    private String room;
    /**
     * The setters do not check that endTime comes after beginTime.
     */
    private Date beginTime;
    private Date endTime;
    /**
     * Holds the whole AgendaItemType object rather than just its id.
     */
    private AgendaItemType itemTypeRef;
    /**
     * Null until setSpeakers runs; the list is never copied.
     */
    private List<Speaker> speakers;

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

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public Date getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(Date beginTime) {
        this.beginTime = beginTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public AgendaItemType getItemTypeRef() {
        return itemTypeRef;
    }

    public void setItemTypeRef(AgendaItemType itemTypeRef) {
        this.itemTypeRef = itemTypeRef;
    }

    public List<Speaker> getSpeakers() {
        return speakers;
    }

    public void setSpeakers(List<Speaker> speakers) {
        this.speakers = speakers;
    }
}
