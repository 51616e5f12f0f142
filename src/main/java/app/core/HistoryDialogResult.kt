package app.core

/**
 * The option chosen in a history item's options dialog.
 */
enum class HistoryDialogResult {
    NONE,
    INSERT_AS_START,
    INSERT_AS_START_AND_SEARCH,
    INSERT_AS_VIA,
    INSERT_AS_DESTINATION,
    INSERT_CONNECTION,
    INSERT_CONNECTION_AND_SEARCH,
    DELETE
}
