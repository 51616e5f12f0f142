package de.talnolor.data;

/**
 * An indexed list of journey properties (attributes, notes, operation days, ...).
 */
public interface JourneyPropertyList<T> {

    JourneyProperty<T> get(int index);

    int size();
}
