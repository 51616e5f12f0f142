/*
 * Synchronizes stored shortcut candidates with the system ShortcutManager on a background thread.
 * doInBackground goes through updateShortcutsInBackground to refreshShortcuts. refreshShortcuts
 * stops unless the DYNAMIC_SHORTCUTS_ENABLED setting is on, the context is alive and the service
 * exists. It then reconciles marked pinned shortcuts with the database, disables the pinned ones
 * that are not retained, and republishes the candidates as dynamic shortcuts. Last, it writes the
 * resulting dynamic ids back to the database. buildShortcutInfos sets the marker extra, so later
 * runs recognize their own shortcuts.
 */
package app.core

import android.content.BroadcastReceiver
import android.content.Context
import android.content.pm.ShortcutInfo
import android.content.pm.ShortcutManager
import android.os.AsyncTask
import android.os.PersistableBundle
import de.talnolor.shortcuts.ShortcutCandidate
import java.lang.ref.WeakReference

open class DynamicShortcutsTask(
    context: Context?,
    @JvmField val database: ShortcutStore,
) : AsyncTask<Void, Void, Void>() {

    /**
     * Held weakly so a pending task does not keep the context alive; refreshShortcuts returns
     * early once the reference is cleared.
     */
    val contextRef: WeakReference<Context> = WeakReference(context)
    private val pendingResult: BroadcastReceiver.PendingResult? = null

    override fun doInBackground(vararg voidArr: Void): Void? {
        updateShortcutsInBackground(*voidArr)
        return null
    }

    final override fun onPostExecute(unused: Void?) {
        super.onPostExecute(unused)

        if (pendingResult != null) {
            pendingResult.finish()
        }
    }

    @Deprecated("Deprecated in Java")
    open fun updateShortcutsInBackground(vararg voidArr: Void?) {
        refreshShortcuts(null)
    }

    fun refreshShortcuts(candidate: ShortcutCandidate?) {
        val appSettings = AppConfig.getInstance()
        if (!appSettings.getBoolean("DYNAMIC_SHORTCUTS_ENABLED", false)) {
            return
        }

        // Abort if context was already garbage collected
        val context = contextRef.get() ?: return

        // Do nothing when shortcuts aren't supported
        val shortcutManager = context.getSystemService(ShortcutManager::class.java)
            ?: return

        // get list of all pinned dynamic shortcuts
        val allPinned = shortcutManager.pinnedShortcuts
            .filter { it.extras?.getBoolean("de.talnolor.shortcuts.type.dynamic") == true }
        // Only pinned shortcuts carrying the marker extra that buildShortcutInfos sets contribute
        // ids here.
        val allSystemIds = allPinned.map { it.id }

        database.removeAll(ArrayList(allSystemIds))

        // report usage of the given shortcut
        if (candidate != null) {
            shortcutManager.reportShortcutUsed(candidate.systemId)
        }

        val retainedPinnedShortcuts = database.merge(ArrayList(allSystemIds))
        val openedSystemIds = retainedPinnedShortcuts.map { it.systemId }
        // Pinned ids absent from the merge result, e.g. pinned a, b and c with only b retained
        // gives a and c, which are then disabled.
        val unopenedPinned = allSystemIds.filter { it !in openedSystemIds }

        // disable all pinned shortcuts that were not retained
        shortcutManager.disableShortcuts(unopenedPinned)

        // publish the best candidates as dynamic shortcuts and refresh the retained pinned ones
        val bestCandidates = database.all
        // Assigning dynamicShortcuts replaces the whole dynamic set, so candidates missing from
        // database.all are no longer published.
        shortcutManager.dynamicShortcuts = buildShortcutInfos(context, bestCandidates)
        shortcutManager.updateShortcuts(buildShortcutInfos(context, retainedPinnedShortcuts))

        // pass the ids of the current dynamic shortcuts to the database
        database.setAll(ArrayList(shortcutManager.dynamicShortcuts.map { it.id }))
    }

    /**
     * Rank is Int.MAX_VALUE minus priority, so priority 3 gives a lower rank than priority 1, and
     * priority 0 gives Int.MAX_VALUE.
     */
    private fun buildShortcutInfos(context: Context, shortcuts: List<ShortcutCandidate>): ArrayList<ShortcutInfo> {
        return ArrayList(
            shortcuts.map { shortcut ->
                ShortcutInfo.Builder(context, shortcut.systemId)
                    .setRank(Int.MAX_VALUE - shortcut.priority)
                    .let {
                        // When createShortcut returns false the entry becomes null and
                        // filterNotNull removes it, so the result can be shorter than the input
                        // list.
                        if (shortcut.type.createShortcut(context, shortcut, it)) {
                            val extras = PersistableBundle().apply {
                                putBoolean("de.talnolor.shortcuts.type.dynamic", true)
                            }
                            it.setExtras(extras).build()
                        } else null
                    }
            }.filterNotNull()
        )
    }
}
