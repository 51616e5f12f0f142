package app.core

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Launches the usage refresh in the given scope and, if the owner is enabled, the polling as well.
 */
class SearchStartCoroutine(
    private val scope: CoroutineScope,
    private val owner: UsageViewModel,
) {
    fun start() {
        scope.launch {
            owner.refreshUsage()
        }
        // Enabled state is read once here; polling runs beside the refresh, not after it.
        if (owner.isEnabledState)
            scope.launch { owner.pollUsage() }
    }
}
