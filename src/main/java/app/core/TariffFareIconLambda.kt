package app.core

import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCITariffFareSet

/**
 * This lambda calculates the icon resource for a given [HCITariffFareSet] using data from [HCICommon].
 */
class TariffFareIconLambda(
    private val fareSet: HCITariffFareSet,
    private val common: HCICommon?
) : () -> String? {

    override fun invoke(): String? {
        // Yields null when the index is missing or negative, common is null, or the index is past
        // the end of the icon list.
        return fareSet.getIcoX()?.let { idx ->
            if (idx >= 0 && (common?.getIcoL()?.size
                    ?: 0) > idx) common?.getIcoL()?.get(
                idx
            )?.res else null
        }
    }
}
