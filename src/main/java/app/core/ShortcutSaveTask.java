/*
 * Records one use of a keyed item as a shortcut candidate in the background. It loads or creates
 * the candidate for the type and key, raises its priority, stamps the usage time and payload,
 * saves it and refreshes the shortcuts with it.
 */
package app.core;

import android.content.Context;

import de.talnolor.shortcuts.ShortcutCandidate;
import de.talnolor.shortcuts.ShortcutType;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public final class ShortcutSaveTask extends DynamicShortcutsTask {
    /**
     * Holds 15 minutes in milliseconds (900000), the unit of the Date.getTime differences it is
     * compared with.
     */
    public final static long USAGE_WINDOW_SECONDS = TimeUnit.MINUTES.toMillis(15);
    public final ShortcutType shortcutType;
    public final KeyedItem keySource;
    public final NamedItem payloadSource;

    public ShortcutSaveTask(Context context, ShortcutStore shortcutDatabase, ShortcutType shortcutType, KeyedItem keySource, NamedItem payloadSource) {
        super(context, shortcutDatabase);
        this.shortcutType = shortcutType;
        this.keySource = keySource;
        this.payloadSource = payloadSource;
    }

    @Override
    public final void updateShortcutsInBackground(Void... voids) {
        // only entries with a key are saved
        String key = keySource.getKey();
        if (key == null) {
            return;
        }

        ShortcutCandidate candidate = database.findShortcut(shortcutType, key);

        if (candidate == null) {
            candidate = new ShortcutCandidate(shortcutType, key);
            candidate.setPriority(0);
        }

        Date now = new Date();

        int priority = candidate.getPriority();

        // a use shortly after the last one adds little, any other use adds much more
        if (candidate.getLastUsage() == null || (now.getTime() - candidate.getLastUsage().getTime()) > USAGE_WINDOW_SECONDS) {
            priority += 10;
        } else {
            priority += 1;
        }
        candidate.setPriority(priority);

        candidate.setLastUsage(now);

        // update payload
        candidate.setPayload(payloadSource == null ? null : payloadSource.getName());

        // save candidate
        database.add(candidate);

        refreshShortcuts(candidate);
    }
}
