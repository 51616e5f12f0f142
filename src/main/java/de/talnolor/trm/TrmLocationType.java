package de.talnolor.trm;

/**
 * Location kinds of a banner request, in the order of the SDK's TRM_LOCATION_TYPE codes (-1..6).
 */
public enum TrmLocationType {
    NONE, CURRENT, HOME, WORK, DESTINATION, DEPARTURE, ROUTES, JDEPARTURE;

    public int trmFormat() {
        return ordinal() - 1;
    }
}
