/*
 * Reads the extras of a take-me intent and picks the smart location candidate it refers to: a
 * template, a quick-access history entry, or the empty candidate.
 */
package app.core

import android.content.Context
import android.content.Intent
import de.talnolor.data.history.History
import de.talnolor.data.history.SmartLocation
import de.talnolor.data.history.SmartLocationCandidate
import de.talnolor.data.history.SmartLocationResourceProvider

fun isTakeMeIntent(intent: Intent) =
    intent.action == "de.talnolor.android.actions.TAKE_ME"

fun shouldOpenEditor(intent: Intent) =
    intent.getBooleanExtra("de.talnolor.android.extras.OPEN_EDITOR", false)

fun getSmartLocationFromIntent(context: Context, intent: Intent): SmartLocationCandidate {
    return if (intent.getBooleanExtra("de.talnolor.android.extras.TEMPLATE_INDEX", false)) {
        SmartLocationCandidate.empty
    } else if (intent.hasExtra("de.talnolor.android.extras.TEMPLATE_INDEX")) {
        // When the extra is present, its integer value indexes the template items loaded by
        // SmartLocationResourceProvider.
        val templateIndex = intent.getIntExtra("de.talnolor.android.extras.TEMPLATE_INDEX", -1)
        val smartLocationTemplates = SmartLocationResourceProvider(context).templateItems
        smartLocationTemplates[templateIndex]
    } else {
        // A missing key or no matching history item falls back to the empty candidate. Each
        // history item's data is cast to SmartLocation for the comparison.
        val smartLocationKey = intent.getStringExtra("de.talnolor.android.extras.HISTORY_SMARTLOCATION_KEY")
        History.getQuickAccessLocationHistory().items
            .firstOrNull { (it.data as SmartLocation).location.historyKey == smartLocationKey }
            ?.data
            ?: SmartLocationCandidate.empty
    }
}
