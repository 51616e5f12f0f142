/*
 * Returns a journey's number, else the trailing digits of its name, else an empty string.
 */
package app.core

import de.talnolor.data.Journey

object JourneyNumberUtils {
    fun extractJourneyNumber(journey: Journey): String {
        var number = journey.journeyNumber;
        if (number.isNullOrEmpty()) {

            // fall back to the trailing digits of the journey name
            val name = journey.name
            if (name != null) {
                // For "RE 45" the last non-digit is at index 2, so numberStart is 3 and "45" is
                // returned. An all-digit name gives 0 and a name ending in a non-digit gives its
                // length, and both fall through to the empty result.
                val numberStart = name.indexOfLast { !it.isDigit() } + 1
                if (numberStart>0 && numberStart < name.length) {
                    number = name.substring(numberStart);
                    return number;
                }
            }
            number = "";
        }
        return number;
    }
}
