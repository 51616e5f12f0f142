/*
 * Extension accessors that expose HCI model fields and setters under the Java class name
 * HciConnectionUtilsKt, so Java callers reach them as static methods.
 */
@file:JvmName("HciConnectionUtilsKt")

package app.core

import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIConSection
import de.talnolor.hci.model.HCIConnection
import de.talnolor.hci.model.HCIConnectionScoreGroup
import de.talnolor.hci.model.HCIRevitalizedLocation
import de.talnolor.hci.model.HCIServiceMethod
import de.talnolor.hci.model.HCIServiceRequest_TariffSearch
import de.talnolor.hci.model.HCIServiceResult_GenericTripSearch

val eventLocGeoPos: HCIServiceMethod
    get() = HCIServiceMethod.EVENT_LOC_GEO_POS

val HCIConnection.reconCtx: String?
    get() = recon?.ctx

fun HCIServiceRequest_TariffSearch.setTravelTime(value: String?) {
    travelTime = value
}

/**
 * Prefers the requested side: for arrival the arrival stop's psCtxArrE, else the departure stop's;
 * for departure the reverse with psCtxDepL; null when both are missing.
 */
fun HCIConSection.getPsCtx(arrival: Boolean): String? {
    return if (arrival) {
        arr?.psCtxArrE ?: dep?.psCtxArrE
    } else {
        dep?.psCtxDepL ?: arr?.psCtxDepL
    }
}

fun HCIServiceRequest_TariffSearch.setTravelDate(value: String?) {
    travelDate = value
}

val HCICommon.requestLocations: MutableList<HCIRevitalizedLocation>
    get() = reqLocL

/**
 * Null when outConGrpSettings is absent.
 */
val HCIServiceResult_GenericTripSearch.outConGrpL:
        MutableList<HCIConnectionScoreGroup>? get() = outConGrpSettings?.conGrpL

val HCIConnectionScoreGroup.subList: MutableList<HCIConnectionScoreGroup>
    get() = subL
