/*
 * Extracts the preferred stations from a candidate for Transformations.map; a null candidate
 * throws through the non-null assertion.
 */
package app.core

import androidx.arch.core.util.Function
import de.talnolor.data.history.SmartLocationCandidate

class PreferredStationsMapper :
    Function<SmartLocationCandidate, Any?> {
    override fun apply(input: SmartLocationCandidate?): Any? {
        return input!!.preferredStations
    }
}
