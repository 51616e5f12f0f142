/*
 * Parses a share-location service result into a subject and text pair, taken from the first text
 * of the first service result.
 */
package app.core

import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceResult_ShareLocation

class ShareLocationParser : ResultValidator() {

    override fun parse(result: HCIResult): StringPair {
        checkNotEmpty(result)
        checkNoServiceErrors(result)
        val shareLocation = (result.svcResL[0].res as? HCIServiceResult_ShareLocation)
        // A missing or differently typed result, or an empty text list, raises
        // IllegalArgumentException.
        return shareLocation?.texts?.firstOrNull()?.let { StringPair(it.subject, it.text) }
                ?: throw IllegalArgumentException("Expected HCIServiceResult_ShareLocation")
    }
}
