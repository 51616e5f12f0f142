package de.talnolor.utils.extension

/**
 * The date formats of [getDateText], each backed by its own format string resource.
 */
enum class DateFormatType {
    NORMAL, SHORT, SHORT_NODAY, VERY_SHORT, LONG, DESCRIPTION
}
