/*
 * Maps a mode name to its ZugPosMode value by exact, case-sensitive match after trimming, and
 * returns null for any name not listed.
 */
package app.core

import de.talnolor.data.TalnolorDataTypes

fun String.parseZugPosMode(): TalnolorDataTypes.ZugPosMode? {
    // trims spaces and control characters only
    return when (trim { it <= ' ' }) {
        "REPORT_ONLY" -> TalnolorDataTypes.ZugPosMode.REPORT_ONLY
        "REPORT_ONLY_WITH_STOPS" -> TalnolorDataTypes.ZugPosMode.REPORT_ONLY_WITH_STOPS
        "CALC" -> TalnolorDataTypes.ZugPosMode.CALC
        "CALC_ONLY" -> TalnolorDataTypes.ZugPosMode.CALC_ONLY
        "CALC_REPORT" -> TalnolorDataTypes.ZugPosMode.CALC_REPORT
        "CALC_FOR_REPORT" -> TalnolorDataTypes.ZugPosMode.CALC_FOR_REPORT
        "CALC_FOR_REPORT_START" -> TalnolorDataTypes.ZugPosMode.CALC_FOR_REPORT_START
        else -> null
    }
}
