/*
 * Static helpers that turn HCI model objects into app types and back. Many methods only pass their
 * arguments through to TalnolorConverters or HciMapper. The ones with their own logic parse
 * compact date and time strings, map the client-info code and the shape type, read list items by
 * index, and build trip status info from a context and the common location list. No state is kept
 * between calls, so any method can be called on its own in any order.
 */
package app.core;

import de.talnolor.data.TalnolorDataTypes;
import android.util.Log;

import de.talnolor.data.GeoPoint;
import de.talnolor.data.GeoRect;
import de.talnolor.data.TalnolorDataTypes.ConnectionSortType;
import de.talnolor.data.TalnolorDataTypes.MessageStyleType;
import de.talnolor.data.TalnolorDataTypes.SotMode;
import de.talnolor.hci.model.HCIClientInfo;
import de.talnolor.hci.model.HCIClientInfoCode;
import de.talnolor.hci.model.HCIColor;
import de.talnolor.hci.model.HCICommon;
import de.talnolor.hci.model.HCIConnectionScoringType;
import de.talnolor.hci.model.HCICoord;
import de.talnolor.hci.model.HCIGeoRect;
import de.talnolor.hci.model.HCIHimMessage;
import de.talnolor.hci.model.HCILocation;
import de.talnolor.hci.model.HCIMessage;
import de.talnolor.hci.model.HCIRemark;
import de.talnolor.hci.model.HCIResult;
import de.talnolor.hci.model.HCISOTContext;
import de.talnolor.hci.model.HCISOTMode;
import de.talnolor.hci.model.HCIServiceDays;
import de.talnolor.hci.model.HCIServiceError;
import de.talnolor.hci.model.HCIShapeType;
import de.talnolor.hci.model.HCITrafficMessage;
import de.talnolor.utils.DateTimeUtils;

import java.util.Calendar;
import java.util.List;

/**
 * HCI-specific utilities that can be used freely with the classes generated from HCI schema
 */
public final class HciUtils {
    /**
     * Format a date time, with the flag of formatDateOpt set.
     */
    public static String formatDate(CalendarTime date) {
        // Same result as formatDateOpt(date, true); both end in TalnolorConverters.formatTime.
        return TalnolorConverters.formatTime(date, true);
    }

    /**
     * Format a date time relative to a second one.
     */
    public static String formatDateRange(CalendarTime date, CalendarTime baseDate) {
        return TalnolorConverters.formatTimeWithOffset(date, baseDate, true);
    }

    /**
     * True for null or a zero-length string; a string of blanks counts as non-empty, so parseTime
     * tries to parse it and ends in the catch block.
     */
    private static boolean stringIsEmpty(String string) {
        return string == null || string.length() == 0;
    }

    /**
     * Convert a time string 'dhhmmss' to a compact, numeric time format 'hhmm', counting each day as 2400.
     * If the string is in invalid format, or null or empty, return -1
     */
    public static int parseTime(String strTime) {
        // Null or empty input gives -1 without logging anything.
        if (stringIsEmpty(strTime))
            return -1;

        try {
            // The digits are read as one number: the millions give the day count, the next two
            // digits the hours, the two after them the minutes, and the last two (seconds) are
            // dropped. Example: "1123000" gives days 1, hours 12 and minutes 30, so the result is
            // 2400 + 1200 + 30 = 3630; "093000" gives 930.
            int hhmm = Integer.parseInt(strTime);
            int days = hhmm / 1000000;
            int min = (hhmm % 10000) / 100;
            return days * 2400 + (hhmm % 1000000) / 10000 * 100 + (min);
        } catch (Exception e) {
            // Non-numeric text, or a number too large for an int, throws; it is logged at info
            // level and -1 is returned, the same value as for empty input.
            Log.i("HciUtils", e.getClass() + " on converting time '" + strTime + "'", e);
            return -1;
        }
    }

    /**
     * Convert a string in format 'yyyymmdd' to a compact calendar date.
     * If the string is in invalid format, or null or empty, return the current date.
     */
    public static CalendarTime parseDate(String strDate) {
        // This starting value is returned as it stands when the string is null, below 10000 or not
        // a number.
        CalendarTime temp = new CalendarTime(DateTimeUtils.newDateTime()).setMillis(0L);
        if (strDate != null) {
            try {
                int ymd = Integer.parseInt(strDate);
                // Values below 10000 hold no year digits, so they are not split.
                if (ymd < 10000)
                    return temp;
                // Example: "20240315" splits into day 15, month 3 and year 2024; "240315" gives
                // year 24, which becomes 2024 below.
                int d = (ymd % 100);
                int m = (ymd % 10000) / 100;
                int y = ymd / 10000;
                // two-digit years are taken as 20xx
                if (y < 100)
                    y += 2000;
                // set the date and zero the time; the day goes last, so it is not cut to the
                // length of a month in another year (29 February)
                temp.setField(Calendar.YEAR, y).setField(Calendar.MONTH, m).
                        setField(Calendar.DAY_OF_MONTH, d).setField(Calendar.HOUR_OF_DAY, 0).
                        setField(Calendar.MINUTE, 0).setField(Calendar.SECOND, 0).
                        setField(Calendar.MILLISECOND, 0);
            } catch (Exception e) {
                // On a parse failure the value is logged and temp is returned without further
                // changes.
                Log.i("HciUtils", e.getClass() + " on converting date '" + strDate + "'", e);
            }
        }
        return temp;
    }

    /**
     * Convert a date string and a time string to a calendar date time.
     */
    public static CalendarTime toDateTime(String strDate, String strTime) {
        return TalnolorConverters.parseDateTime(strDate, strTime);
    }

    public static String getLocationNameById(HCICommon common, Integer locX) {
        return TalnolorConverters.getIconRes(common, locX);
    }

    /**
     * Translate HCI service days into our representation.
     */
    public static BitfieldPeriod toServiceDays(HCIServiceDays days, String startDate, String
            endDate) {
        return TalnolorConverters.parseServiceDays(days, startDate, endDate);
    }

    /**
     * Translate the error of a result into our representation.
     */
    public static RequestError toResultError(HCIResult result, HCIServiceError err) {
        return HciMapper.toServiceErrorInfo(result, err);
    }

    /**
     * Return the client info status of the result, OK if none is given
     */
    public static ClientInfoState toClientInfo(HCIResult result) {
        if (result != null) {
            HCIClientInfo info = result.getCInfo();
            if (info != null) {
                HCIClientInfoCode code = info.getCode();
                // The state starts as OK: VH becomes ANNOTATED, VD becomes DENIED, and any other
                // code or a null code stays OK. The message and URL of the info are passed on in
                // every case.
                ClientInfoState.VersionState status = ClientInfoState.VersionState.OK;
                if (code != null) {
                    switch (code) {
                        case VH:
                            status = ClientInfoState.VersionState.ANNOTATED;
                            break;
                        case VD:
                            status = ClientInfoState.VersionState.DENIED;
                            break;
                        default:
                            break;
                    }
                }
                return new ClientInfoState(status, info.getMsg(), info.getUrl());
            }
        }
        // With no result or no client info there is no message or URL, so both are null.
        return new ClientInfoState(ClientInfoState.VersionState.OK, null, null);
    }

    /**
     * Format the date for HCI requests
     */
    public static String formatHciDate(CalendarTime date) {
        return TalnolorConverters.dateToCompact(date);
    }

    /**
     * Convert the bounding box to an HCI geo rect
     */
    public static HCIGeoRect toHciGeoRect(GeoRect rect) {
        return TalnolorConverters.geoRectToHci(rect);
    }

    /**
     * Convert the point to an HCI coordinate
     */
    public static HCICoord toHciCoord(GeoPoint pos) {
        return TalnolorConverters.geoPointToCoord(pos);
    }

    public static void addMessages(List list, List messages, HCICommon common,
                                   boolean summary, String context) {
        // Uses priority 0; addMessagesAt passes its own priority and always sets summary to false.
        TalnolorConverters.addMessages(list, messages, common, summary, context, 0);
    }

    public static void appendMessages(List<MessageEntry> list, List<? extends HCIMessage> messages,
                                      HCICommon common, boolean summary, String context) {
        TalnolorConverters.addMessagesDefault(list, messages, common, summary, context);
    }

    public static final void addMessagesAt(List list, List messages, HCICommon common,
                                           String context, int priority) {
        TalnolorConverters.addMessages(list, messages, common, false, context, priority);
    }

    public static String formatDateOpt(CalendarTime dateTime, boolean tryHumanDateIfNotSooner) {
        return TalnolorConverters.formatTime(dateTime, tryHumanDateIfNotSooner);
    }

    public static <T> T getItem(List<? extends T> list, Integer index) {
        return TalnolorConverters.getListItem(list, index);
    }

    public static <T> T getItemOrNull(List<? extends T> list, Integer index) {
        // The null check comes before the comparisons because index is unboxed there. A null list,
        // a null index, a negative index or an index at or past the end gives null rather than an
        // exception; getItem delegates instead.
        if (list == null || index == null || index < 0 || index >= list.size())
            return null;
        return list.get(index);
    }

    /**
     * Convert the bounding box to a GeoRect
     */
    public static GeoRect toGeoRect(HCIGeoRect rect) {
        return TalnolorConverters.geoRectFromHci(rect);
    }

    /**
     * Convert the coordinate to a GeoPoint.
     */
    public static GeoPoint toGeoPoint(HCICoord coord) {
        return TalnolorConverters.coordToGeoPoint(coord);
    }

    /**
     * Convert a color descriptor to a ARGB color value.
     */
    public static int toColor(HCIColor hciColor) {
        return HciMapper.toArgb(hciColor);
    }

    /**
     * Return the style hint of the message
     */
    public static TalnolorDataTypes.MessageStyleType getMessageStyle(HCIMessage message) {
        return HciMapper.getMessageStyle(message);
    }

    public static MessageEntry buildMessage(MessageEntry.Builder builder, HCIMessage message, HCICommon common) {
        return HciMapper.toTrafficMessageInfo(builder, message, common);
    }

    public static MessageEntry toMessage(HCIHimMessage message, HCICommon common, String context) {
        return TalnolorConverters.himMessageToMessage(message, common, context);
    }

    public static TalnolorDataTypes.ConnectionSortType toSortType(HCIConnectionScoringType type) {
        return HciMapper.toConnectionSortType(type);
    }

    public static void applyRemark(MessageEntry.Builder builder, HCIRemark remark, HCICommon common) {
        HciMapper.addRemarkExtension(builder, remark, common);
    }

    public static MessageEntry.Builder applyTrafficMessage(MessageEntry.Builder builder, HCITrafficMessage message, HCICommon common) {
        return TalnolorConverters.fillTrafficMessage(builder, message, common);
    }

    public static ShapeType toShapeType(HCIShapeType type) {
        if (type == null) {
            return ShapeType.Unknown;
        }
        switch (type) {
            case R:
                return ShapeType.Rectangle;
            case S:
                return ShapeType.Stroke;
            case C:
                return ShapeType.Circle;
            case I:
                return ShapeType.Resource;
            default:
                return ShapeType.Unknown;
        }
    }

    public static TripSotInfo toSotInfo(HCICommon common, HCISOTContext context) {
        // Locations are looked up in the location list of common, so both inputs are needed; if
        // either is null the result is null, not an UNKNOWN info.
        if (context == null || common == null) {
            return null;
        }

        HCISOTMode mode = context.getLocMode();
        // type is final and is set exactly once on each path, so the compiler checks that every
        // mode gives it a value.
        final TalnolorDataTypes.SotMode type;
        String trainName,
                departedFrom,
                arrivingTo,
                nextStop;

        // All strings start as null, so each branch sets only the fields its mode carries.
        trainName = departedFrom = arrivingTo = nextStop = null;

        if (mode == null) {
            // A missing mode gives UNKNOWN with all strings null.
            type = TalnolorDataTypes.SotMode.UNKNOWN;
        } else {
            switch (mode) {
                case DEPARTED:
                    type = TalnolorDataTypes.SotMode.IN_TRAIN;
                    // The next stop is the location at CnLocX; a missing or out-of-range index
                    // leaves the name null through getItemOrNull.
                    trainName = context.getTName();
                    HCILocation dep = HciUtils.getItemOrNull(common.getLocL(), context.getPLocX());
                    departedFrom = (dep != null) ? dep.getName() : null;
                    HCILocation approx = HciUtils.getItemOrNull(common.getLocL(), context.getCnLocX());
                    nextStop = (approx != null) ? approx.getName() : null;
                    break;
                case WILL_CHANGE:
                    type = TalnolorDataTypes.SotMode.AT_CHANGE_STOP;
                    // At a change, CnLocX is the stop being reached (arrivingTo) and CtLocX is the
                    // stop to change to (nextStop); no train name is set.
                    HCILocation changeStop = HciUtils.getItemOrNull(common.getLocL(), context.getCnLocX());
                    arrivingTo = (changeStop != null) ? changeStop.getName() : null;
                    HCILocation changeTarget = HciUtils.getItemOrNull(common.getLocL(), context.getCtLocX());
                    if (changeTarget != null) {
                        nextStop = changeTarget.getName();
                    }
                    break;
                case WILL_DEPART:
                    type = TalnolorDataTypes.SotMode.AT_PASSED_STOP;
                    trainName = context.getTName();
                    // Sets the train name, and arrivingTo from the location at CnLocX when it
                    // exists.
                    HCILocation approxPlatform = HciUtils.getItemOrNull(common.getLocL(), context.getCnLocX());
                    if (approxPlatform != null) {
                        arrivingTo = approxPlatform.getName();
                    }
                    break;
                case WILL_ARRIVE:
                    type = TalnolorDataTypes.SotMode.AT_DESTINATION;
                    // Only arrivingTo is set; the else branch keeps it null when the index does
                    // not resolve.
                    HCILocation approx4 = HciUtils.getItemOrNull(common.getLocL(), context.getCnLocX());
                    if (approx4 != null) {
                        arrivingTo = approx4.getName();
                    }
                    else {
                        arrivingTo = null;
                    }
                    break;
                default:
                    type = TalnolorDataTypes.SotMode.UNKNOWN;
            }
        }

        // The result holds the mode, the train name, the arriving stop and the next stop, in that
        // order.
        return new TripSotInfo(type, trainName, arrivingTo, nextStop);
    }
}
