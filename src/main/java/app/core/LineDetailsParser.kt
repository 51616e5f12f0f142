package app.core

import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceResult_LineDetails

/**
 * Reads the line of a LineDetails answer; a server error or a missing line throws.
 */
object LineDetailsParser {
    @JvmStatic
    fun parseLineDetails(result: HCIResult): LineDetail {
        val frame = result.svcResL.firstOrNull()
        result.toServiceErrorInfo(frame?.err)?.let { throw RequestException3(it) }
        val res = frame?.res as? HCIServiceResult_LineDetails
        val line = res?.line ?: throw RequestException3(RequestError.RequestErrorCode.RESPONSE_EMPTY, null)
        return LineDetail(line, res.common)
    }
}
