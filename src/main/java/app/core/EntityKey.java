/*
 * Abstract key with value equality: two keys are equal when their start and end times give the
 * same day count and their names and ids match. Subclasses supply the four getters, and equals is
 * final, so they cannot change this rule.
 */
package app.core;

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
        // A missing time counts as -1, so two null times match, and a null time matches a present
        // one only if that one's day count is also -1.
        int startDays = startStop == null ? -1 : startStop.getDaysSince1979();
        CalendarTime otherStartStop = ((EntityKey) obj).getStartStop();
        if (startDays != (otherStartStop == null ? -1 : otherStartStop.getDaysSince1979())) {
            return false;
        }
        CalendarTime endStop = getEndStop();
        int endDays = endStop == null ? -1 : endStop.getDaysSince1979();
        CalendarTime otherEndStop = ((EntityKey) obj).getEndStop();
        if (endDays != (otherEndStop != null ? otherEndStop.getDaysSince1979() : -1)) {
            return false;
        }
        // Names match when both are the same reference, including both null, or when they are
        // equal by equals; ids follow the same rule.
        if (!(getName() == ((EntityKey) obj).getName() || (getName() != null && getName().equals(((EntityKey) obj).getName())))) {
            return false;
        }
        return getId() == ((EntityKey) obj).getId() || (getId() != null && getId().equals(((EntityKey) obj).getId()));
    }
}
