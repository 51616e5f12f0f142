/*
 * Removes the stored shortcut that matches the given shortcut type and item key from the
 * ShortcutStore. It then asks DynamicShortcutsTask to refresh the shortcuts, passing no new
 * candidate to add.
 */
package app.core;

import android.content.Context;

import de.talnolor.shortcuts.ShortcutCandidate;
import de.talnolor.shortcuts.ShortcutType;

public final class ShortcutCreateTask extends DynamicShortcutsTask {

    public final ShortcutType shortcutType;
    public final KeyedItem shortcutItem;

    public ShortcutCreateTask(Context context, ShortcutStore database, ShortcutType shortcutType, KeyedItem shortcutItem) {
        super(context, database);
        this.shortcutType = shortcutType;
        this.shortcutItem = shortcutItem;
    }

    @Override
    public final void updateShortcutsInBackground(Void... voids) {
        database.remove(shortcutType, shortcutItem.getKey());
        refreshShortcuts((ShortcutCandidate) null);
    }
}
