/*
 * Immutable pair of a property value and an optional day-range restriction, serializable together
 * with its fields. Equality accepts any JourneyProperty with an equal item and either the same
 * restriction reference or an equal restriction, and hashCode combines both values.
 */
package app.core;

import de.talnolor.data.JourneyProperty;

import java.io.Serializable;

/**
 * A journey property with an attached restriction
 *
 * @param <T> type of the property value
 */
public final class RestrictedProperty<T> implements JourneyProperty<T>, Serializable {

    /**
     * Kept fixed so that serialized instances stay readable as long as the class shape is
     * unchanged.
     */
    private static final long serialVersionUID = 7938704562691165417L;

    public final T item;
    public final DayRangeProvider restriction;

    public RestrictedProperty(T item, DayRangeProvider restriction) {
        this.item = item;
        this.restriction = restriction;
    }

    @Override
    public final T getItem() {
        return item;
    }

    @Override
    public final DayRangeProvider getRestriction() {
        return restriction;
    }

    @Override
    public final boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof JourneyProperty)) {
            return false;
        }
        JourneyProperty<?> journeyProperty = (JourneyProperty<?>) o;
        if (!this.item.equals(journeyProperty.getItem())) {
            return false;
        }
        // The same reference, including both being null, counts as equal; a null restriction here
        // against a non-null other is unequal.
        if (this.restriction != journeyProperty.getRestriction()) {
            if (this.restriction == null) {
                return false;
            }
            if (!this.restriction.equals(journeyProperty.getRestriction())) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int result = item == null ? 0 : item.hashCode();
        // Uses the usual 31-multiplier combination, with 0 for a null item or restriction.
        return 31 * result + (restriction == null ? 0 : restriction.hashCode());
    }
}
