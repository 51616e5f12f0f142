/*
 * Converts between the HCI wire model and the app's own types: messages, icons, times, dates,
 * service-day bitfields, coordinates and rectangles. The object holds no state, and its JvmStatic
 * functions let Java call them without an instance. Message conversion fills a
 * MessageEntry.Builder and takes its text from a remark first, then an active HIM message, then a
 * fallback built by HciUtils. Times use HHMMSS digits with an optional leading day offset, which
 * parseDateTime folds into the hours and formatTimeWithOffset writes back.
 */
package app.core

import android.util.Log

import de.talnolor.data.GeoPoint
import de.talnolor.data.GeoRect
import de.talnolor.hci.handler.options.HciOptionHandler
import de.talnolor.hci.model.HCICommon
import de.talnolor.hci.model.HCICoord
import de.talnolor.hci.model.HCIGeoRect
import de.talnolor.hci.model.HCIHimMessage
import de.talnolor.hci.model.HCIIcon
import de.talnolor.hci.model.HCIMessage
import de.talnolor.hci.model.HCIMessageType
import de.talnolor.hci.model.HCIServiceDays
import de.talnolor.hci.model.HCITrafficMessage

import java.util.Calendar
import java.util.Locale

object TalnolorConverters {

    /**
     * Builds an entry from a HIM message with the app-channel flag off; when no icon resource is
     * found, the icon name falls back to "him".
     */
    @JvmStatic fun himMessageToMessage(him: HCIHimMessage, common: HCICommon, userUtc: String?): MessageEntry {
        val b = MessageEntry.Builder()
            .setAppChannel(false)
            .setUserUtc(userUtc)
        b.setMessageId(him.hid)
        b.setHead(him.head)
        b.setLead(him.lead)
        b.setText(him.text)
        b.setPriority(him.prio.toInt())
        b.setIconName(getIconRes(common, him.icoX) ?: "him")
        return b.build()
    }

    @JvmStatic fun getIconRes(hci: HCICommon, idx: Int?): String? {
        return HciUtils.getItemOrNull(hci.icoL, idx)?.res
    }

    /**
     * Unlike the HIM path, a missing icon leaves the icon name null here, and the id is set only
     * when tmid is present; the same builder is returned for chaining.
     */
    @JvmStatic fun fillTrafficMessage(b: MessageEntry.Builder, tm: HCITrafficMessage, icoL: HCICommon): MessageEntry.Builder {
        tm.tmid?.let { b.setMessageId(it.toString()) }
        b.setHead(tm.name)
        b.setText(tm.desc)
        b.setIconName(HciUtils.getItemOrNull(icoL.icoL, tm.icoX)?.res)
        return b
    }

    /**
     * Writes six digits, HHMMSS; compact mode writes the seconds as 00, so 9:05:30 gives 090530,
     * or 090500 when compact.
     */
    @JvmStatic fun formatTime(d: CalendarTime, compact: Boolean): String {
        val h = d.getField(Calendar.HOUR_OF_DAY)
        val m = d.getField(Calendar.MINUTE)
        val s = if (compact) 0 else d.getField(Calendar.SECOND)
        return String.format(Locale.US, "%02d%02d%02d", h, m, s)
    }

    @JvmStatic fun formatDate(da: CalendarTime): String {
        return HciUtils.formatDate(da)
    }

    @JvmStatic fun parseDateTime(dateStr: String?, timeStr: String?): CalendarTime {
        return try {
            // A null time throws here and ends in the catch below, as a non-numeric time does.
            requireNotNull(timeStr)
            val time = timeStr.toInt()
            // hours may exceed 24 when the time carries a day offset in its leading digits
            val h = time / 1000000 * 24 + time / 10000 % 100
            val m = time / 100 % 100
            val s = time % 100
            HciUtils.parseDate(dateStr)
                .setField(Calendar.HOUR_OF_DAY, h)
                .setField(Calendar.MINUTE, m)
                .setField(Calendar.SECOND, s)
        } catch (e: Exception) {
            // Any exception is logged and turned into a time with millis 0 instead of being
            // propagated.
            Log.i("HciUtils", "${e::class.java} on converting date '$dateStr', time '$timeStr'", e)
            CalendarTime(0).setMillis(0L)
        }
    }

    /**
     * Drops the dashes, so yyyy-MM-dd becomes yyyyMMdd.
     */
    @JvmStatic fun dateToCompact(da: CalendarTime): String = da.toIsoDateString().replace("-", "")
    
    /**
     * Returns the period from begin to end, a text joining the regular and irregular day
     * descriptions, and a per-day bit string when sDaysB is set.
     */
    @JvmStatic fun parseServiceDays(sd: HCIServiceDays?, begin: String?, end: String?): BitfieldPeriod {
        val b = HciUtils.parseDate(begin)
        val e = HciUtils.parseDate(end)
        val d = StringBuilder()
        if (sd?.sDaysR != null) d.append(sd.sDaysR)
        if (sd?.sDaysI != null) {
            // The comma goes in only when both descriptions are present.
            if (sd.sDaysR != null) d.append(", ")
            d.append(sd.sDaysI)
        }

        var bf: String? = null
        if (sd?.sDaysB != null) {
            // each hex digit expands to four day bits
            val tmp = CharArray(sd.sDaysB!!.length * 4)
            for ((i, c) in sd.sDaysB!!.withIndex()) {
                // The hex digit is padded to four binary digits, so '5' becomes 0101 and "A3"
                // expands to 10100011; the reversed loop only changes the write order, not the
                // digit order.
                val bits = c.toString().toInt(16).toString(2)
                val sb = StringBuilder(bits)
                while (sb.length < 4) sb.insert(0, "0")
                for (j in (0..3).reversed()) tmp[i * 4 + j] = sb[j]
            }
            // Keeps one bit per day from begin through end inclusive, so a begin at day 100 and an
            // end at day 109 keep the first 10 bits.
            bf = String(tmp).substring(0, e.daysSince1979 - b.daysSince1979 + 1)
        }
        return BitfieldPeriod(b, e, bf, d.toString())
    }
    
    /**
     * Same lookup as HciUtils.getItemOrNull, but a missing item throws AssertionError instead of
     * returning null.
     */
    @JvmStatic fun <T> getListItem(list: List<T>, idx: Int?): T {
        return HciUtils.getItemOrNull(list, idx) ?: throw AssertionError("list item must not be null")
    }

    /**
     * Foreground color of the indexed icon, or 0 when the icon or its fg value is missing.
     */
    @JvmStatic fun getIconColor(icoL: HCICommon, idx: Int?): Int {
        return HciUtils.getItemOrNull(icoL.icoL, idx)?.fg?.let { HciUtils.toColor(it) } ?: 0
    }

    /**
     * HCI coordinates keep longitude in x and latitude in y, both as E6 integers.
     */
    @JvmStatic fun geoPointToCoord(point: GeoPoint) = HCICoord().apply {
        x = point.longitudeE6
        y = point.latitudeE6
    }

    @JvmStatic fun coordToGeoPoint(coord: HCICoord): GeoPoint {
        // GeoPoint gets latitude first, so y comes before x; a null x or y throws through the
        // not-null assertion.
        return GeoPoint(coord.y!!.toInt(), coord.x!!.toInt())
    }

    /**
     * With no option handler the result is false; a handler that omits defaults makes only a
     * modified baim value count, and any value other than "notBarrierfree" counts as barrier-free.
     */
    @JvmStatic fun isBarrierFree(r: ConnectionRequestParams, baimDefinition: HciOptionHandler<*>?): Boolean {
        val baimOpt = baimDefinition?.let {
            if (it.isOmitDefault) r.getModifiedOption("baim") as String?
            else r.getOption("baim") as String?
        }
        return baimOpt != null && baimOpt != "notBarrierfree"
    }

    /**
     * Does nothing when hci is null; a null message list counts as empty, and only non-null
     * results from fillMessage are added.
     */
    @JvmStatic fun addMessages(result: MutableList<MessageEntry>, messages: List<HCIMessage>?, hci: HCICommon?, appChannel: Boolean, userUtc: String?, timeZoneOffset: Int) {
        if (hci == null) return
        for (m in messages.orEmpty()) {
            var b = MessageEntry.Builder()
            val msg = fillMessage(b, m, hci, appChannel, userUtc, timeZoneOffset)
            if (msg != null) result.add(msg)
        }
    }

    @JvmStatic fun fillMessage(b: MessageEntry.Builder, msg: HCIMessage, hci: HCICommon, appChannel: Boolean, userUtc: String?, timeZoneOffset: Int): MessageEntry? {
        // Stop indices are shifted by timeZoneOffset, so fIdx 3 with offset 2 gives 5; a missing
        // index becomes -1 and is not shifted.
        val startIdx = msg.fIdx?.plus(timeZoneOffset) ?: -1
        val endIdx = msg.tIdx?.plus(timeZoneOffset) ?: -1
        // Default id, which in this method only the HIM branch below replaces.
        b.setMessageId("1")
        b.setPriority(msg.prio.toInt())
        b.setColor(HciUtils.toColor(msg.txtC))
        b.setAppChannel(appChannel)
        b.setStopIndices(startIdx, endIdx)
        b.setUserUtc(userUtc)
        b.setMessageStyleType(HciUtils.getMessageStyle(msg))
        b.setSort(msg.sort.toInt())
        b.setVolatile(!msg.persist)

        for (tag in msg.tagL) {
            b.addTag(tag.toString())
        }
        if (msg.type == HCIMessageType.EXTC) {
            b.setExternalContent(ContentConverter.toExternalContent(HciUtils.getItemOrNull(hci.extContL, msg.extCX), hci))
        }

        // Text comes from the remark at remX first, then from an active HIM message at himX, then
        // from HciUtils.buildMessage.
        var result: MessageEntry? = null
        val rem = HciUtils.getItemOrNull(hci.remL, msg.remX)
        if (rem != null) {
            b.setHead(rem.txtS)
            b.setLead(rem.txtN)
            b.setText(rem.txtL)
            // The remark's priority overrides the message priority set earlier.
            b.setPriority(rem.prio.toInt())
            
            var iconRes = HciUtils.getItemOrNull(hci.icoL, rem.icoX)?.res
            if (iconRes == null) iconRes = "empty"
            b.setIconName(iconRes)

            if (rem.jid != null) {
                b.markJourneyLinked()
            }
            
            if (msg.type == HCIMessageType.REM) {
                HciUtils.applyRemark(b, rem, hci)
            }
            result = b.build()
        }
        if (result == null) {
            var him = HciUtils.getItemOrNull(hci.himL, msg.himX)
            // Only a HIM message flagged inactive is skipped; one whose act is null is still used.
            if (him?.act == false) him = null
            if (him != null) {
                b.setMessageId(him.hid)
                b.setHead(him.head)
                b.setLead(him.lead)
                b.setText(him.text)
                b.setPriority(him.prio.toInt())
                b.setIconName(HciUtils.getItemOrNull(hci.icoL, him.icoX)?.res ?: "him")
                result = b.build()
            }
        }
        if (result == null) {
            // Neither a remark nor an active HIM message was found, so HciUtils builds the entry
            // from the builder and the raw message.
            result = HciUtils.buildMessage(b, msg, hci)
        }
        return result
    }

    @JvmStatic fun addMessagesDefault(result: MutableList<MessageEntry>, messages: List<HCIMessage>?, hci: HCICommon?, appChannel: Boolean, userUtc: String?) {
        HciUtils.addMessages(result, messages, hci, appChannel, userUtc)
    }

    /**
     * When date falls on a later day than baseDate, a two-digit day count is prefixed: one day
     * later at 01:15:00 gives 01011500, which parseDateTime reads back as hour 25; the same or an
     * earlier day adds nothing.
     */
    @JvmStatic fun formatTimeWithOffset(date: CalendarTime, baseDate: CalendarTime, compact: Boolean): String {
        var formatted = formatTime(date, compact)
        val dayDiff = date.daysSince1979 - baseDate.daysSince1979
        if (dayDiff > 0) {
            formatted = String.format(Locale.US, "%02d%s", dayDiff, formatted)
        }
        return formatted
    }

    @JvmStatic fun formatTimeRelative(date: CalendarTime, baseDate: CalendarTime): String {
        return HciUtils.formatDateRange(date, baseDate)
    }

    @JvmStatic fun geoRectFromHci(bb: HCIGeoRect) = GeoRect(
        HciUtils.toGeoPoint(bb.llCrd),
        HciUtils.toGeoPoint(bb.urCrd)
    )

    @JvmStatic fun geoRectToHci(bb: GeoRect) = HCIGeoRect().apply {
        llCrd = HciUtils.toHciCoord(bb.lowerLeft)
        urCrd = HciUtils.toHciCoord(bb.upperRight)
    }

    /**
     * The resource name is lowercased with the root locale so the result does not depend on the
     * device language; the shape resource falls back to the shape's string form, and the z-index
     * falls back to 0.
     */
    @JvmStatic fun iconToStyle(ico: HCIIcon) = StyledProductIcon(
        ico.res?.lowercase(Locale.ROOT),
        ico.shpRes ?: ico.shp?.toString(),
        HciUtils.toColor(ico.fg),
        HciUtils.toColor(ico.bg),
        HciUtils.toColor(ico.brd),
        ico.zIdx ?: 0,
        ico.txtS,
        ico.txt,
        HciUtils.toShapeType(ico.shp)
    )
}
