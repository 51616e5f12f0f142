package app.core;

/**
 * Two keys are equal when their start day, end day, name and id all match.
 */
public abstract class EntityKey {
    public abstract CalendarTime getEndStop();

    public abstract String getId();

    public abstract String getName();

    public abstract CalendarTime getStartStop();

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof EntityKey)) {
            return false;
        }
        CalendarTime startStop = getStartStop();
        // Only the day count is compared, so two times on the same day count as equal. A null time
        // counts as -1.
        int daysSince1979 = startStop == null ? -1 : startStop.getDaysSince1979();
        CalendarTime startStop2 = ((EntityKey) obj).getStartStop();
        if (daysSince1979 != (startStop2 == null ? -1 : startStop2.getDaysSince1979())) {
            return false;
        }
        CalendarTime endStop = getEndStop();
        int daysSince19792 = endStop == null ? -1 : endStop.getDaysSince1979();
        CalendarTime endStop2 = ((EntityKey) obj).getEndStop();
        if (daysSince19792 != (endStop2 != null ? endStop2.getDaysSince1979() : -1)) {
            return false;
        }
        // Null-safe comparison: two null names match, while a null and a non-null name do not.
        if (!(getName() == ((EntityKey) obj).getName() || (getName() != null && getName().equals(((EntityKey) obj).getName())))) {
            return false;
        }
        return getId() == ((EntityKey) obj).getId() || (getId() != null && getId().equals(((EntityKey) obj).getId()));
    }
}
