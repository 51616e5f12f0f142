/*
 * Translates HCI response model objects into the app's own types: request errors, location content
 * styles and map display modes, message styles, connection sort types, traffic messages, ARGB
 * colors and external content. Every function is stateless. Several resolve integer indices from a
 * location, message or remark into the shared lists of an HCICommon, either with getItemOrNull or
 * by direct list access. Results are either returned or written into a MessageEntry.Builder or
 * HCICoord that the caller passes in.
 */
@file:JvmName("HciMapper")

package app.core

import android.graphics.Color
import androidx.core.text.HtmlCompat
import app.core.HciUtils.getItemOrNull
import app.core.RequestError.RequestErrorCode
import de.talnolor.data.TalnolorDataTypes.ConnectionSortType
import de.talnolor.data.TalnolorDataTypes.ContentStyleTemplateDefinition
import de.talnolor.data.TalnolorDataTypes.LocationMapDisplayMode
import de.talnolor.data.TalnolorDataTypes.MessageStyleType
import de.talnolor.hci.model.HCIColor
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCIConnectionScoringType
import de.talnolor.hci.model.HCIContentStyleDisplayMode
import de.talnolor.hci.model.HCICoord
import de.talnolor.hci.model.HCICoreError
import de.talnolor.hci.model.HCILocation
import de.talnolor.hci.model.HCIMessage
import de.talnolor.hci.model.HCIMessageStyleType
import de.talnolor.hci.model.HCIMessageType
import de.talnolor.hci.model.HCIRemark
import de.talnolor.hci.model.HCIResult
import de.talnolor.hci.model.HCIServiceError

/**
 * Checks in a fixed order: a null result gives RESPONSE_EMPTY, a non-OK core error decides alone,
 * and only then is the service error consulted. A core error outside the listed cases yields null
 * without reaching the service error.
 */
fun HCIResult?.toServiceErrorInfo(serviceError: HCIServiceError?): RequestError? {
    // Takes the error text from the first service result only and parses it as HTML into styled
    // text; it stays null when there are no results or no text.
    val errorText = this?.svcResL?.firstOrNull()?.errTxtOut?.let {
        HtmlCompat.fromHtml(it, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }
    return when {
        this == null -> RequestError(RequestErrorCode.RESPONSE_EMPTY, null)
        err != HCICoreError.OK -> when (err) {
            HCICoreError.AUTH -> RequestErrorCode.AUTHENTIFICTAION
            HCICoreError.ERROR -> RequestErrorCode.UNKNOWN
            HCICoreError.MEMORY -> RequestErrorCode.CGI_MEMORY
            HCICoreError.NULLPTR -> RequestErrorCode.CGI_FAIL
            HCICoreError.PARSE -> RequestErrorCode.REQUEST_INVALID
            HCICoreError.VERSION -> RequestErrorCode.CGI_VERSION
            HCICoreError.CLIENTVERSION -> RequestErrorCode.UPDATE_REQUIRED
            HCICoreError.WRITE -> RequestErrorCode.CGI_FAIL
            HCICoreError.HAMM -> RequestErrorCode.HAMM
            HCICoreError.HAMM_LOAD -> RequestErrorCode.HAMM_LOAD
            HCICoreError.GRAPH -> RequestErrorCode.GRAPH
            HCICoreError.SUB_GRAPH -> RequestErrorCode.SUB_GRAPH
            HCICoreError.VIEW -> RequestErrorCode.VIEW
            else -> null
        }?.let { errorCode ->
            RequestError(errorCode, err?.name, errorText)
        }
        // An absent or OK service error means the request succeeded, so no error object is
        // produced.
        serviceError == null || serviceError == HCIServiceError.OK -> null
        else -> when (serviceError) {
            HCIServiceError.ARRIVAL,
            HCIServiceError.CONTEXT,
            HCIServiceError.DATE_TIME,
            HCIServiceError.DEPARTURE,
            HCIServiceError.LOCATION,
            HCIServiceError.PARAMETER,
            HCIServiceError.P_BITFIELD -> RequestErrorCode.REQUEST_INVALID
            HCIServiceError.FAIL,
            HCIServiceError.NULLPTR,
            HCIServiceError.PROBLEMS,
            HCIServiceError.TARIFF,
            HCIServiceError.UNDEF -> RequestErrorCode.CGI_FAIL
            HCIServiceError.MEMORY -> RequestErrorCode.CGI_MEMORY
            HCIServiceError.NETWORK -> RequestErrorCode.CGI_COMMUNICATION
            HCIServiceError.METHOD -> RequestErrorCode.REQUEST_UNSUPPORTED
            HCIServiceError.LS_EARLY -> RequestErrorCode.SOT_EARLY
            HCIServiceError.LS_LATE -> RequestErrorCode.SOT_LATE
            HCIServiceError.SOT_BEFORE_START -> RequestErrorCode.SOT_BEFORE_START
            HCIServiceError.SOT_AT_DEST -> RequestErrorCode.SOT_AFTER_ARRIVAL
            HCIServiceError.SOT_CANCELLED -> RequestErrorCode.SOT_TRAIN_CANCELLED
            HCIServiceError.LOCATIONS_TOO_CLOSE -> RequestErrorCode.LOCATIONS_TOO_CLOSE
            HCIServiceError.INVALID_CAPTCHA_TOKEN -> RequestErrorCode.INVALID_CAPTCHA_TOKEN
            HCIServiceError.PLANRT_TOO_OLD -> RequestErrorCode.PLANRT_TOO_OLD
            HCIServiceError.OUT_OF_REGION -> RequestErrorCode.OUT_OF_REGION
            // Service errors prefixed with "H_" map onto the error code of the same name
            else -> serviceError.name.let {
                // A name starting with "H_" is looked up as the RequestErrorCode constant of the
                // same name. valueOf throws when no such constant exists, which falls back to
                // CGI_FAIL. Any other unlisted name becomes UNKNOWN.
                if (it.startsWith("H_")) {
                    try {
                        RequestErrorCode.valueOf(it)
                    } catch (_: Exception) {
                        RequestErrorCode.CGI_FAIL
                    }
                } else {
                    RequestErrorCode.UNKNOWN
                }
            }
        }.let {
            RequestError(it, serviceError.toString(), errorText)
        }
    }
}

/**
 * Builds a style only when the location's detail content style index is non-negative, resolves
 * through this common's style list, and has a template matching BOOKEE or PLACE. Otherwise it
 * returns null.
 */
fun HCICommon?.toLocationStyleInfo(location: HCILocation): LocationContentStyle? {
    return location.mapDtlCntStyX
        ?.takeIf { it >= 0 }
        ?.let { this?.cntStyleL?.get(it) }
        ?.let { cntStyle ->
            when (cntStyle.tpl) {
                ContentStyleTemplateDefinition.TPL_DEF_BOOKEE.toString() -> LocationContentStyle.Template.BOOKEE
                ContentStyleTemplateDefinition.TPL_DEF_PLACE.toString() -> LocationContentStyle.Template.STATION
                else -> null
            }?.let {
                // Collects only remarks with code IMAGE_LINK, PRICING_DESCRIPTION or CHARGE_LEVEL
                // that carry a txtN, keyed by code. Unresolvable references are dropped, and if
                // two remarks share a code the later one in rRefL overwrites the earlier.
                LocationContentStyle(it, location.rRefL.mapNotNull { rRefX ->
                    getItemOrNull(this?.remL, rRefX)?.let { remark ->
                        remark.code?.let { code ->
                            when (code) {
                                "IMAGE_LINK", "PRICING_DESCRIPTION", "CHARGE_LEVEL" -> remark.txtN?.let { code to it }
                                else -> null
                            }
                        }
                    }
                }.toMap(HashMap<String, String>()))
            }
        }
}

/**
 * Falls back to COLLAPSED when the index is missing or negative, when there is no common or style
 * list, or when the display mode is none of the four listed. HIDE is shown collapsed and INT is
 * shown expanded.
 */
fun HCICommon?.getMapDisplayMode(location: HCILocation): LocationMapDisplayMode =
    location.mapDtlCntStyX?.takeIf { it >= 0 }?.let {
        when (this?.cntStyleL?.get(it)?.dspMode) {
            HCIContentStyleDisplayMode.COL, HCIContentStyleDisplayMode.HIDE -> LocationMapDisplayMode.COLLAPSED
            HCIContentStyleDisplayMode.EXP, HCIContentStyleDisplayMode.INT -> LocationMapDisplayMode.EXPANDED
            else -> null
        }
    } ?: LocationMapDisplayMode.COLLAPSED

fun getMessageStyle(message: HCIMessage): MessageStyleType? =
    message.sty?.let {
        when (it) {
            HCIMessageStyleType.C -> MessageStyleType.CRITICAL
            HCIMessageStyleType.I -> MessageStyleType.INFO
            HCIMessageStyleType.M -> MessageStyleType.ANNOUNCEMENT
            else -> MessageStyleType.UNKNOWN
        }
    }

/**
 * The when is used as an expression over an enum and has no else branch, so adding a scoring type
 * requires a matching case here before it compiles.
 */
fun toConnectionSortType(scoringType: HCIConnectionScoringType) = when (scoringType) {
    HCIConnectionScoringType.AT -> ConnectionSortType.TIME_ARRIVAL
    HCIConnectionScoringType.CF -> ConnectionSortType.COMFORT
    HCIConnectionScoringType.CO -> ConnectionSortType.PRICE
    HCIConnectionScoringType.DT -> ConnectionSortType.TIME_DEPARTURE
    HCIConnectionScoringType.TI -> ConnectionSortType.DURATION
    HCIConnectionScoringType.UT -> ConnectionSortType.USEABLE_TIME
    HCIConnectionScoringType.PT -> ConnectionSortType.TIME_AUTO
    HCIConnectionScoringType.CO_2 -> ConnectionSortType.CO_2
    HCIConnectionScoringType.OC -> ConnectionSortType.OCCUPATION
}

/**
 * Only TRAF messages are converted. The traffic message is found by trfMsgX in common.trffMsgL,
 * copied into this builder and built, and an unresolvable index gives null.
 */
fun MessageEntry.Builder.toTrafficMessageInfo(message: HCIMessage, common: HCICommon): MessageEntry? {
    return if (message.type != HCIMessageType.TRAF) null
    else getItemOrNull(common.trffMsgL, message.trfMsgX)?.let { TalnolorConverters.fillTrafficMessage(this, it, common).build() }
}

fun HCIColor?.toArgb(): Int {
    if (this == null) return 0
    // Alpha arrives as a percentage and is scaled to 0–255 with integer division, e.g. a=50 gives
    // 50*255/100 = 127. A null color returns 0, which is fully transparent.
    return Color.argb(a.toInt() * 255 / 100, r.toInt(), g.toInt(), b.toInt())
}

/**
 * Mutates the given coordinate in place, and a null accuracy clears the field.
 */
fun setCoordAccuracy(hciCoord: HCICoord, accuracy: Int?) {
    hciCoord.acc = accuracy
}

fun MessageEntry.Builder.addRemarkExtension(remark: HCIRemark, common: HCICommon) {
    // The external content is resolved from common.extContL by the remark's extCX, and whatever
    // the converter returns for it is set on this builder.
    setExternalContent(ContentConverter.toExternalContent(getItemOrNull(common.extContL, remark.extCX), common))
}

/**
 * Reads the marker content style index, not the detail one used above, and returns that style's
 * template string, or null when the location has no marker style index.
 */
fun getMarkerStyleTemplate(common: HCICommon, location: HCILocation): String? =
    location.mapMrkCntStyX?.let { common.cntStyleL[it] }?.tpl
