/*
 * Declares one lookup that takes a map of locations plus a Kotlin continuation. Its Object return
 * is how a Kotlin suspend function appears from Java: either the Result or the suspension marker.
 */
package app.core;

import de.talnolor.data.Location;

import java.util.List;
import java.util.Map;

import kotlin.Result;
import kotlin.coroutines.Continuation;

public interface LocationSearchSource {
    Object findLocations(Map<String, Location> deliverableMap, Continuation<? super Result<? extends List<? extends RevitalisationEntry>>> continuation);
}
