/*
 * Counts per weekday slot the remaining days on which a timetable is valid, from a bitfield whose
 * characters each mark one day from timetableBegin.
 */
package app.core

import de.talnolor.utils.DateTimeUtils

interface WeekdayCountProvider {

    val aboStartDate: CalendarTime?

    val timetableBegin: CalendarTime?

    val timetableEnd: CalendarTime?

    val operationDaysText: String?

    val selectableWeekdaysBitfield: String?

    val countAtWeekdays: IntArray
        get() {
            val gueltigAm = selectableWeekdaysBitfield
            val fd = timetableBegin?.daysSince1979

            val countAm = intArrayOf(0, 0, 0, 0, 0, 0, 0)

            // Without bitfield or start, all seven counts stay zero.
            if (gueltigAm == null || fd == null) {
                return countAm
            }

            val today = CalendarTime(DateTimeUtils.newDateTime()).daysSince1979

            var x = 0
            while (x < gueltigAm.length) {
                for (i in 0 until 7) {
                    if (x + i < gueltigAm.length) {
                        // Slot is the day number modulo 7: fd=10, i=5 gives 5+3-7=1.
                        var ii = i + fd % 7
                        if (ii >= 7) {
                            ii -= 7
                        }

                        // Only days from today on count, since char x+i is day fd+x+i.
                        if (gueltigAm[x + i] == '1' && x + i >= today - fd) {
                            countAm[ii]++
                        }
                    } else {
                        break
                    }
                }
                x += 7
            }

            return countAm
        }
}
