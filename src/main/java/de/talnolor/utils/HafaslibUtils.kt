/*
 * Extension functions that expose the indexed collections of the core connection, result, trip,
 * message, stop and journey types as TalnolorIterable. Each passes TalnolorIterable a lambda that
 * reads the element count from the receiver and a lambda that fetches the element at a given
 * index. No elements are copied here, so reads go back to the receiver object.
 */
@file:JvmName("HafaslibUtils")

package de.talnolor.utils

import de.talnolor.data.Journey
import de.talnolor.data.Stop

import app.core.Connection
import app.core.ExtendedJourney
import app.core.ResultItem
import app.core.StopList
import app.core.JourneyStopItem
import app.core.JourneyWithLegs
import app.core.MessageEntry
import app.core.MessageList
import app.core.TripSectionList

public fun Connection.sections(): TalnolorIterable<JourneyStopItem> {
    return TalnolorIterable({ sectionCount }, { getSection(it) })
}

/**
 * A result counts as empty when its filterCount is zero, the same count that connections()
 * iterates over.
 */
public fun ResultItem.isEmpty(): Boolean {
    return filterCount == 0
}

public fun ResultItem.connections(): TalnolorIterable<Connection> {
    return TalnolorIterable({ filterCount }, { getFilterAt(it) })
}

public fun TripSectionList.entries(): TalnolorIterable<ExtendedJourney> {
    return TalnolorIterable({ size() }, { this[it] })
}

public fun MessageList.messages(): TalnolorIterable<MessageEntry> {
    return TalnolorIterable({ messageCount }, { getMessage(it) })
}

public fun StopList.stops(): TalnolorIterable<Stop> {
    // The count comes from changeCount, while the elements come from getStop.
    return TalnolorIterable({ changeCount }, { getStop(it) })
}

public fun JourneyWithLegs.parallelTrains(): TalnolorIterable<Journey> {
    return TalnolorIterable({ legCount }, { getLeg(it) })
}
