package app.core

import android.content.Context

/**
 * The station table's source: the HCI server, with the offline timetable as fallback.
 */
object StationTableRepositoryFactory {
    @JvmStatic
    fun createRepository(context: Context): DataSource =
        FallbackRepository(HistoryUpdateHandler(context), StationBoardSource(context))
}
