/*
 * Plain mutable bean for one event group with id, display name and icon name. Every field stays
 * null until its setter runs, and each getter returns what was last set.
 */
package de.talnolor.data.request.events;

/**
 * A group of events (event type) with its icon name.
 */
public class EventGroup {

    private String id;
    private String name;
    private String iconName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconName() {
        return iconName;
    }

    public void setIconName(String iconName) {
        this.iconName = iconName;
    }
}
