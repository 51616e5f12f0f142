package app.core

/**
 * The option chosen in a history item's options dialog. departuresDialog tells the options apart
 * by ordinal: 0 takes the stop, 1 takes it and searches, 6 deletes it, and NONE comes last.
 */
enum class HistoryDialogResult {
    INSERT_AS_START,
    INSERT_AS_START_AND_SEARCH,
    INSERT_AS_VIA,
    INSERT_AS_DESTINATION,
    INSERT_CONNECTION,
    INSERT_CONNECTION_AND_SEARCH,
    DELETE,
    NONE
}
