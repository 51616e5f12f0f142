/*
 * Holds the resumption state of the controller's suspending marker-icon update. Its fields keep
 * the journey, the marker, a scratch value, the step index and the last result.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.core

import de.talnolor.data.MatchingJourney
import de.talnolor.maps.marker.MapMarker
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/* continuation of the suspending marker update in LiveMapController. */
class MarkerLookupContinuation(
    private val outer: LiveMapController,
    c: Continuation<Any?>?
) : ContinuationImpl(c) {
                var journey: MatchingJourney? = null
                var marker:  MapMarker? = null
                var tempValue: Any? = null
                var stateIndex: Int = 0
                var suspendResult: Any? = null
                var resultFlags: Int = 0
                override fun invokeSuspend(e: Result<Any?>): Any? {
                    suspendResult = e
                    // Setting the top bit of the flags records that a result has arrived, before
                    // updateMarkerIcon is re-entered with null arguments and this continuation.
                    resultFlags = resultFlags or Int.MIN_VALUE
                    return outer.updateMarkerIcon(null, null, this)
                }
            }
