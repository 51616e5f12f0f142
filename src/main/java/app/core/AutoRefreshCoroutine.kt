package app.core

import de.talnolor.data.TalnolorDataTypes
import de.talnolor.utils.DateTimeUtils
import kotlinx.coroutines.delay

suspend fun StationBoardFragment.autoRefreshCoroutine() {
    // Don't do anything, if we don't have auto-refresh.
    if (refreshInterval <= 0) return
    // Wait 60 seconds.
    delay(60000L)
    // First delay until the next regular update.
    delay((this@autoRefreshCoroutine.requestTime + refreshInterval) - DateTimeUtils.getCurrentTimeMillis())

    // Now trigger a refresh whenever one is due.
    do {
        if (requestTime + refreshInterval <= DateTimeUtils.getCurrentTimeMillis()) {
            // Skips while a load is running, so refreshes never overlap.
            if (isLoading == false) {
                setRefreshingFlag(true)
                // This will actually refresh the data.
                stationTableFacade?.loadWithMode(TalnolorDataTypes.SearchMode.ONLINE_ONLY)
            }
        }
        // Then wait until the next auto refresh is due.
        delay(((requestTime + refreshInterval) - DateTimeUtils.getCurrentTimeMillis()).let { if (it > 0) it else refreshInterval.toLong() })
    } while (true)
}
