package de.talnolor.data;

import app.core.CalendarTime;

/**
 * The server's reference to a journey, used to load its details again. Handles are equal when
 * they come from the same source and carry the same data.
 */
public abstract class JourneyHandle {

    public enum Source { UNKNOWN, HCI, KERNEL }

    public abstract String getData();

    public abstract Source getSource();

    public Stop getReferenceStop() {
        return null;
    }

    public CalendarTime getReferenceDate() {
        return null;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof JourneyHandle)) {
            return false;
        }
        JourneyHandle other = (JourneyHandle) o;
        return getSource() == other.getSource() && java.util.Objects.equals(getData(), other.getData());
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(getSource(), getData());
    }
}
