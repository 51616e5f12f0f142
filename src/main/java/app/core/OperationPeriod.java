/*
 * Holds the range of stops from first to last as plain indexes, plus optional operation days. The
 * DayRangeProvider offsets simply hand back those two indexes. Two periods are equal when both
 * indexes match and their day sets are equal, or both are null.
 */
package app.core;

import java.io.Serializable;

/**
 * Restricts a journey property to the stops from first to last (indexes), optionally on some days.
 */
public final class OperationPeriod implements DayRangeProvider, Serializable {
    public final int first;
    public final int last;
    public final BitfieldPeriod operationDays;

    public OperationPeriod(int first, int last, EntityKey operationDays) {
        this.first = first;
        this.last = last;
        // A null argument stays null; a key that already is a BitfieldPeriod is kept as it is; any
        // other key is wrapped in a new BitfieldPeriod.
        this.operationDays = operationDays == null ? null
                : operationDays instanceof BitfieldPeriod ? (BitfieldPeriod) operationDays : new BitfieldPeriod(operationDays);
    }

    @Override
    public int getStartDayOffset() {
        return first;
    }

    @Override
    public int getEndDayOffset() {
        return last;
    }

    @Override
    public BitfieldPeriod getOperationDays() {
        return operationDays;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof OperationPeriod)) {
            return false;
        }
        OperationPeriod other = (OperationPeriod) o;
        return first == other.first && last == other.last
                && (operationDays == null ? other.operationDays == null : operationDays.equals(other.operationDays));
    }

    @Override
    public int hashCode() {
        // The hash uses only the two indexes, which still agrees with equals because equal periods
        // share them; for example first 2 and last 5 give 31 * 2 + 5 = 67.
        return 31 * first + last;
    }
}
