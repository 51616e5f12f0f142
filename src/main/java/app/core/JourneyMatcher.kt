/*
 * Decides whether a journey needs an online lookup and, if it does, asks a provider for the one
 * journey that matches it. shouldQueryOnline compares the source of the journey's handle with the
 * mode that is set, and findMatchingJourney uses it as a gate unless forced. The request is built
 * by buildRequest from the handle's reference stop and date, or else from the first stop of the
 * stop list. A name search comes first, then a search by journey number. Stops can optionally be
 * loaded for the single match.
 */
package app.core

import android.content.Context
import de.talnolor.data.Journey
import de.talnolor.data.JourneyHandle
import de.talnolor.data.Stop

class JourneyMatcher(private val context: Context, private val journey: Journey) {


    /**
     * Configure whether to query the kernel (true) or HCI (false), defaults to HCI
     */
    private val kernelMode = false

    /**
     * True whenever the handle's source differs from the mode's source, including when there is no
     * handle and the source is null; with kernelMode false, only an HCI-sourced journey gives
     * false.
     */
    fun shouldQueryOnline(): Boolean {

        val source: JourneyHandle.Source? = journey.handle?.source

        if (kernelMode && source !== JourneyHandle.Source.KERNEL) return true
        if (!kernelMode && source !== JourneyHandle.Source.HCI) return true

        return false
    }

    /**
     * Tries to match the current journey to a single journey found by the provider
     */
    suspend fun findMatchingJourney(autoLoadStops: Boolean = false, force: Boolean = false): Result<Journey> {

        // Unless forced, a journey that already comes from the queried source is returned as it
        // is, with no network call.
        if (!force && !shouldQueryOnline()) return Result.success(journey)

        val journeyProvider = if (kernelMode) ProviderFactory2.createCvProvider(context) else ProviderFactory2.createBnProvider(context)

        val matchingJourney = journeyProvider.findMatchingJourneys(buildRequest(journey.name)).let { res ->
            // In case no unique journey is found, try again with the journey number
            val results = res.getOrNull()

            // The retry runs when the name search failed (null list) or gave zero or several
            // journeys; the second result is then used whatever it holds.
            if (results?.size != 1) journeyProvider.findMatchingJourneys(buildRequest(JourneyNumberUtils.extractJourneyNumber(journey)))
            else res
        }

        return matchingJourney.mapCatching { list ->
            val result: Journey = list.takeIf { it.size == 1 }?.first()?.also { res ->
                val listener = res as? ResultListener3
                // Stops are fetched only when requested, not yet loaded, and the match is a
                // ResultListener3; a failed fetch throws, so the whole Result fails.
                if (autoLoadStops && !res.hasStopSequenceLoaded() && listener != null) {
                    listener.onResult(JourneyLoader(context).fetchStopsForMatch(res).getOrThrow())
                }
            } ?: RequestException3(RequestError.RequestErrorCode.ONLINE_MATCH_FAILED, null).let { throw it }

            result
        }
    }

    /**
     * Takes its reference stop and date from the handle when both are present; otherwise the stop
     * list's first stop and platformInfo are used.
     */
    private fun buildRequest(name: String?): RequestParameters {
        val req = RequestParameters().apply {
            trainName = name
        }

        var time: CalendarTime? = null
        var stop: Stop? = null

        journey.handle?.let {
            stop = it.referenceStop
            time = it.referenceDate
        }

        if (stop == null || time == null) {
            val stops: StopList? = journey.allStops
            if (stops != null) {
                stop = stops.getStop(0)
                time = stops.platformInfo
            }
        }

        // With no reference stop or date, the request matches on name alone and ignores both time
        // and date.
        if (stop == null || time == null) {
            req.ignoreTime = true
            req.ignoreDate = true
        } else {
            req.apply {
                setStart(stop?.location)
                // Departure is preferred and arrival is the fallback, e.g. departure -1, arrival
                // 600 gives 600; if both are negative, the time is ignored but the date still
                // counts.
                val minutes = if (stop!!.departureTime >= 0) {
                    stop!!.departureTime
                } else {
                    stop!!.arrivalTime
                }
                setDate(time!!.withTimeOfDay(minutes))
                ignoreTime = (minutes < 0)
                ignoreDate = false
            }
        }
        return req
    }

}
