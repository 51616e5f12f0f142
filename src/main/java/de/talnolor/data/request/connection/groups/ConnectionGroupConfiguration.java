/*
 * Holds one server-configured group of connection results as a mutable bean: the ids of the
 * requests feeding it, its sort modes with the one used first, a selection bit mask and nested
 * child groups of the same type. Lists start empty, and every getter returns the stored object
 * itself, so changes made through it show in this group.
 */
package de.talnolor.data.request.connection.groups;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of connection results as configured by the server: the requests whose results it shows,
 * how they can be sorted and its sub groups.
 */
public class ConnectionGroupConfiguration {

    private String id;
    private String name;
    private String icon;
    private boolean scrollable;
    /**
     * Bit mask of selections; a mask of 5 (binary 101) has bits 0 and 2 set.
     */
    private int selectionMask;
    private List<String> requestIds = new ArrayList<>();
    private ConnectionSortMode initialSortMode;
    private List<ConnectionSortMode> availableSortModes = new ArrayList<>();
    private List<ConnectionGroupConfiguration> children = new ArrayList<>();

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

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public void setScrollable(Boolean scrollable) {
        // Takes a nullable Boolean so a missing value reads as false instead of failing to unbox.
        this.scrollable = scrollable != null && scrollable;
    }

    public int getSelectionMask() {
        return selectionMask;
    }

    public void setSelectionMask(int selectionMask) {
        this.selectionMask = selectionMask;
    }

    public List<String> getRequestIds() {
        return requestIds;
    }

    public void setRequestIds(List<String> requestIds) {
        // Replaces the list; a null passed in is kept, so the getter then returns null.
        this.requestIds = requestIds;
    }

    public ConnectionSortMode getInitialSortMode() {
        return initialSortMode;
    }

    public void setInitialSortMode(ConnectionSortMode initialSortMode) {
        this.initialSortMode = initialSortMode;
    }

    public List<ConnectionSortMode> getSortModes() {
        return availableSortModes;
    }

    public void setAvailableSortModes(List<ConnectionSortMode> sortModes) {
        availableSortModes = sortModes;
    }

    public List<ConnectionGroupConfiguration> getChildren() {
        return children;
    }

    public void setChildren(List<ConnectionGroupConfiguration> children) {
        this.children = children;
    }
}
