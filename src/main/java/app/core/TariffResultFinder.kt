package app.core

import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceResult_TariffSearch

object TariffResultFinder {

    /**
     * Searches the given result for a tariff result
     *
     * @param hciResult the result to search
     * @return the tariff data, if it's available
     */
    @JvmStatic
    fun findTariff(hciResult: HCIResult?): TariffData? {
        // The server's error (e.g. start and destination too close) is the request's error.
        hciResult.toServiceErrorInfo(hciResult?.svcResL?.firstOrNull()?.err)?.let { throw RequestException3(it) }
        // Only the first service result is examined; an empty list or a missing res give null.
        return hciResult?.svcResL?.firstOrNull()
            ?.res?.let {
                // Assumes the first result is a tariff search; any other result type makes this
                // cast throw.
                val trfRes = (it as HCIServiceResult_TariffSearch).trfRes
                if (trfRes != null) {
                    TransferParser.buildTariffResult(
                        trfRes,
                        null,
                        trfRes.trfCtxRecon,
                        null
                    )
                } else {
                    null
                }
            }
    }
}
