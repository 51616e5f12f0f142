/*
 * Immutable value for navigation progress: the current section index, the current stop index, and
 * whether navigation has started. Equality, hashing and text form all use these three fields, and
 * two values are equal only when all three match.
 */
package app.core;

public final class NavigationProgress {

    public final boolean started;
    public final int currentSection;
    public final int currentStop;


    /**
     * The parameter order is section, stop, started, which differs from the order used in
     * toString.
     */
    public NavigationProgress(int currentSection, int currentStop, boolean started) {
        this.started = started;
        this.currentSection = currentSection;
        this.currentStop = currentStop;
    }

    public final int getCurrentSection() {
        return this.currentSection;
    }

    public final int getCurrentStop() {
        return this.currentStop;
    }

    public final boolean isStarted() {
        return this.started;
    }

    @Override
    public final int hashCode() {
        // For example, started true, section 2 and stop 5 give ((1 * 31) + 2) * 31 + 5 = 1028.
        return ((((this.started ? 1 : 0) * 31) + Integer.hashCode(this.currentSection)) * 31)
                + Integer.hashCode(this.currentStop);
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("NavigationProgress(started=");
        sb.append(this.started)
                .append(", currentSection=")
                .append(this.currentSection)
                .append(", currentStop=")
                .append(this.currentStop)
                .append(')');
        return sb.toString();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof NavigationProgress)) {
            return false;
        }
        NavigationProgress other = (NavigationProgress) obj;
        if (this.started != other.started) {
            return false;
        }
        if (this.currentSection != other.currentSection) {
            return false;
        }
        return this.currentStop == other.currentStop;
    }
}
