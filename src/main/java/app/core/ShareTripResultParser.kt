/*
 * Extracts the subject and body for sharing a trip from a validated service result's first frame
 * and first text.
 */
package app.core

import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceResultFrame
import de.talnolor.hci.model.HCIServiceResult_ShareTrip

/**
 * Parser to read the HCIServiceResult_ShareTrip data from the received HCIResult and build the sharing message.
 */
class ShareTripResultParser : ResultValidator() {

    override fun parse(result: HCIResult): StringPair {
        checkNotEmpty(result)
        checkNoServiceErrors(result)

        // Any other entry type here throws a ClassCastException.
        val svcResultFrame = result.svcResL[0] as HCIServiceResultFrame
        val res = svcResultFrame.res

        if (res is HCIServiceResult_ShareTrip) {
            val tripSharingText = res.texts?.firstOrNull()
            if (tripSharingText != null) {
                return StringPair(tripSharingText.subject, tripSharingText.text)
            }
        }

        // Reached when the result has another type or no texts, so callers get an exception
        // instead of an empty message.
        throw IllegalArgumentException("Expected HCIServiceResult_ShareTrip")
    }
}
