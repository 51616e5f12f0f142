package de.talnolor.hci.model;

import de.talnolor.gson.annotations.Expose;

/**
 * An event of an event search; its places and times are the event locations that refer to it by
 * index. The group is the id of one of the server's event groups.
 */
public class HCIEvent {

    @Expose
    private String name;
    @Expose
    private String desc;
    @Expose
    private String groupId;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
