package app.core;

import de.talnolor.shortcuts.ShortcutCandidate;
import de.talnolor.shortcuts.ShortcutType;

import java.util.ArrayList;

/**
 * Room DAO of the ShortcutCandidate table.
 */
public interface ShortcutStore {
    void add(ShortcutCandidate... candidates);

    void remove(ShortcutType type, String key);

    /**
     * The stored candidates among the given launcher ids.
     */
    ArrayList<ShortcutCandidate> merge(ArrayList<String> systemIds);

    /**
     * Deletes the candidates of the type and returns how many there were.
     */
    int getCount(ShortcutType type);

    /**
     * Deletes candidates unused for 60 days, except the given launcher ids.
     */
    void removeAll(ArrayList<String> systemIds);

    ShortcutCandidate findShortcut(ShortcutType type, String key);

    /**
     * The best candidates by priority, decayed with age.
     */
    ArrayList<ShortcutCandidate> getAll();

    /**
     * Marks exactly the given launcher ids as registered.
     */
    void setAll(ArrayList<String> systemIds);
}
