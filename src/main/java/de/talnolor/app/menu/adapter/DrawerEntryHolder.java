/*
 * Keeps one process-wide list of drawer entries and a flag. Every TalnolorDrawerAdapter reads and
 * replaces this list, so all drawers show the same entries.
 */
package de.talnolor.app.menu.adapter;

import de.talnolor.app.menu.entries.NavigationMenuEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * The process-wide entries of the side drawer.
 */
public final class DrawerEntryHolder {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final DrawerEntryHolder INSTANCE = new DrawerEntryHolder();

    /**
     * Starts empty. getEntries hands out this live list and setEntries swaps the reference, and
     * neither step is synchronised.
     */
    private List<NavigationMenuEntry> entries = new ArrayList<>();
    /**
     * False until setHasConfigEntries(true) is called.
     */
    private boolean hasConfigEntries;

    public static DrawerEntryHolder getInstance() {
        return INSTANCE;
    }

    public List<NavigationMenuEntry> getEntries() {
        return entries;
    }

    public void setEntries(List<NavigationMenuEntry> entries) {
        this.entries = entries;
    }

    public boolean hasConfigEntries() {
        return hasConfigEntries;
    }

    public void setHasConfigEntries(boolean hasConfigEntries) {
        this.hasConfigEntries = hasConfigEntries;
    }
}
