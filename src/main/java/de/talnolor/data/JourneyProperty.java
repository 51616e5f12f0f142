package de.talnolor.data;

import app.core.DayRangeProvider;

/**
 * A property of a journey, valid on the part of the journey its restriction names (null: all).
 */
public interface JourneyProperty<T> {

    T getItem();

    DayRangeProvider getRestriction();
}
