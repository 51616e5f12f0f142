package app.core;

/**
 * Supplies start and end day offsets plus a bitfield of operation days.
 */
public interface DayRangeProvider {
    int getStartDayOffset();

    int getEndDayOffset();

    BitfieldPeriod getOperationDays();
}
