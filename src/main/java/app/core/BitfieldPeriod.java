/*
 * Immutable period of calendar days with a per-day bitfield string and a label, exposed through
 * the EntityKey getters. The start and end dates map to getStartStop and getEndStop, the bitfield
 * to getName and the label to getId. The EntityKey constructor reads those same four getters, so a
 * key built from one comes back unchanged.
 */
package app.core;

import java.io.Serializable;

public final class BitfieldPeriod extends EntityKey implements Serializable {

    private static final long serialVersionUID = 3105462685839260993L;

    public final CalendarTime startDate;

    public final CalendarTime endDate;

    public final String bitfield;

    public final String label;

    public BitfieldPeriod(EntityKey entityKey) {
        this(entityKey.getStartStop(), entityKey.getEndStop(), entityKey.getName(), entityKey.getId());
    }

    public BitfieldPeriod(CalendarTime startDate, CalendarTime endDate, String bitfield, String label) {
        this.startDate = (startDate == null) ? null : new CalendarTime(startDate);
        this.endDate = (endDate == null) ? null : new CalendarTime(endDate);

        if (bitfield != null) {
            if ((startDate != null) && (endDate != null)) {
                // Days are counted inclusively, so start day 100 to end day 106 gives 7, and the
                // bitfield must then have exactly 7 characters; the check is skipped if either
                // date is null.
                int periodLen = (endDate.getDaysSince1979() - startDate.getDaysSince1979() + 1);
                if (periodLen != bitfield.length())
                    throw new IllegalArgumentException("bitfield does not match period: " + periodLen + "/" + bitfield
                            .length());
            }

            this.bitfield = bitfield;
        } else {
            this.bitfield = null;
        }

        this.label = label;
    }

    @Override
    public CalendarTime getStartStop() {
        return startDate;
    }

    @Override
    public CalendarTime getEndStop() {
        return endDate;
    }

    @Override
    public String getName() {
        return bitfield;
    }

    @Override
    public String getId() {
        return label;
    }
}
