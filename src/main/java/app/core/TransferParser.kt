/*
 * Converts a tariff result into the TariffData model. Messages and info box groups are only built
 * when common data is present, and fare sets are mapped first because each info box group is built
 * with them. The additional data is Base64-decoded into UTF-8 text when possible, otherwise kept
 * as received. The remaining fields are passed to their converters one by one.
 */
package app.core

import android.util.Base64

import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCITariffRef
import de.talnolor.hci.model.HCITariffResult

import kotlin.text.Charsets

/**
 * Parses a [HCITariffResult] into the [TariffData] UI model.
 */
object TransferParser {

    fun buildTariffResult(
        result: HCITariffResult,
        fareSetDescList: List<HCITariffRef>?,
        addDataProfileId: String?,
        common: HCICommon?,
    ): TariffData {
        val messages = ArrayList<MessageEntry>()
        // Without common data no messages are added and the list stays empty.
        if (common != null) {
            HciUtils.addMessages(messages, result.msgL, common, false, null)
        }

        val fareSets = TariffFareSetMapper2.mapFareSets(result, common, fareSetDescList)

        val infoBoxes = ArrayList<TariffInfoBoxGroup>()
        if (common != null) {
            result.tariffInfoBoxGroupL?.forEach { infoBox ->
                infoBoxes.add(TariffInfoMapper2.buildTariffInfoBoxGroup(infoBox, common, fareSets))
            }
        }

        // Starts with the raw value so it stays unchanged when decoding fails.
        var addData: String? = result.addData
        if (result.addData != null) {
            try {
                // Base64.decode throws IllegalArgumentException for input that is not valid
                // Base64, which the catch below absorbs.
                val bytes = Base64.decode(result.addData, Base64.DEFAULT)
                addData = String(bytes, Charsets.UTF_8)
            } catch (e: IllegalArgumentException) {
                // Not valid Base64: keep the raw value.
            }
        }

        // tariffReconstructionKey comes from the addDataProfileId argument, not from the decoded
        // additional data.
        return TariffData(
            messages = messages,
            totalPrice = TariffPriceConverter.toTariffPrice(result.totalPrice),
            externalContent = ContentConverter.toExternalContent(result.extCont, common),
            quickActionExternalContent = ContentConverter.toExternalContent(result.extContActionBar, common),
            connectionSummaryExternalContent = ContentConverter.toExternalContent(result.extContConSum, common),
            overviewExternalContent = ContentConverter.toExternalContent(result.extContOverview, common),
            stickyExternalContent = ContentConverter.toExternalContent(result.extContSticky, common),
            infoBoxGroups = infoBoxes,
            fareSets = fareSets,
            tariffReconstructionKey = addDataProfileId,
            variantList = TariffFareSetMapper2.mapVariants(result),
            additionalData = addData,
            bookingResult = result.bkgData?.let { BookingDataMapper.convert(it) },
            clickout = result.clickout,
        )
    }
}
