package app.core;

import de.talnolor.utils.DateTimeUtils;

public interface WeekdayCountProvider {

    CalendarTime getAboStartDate();

    CalendarTime getTimetableBegin();

    CalendarTime getTimetableEnd();

    int[] getCountAtWeekdays();

    String getOperationDaysText();

    String getSelectableWeekdaysBitfield();

    final class WeekdayCounts {

        /**
         * Counts selectable days per weekday slot, from today to the end of the bitfield.
         * Character k of the bitfield is the day fd + k.
         */
        public static int[] countWeekdays(WeekdayCountProvider data) {
            String gueltigAm = data.getSelectableWeekdaysBitfield();
            CalendarTime timetableBegin = data.getTimetableBegin();
            Integer fd = null;
            if (timetableBegin != null) {
                fd = timetableBegin.getDaysSince1979();
            }

            int[] countAm = new int[]{0, 0, 0, 0, 0, 0, 0};

            // With no bitfield or no timetable begin, all seven counts stay zero.
            if (gueltigAm == null || fd == null) {
                return countAm;
            }

            int today = new CalendarTime(DateTimeUtils.newDateTime()).getDaysSince1979();

            for (int x = 0; x < gueltigAm.length(); x += 7) {
                for (int i = 0; i < 7; i++) {
                    if (x + i < gueltigAm.length()) {
                        // The slot is (fd + x + i) mod 7, because x is a multiple of 7. For
                        // example, fd = 10 and i = 5 give 3 + 5 - 7 = 1.
                        int ii = (i + (fd % 7));
                        if (ii >= 7) {
                            ii -= 7;
                        }

                        // Days before today, meaning offsets below today - fd, are skipped.
                        if (gueltigAm.charAt(x + i) == '1' && x + i >= (today - fd)) {
                            countAm[ii]++;
                        }
                    } else {
                        break;
                    }
                }
            }

            return countAm;
        }
    }
}
