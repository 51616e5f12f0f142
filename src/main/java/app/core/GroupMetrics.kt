package app.core

import app.core.LoadState2.CompletionState

import android.content.Context
import de.talnolor.android.R
import de.talnolor.utils.BarGraphUtils
import de.talnolor.utils.StringUtils

/**
 * Metadata of a group of connections
 *
 * @property minDuration   The shortest duration of any connection in the group
 * @property maxRealDuration The longest real duration of any connection in the group
 * @property minTransfers  The lowest priority value of any connection in the group
 */
data class GroupMetrics(
    @JvmField val minDuration: Int?,
    @JvmField val maxRealDuration: Int?,
    @JvmField val minTransfers: Int?,
    @JvmField val state: CompletionState
) {
    /**
     * An empty iterable leaves all three metrics null. Transfers are taken from the lowest
     * priority.
     */
    constructor(connections: Iterable<Connection>, state: CompletionState) : this(
        connections.minOfOrNull { it.duration },
        connections.maxOfOrNull { BarGraphUtils.getRealConnectionDuration(it) },
        connections.minOfOrNull { it.priority },
        state
    )

    fun getMaxRealDuration(): Int? = maxRealDuration

    /**
     * Localized description of the changes in use in the group, or "" or "- -" if none are or can be known.
     */
    fun getChangesText(context: Context): String {
        var text = minTransfers
            ?.let { context.resources.getString(R.string.haf_changes_short, it.toString()) }
        if (null == text) {
            // "- -" appears only once the state is COMPLETE; before that, an unknown count shows
            // as an empty string.
            text = if (state === CompletionState.COMPLETE) "- -" else ""
        }
        return text
    }

    /**
     * Localized description of the shortest connection duration in the group, or "" or "-:-" if it cannot be known.
     */
    fun getMinDurationText(context: Context): String? {
        // The declared type is nullable, but a non-null string is always returned. The placeholder
        // follows the same rule as getChangesText.
        var text: String? = minDuration?.let { StringUtils.formatDurationPdb(context, it) }
        if (null == text) {
            text = if (state === CompletionState.COMPLETE) "-:-" else ""
        }
        return text
    }
}
