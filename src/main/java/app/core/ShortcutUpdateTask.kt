/*
 * Brings dynamic shortcuts in line with configuration. When the feature flag is off, it removes
 * dynamic shortcuts and disables pinned ones marked dynamic. Otherwise it triggers a full refresh
 * when the store holds shortcuts of a type the configuration blocks, or when the store and the
 * system list disagree.
 */
package app.core

import android.content.Context
import android.content.pm.ShortcutManager
import de.talnolor.app.MainConfig
import de.talnolor.shortcuts.ShortcutType

class ShortcutUpdateTask(context: Context?, db: ShortcutStore) : DynamicShortcutsTask(context, db) {

    @Deprecated("Deprecated in Java")
    override fun updateShortcutsInBackground(vararg params: Void?) {
        val context = contextRef.get() ?: return
        val shortcutManager = context.getSystemService(ShortcutManager::class.java) ?: return
        val appConfig = AppConfig.getInstance()

        // if dynamic shortcuts generally should be disabled remove them, disable active ones and return
        if (!appConfig.getBoolean("DYNAMIC_SHORTCUTS_ENABLED", false)) {
            shortcutManager.removeAllDynamicShortcuts()
            // Removing dynamic shortcuts leaves pinned copies in place, so those flagged dynamic
            // in their extras are disabled separately.
            val dynamicShortcutIds = shortcutManager.pinnedShortcuts
                .filter {
                    val extras = it.extras
                    extras != null && extras.getBoolean("de.talnolor.shortcuts.type.dynamic")
                }
                .map { it.id }
            shortcutManager.disableShortcuts(dynamicShortcutIds)
            return
        }

        val databaseIsOutOfSync = shortcutManager.dynamicShortcuts.isEmpty() && !database.all.isEmpty()

        // Infix or does not short-circuit, so every getCount query in the first three conditions
        // runs.
        if ((!MainConfig.getInstance().isTakeMeThereEnabled  && database.getCount(ShortcutType.TAKE_ME_THERE) > 0) or
            (MainConfig.getInstance().isStationTableCallPrevented  && database.getCount(ShortcutType.STATION_TABLE) > 0) or
            (MainConfig.getInstance().isTripSearchCallPrevented    && database.getCount(ShortcutType.CONNECTION) > 0) ||
            databaseIsOutOfSync
        ) {
            refreshShortcuts(null)
        }
    }
}
