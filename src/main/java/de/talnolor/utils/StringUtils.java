/*
 * Builds the user-visible texts for journeys, stops, platforms, durations, distances, dates and
 * notes from Android string and plural resources, and some of it depends on MainConfig switches.
 * Durations take one path: formatDurationPdb converts a pdb value to minutes, and
 * formatDurationMinutes then picks a layout by DurationFormatType. getConSectionHeaderText
 * combines getConSectionName, formatDurationPdb and getFormattedDistance into one resource string.
 * getTravelInfos, getNavigationPreviewHead and createProductLine build on these helpers and the
 * platform helpers. The HTML-producing methods assemble markup strings first and parse them with
 * Html.fromHtml at the end, and the class keeps no mutable state.
 */
package de.talnolor.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.GeoPoint;
import de.talnolor.data.TalnolorDataTypes;
import de.talnolor.data.Journey;
import de.talnolor.data.JourneyProperty;
import de.talnolor.data.JourneyPropertyList;
import de.talnolor.data.Platform;
import de.talnolor.data.Product;
import de.talnolor.data.Stop;
import de.talnolor.utils.extension.DateFormatType;
import de.talnolor.utils.extension.DateTimeExt;

import app.core.JourneyStopItem;
import app.core.PossibleDestinationsRequest;
import app.core.IntArrays;
import app.core.ListEntry;
import app.core.ConnectionRequestParams;
import app.core.MapLocationItem2;
import app.core.ListIndexFinder;
import app.core.JourneySource;
import app.core.StopInfo;
import app.core.DayRangeProvider;
import app.core.StopList;
import app.core.RequestParams2;
import app.core.CalendarTime;
import app.core.StringUtils3;
import app.core.JourneyWithLegs;
import app.core.TextConcat;
import app.core.ScalableImageSpan;
import app.core.StringBuilderFactory;
import app.core.EntityKey;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

public class StringUtils {

    /**
     * Returns the connection section header text:
     * <ul>
     * <li>If product it returns the name of the product.</li>
     * <li>If location item it returns the section name with duration and/or distance, depending on the
     * configured transfer length format.</li>
     * </ul>
     * <p>For all other types empty string returned</p>
     * @param jsi Journey stop item
     * @return Connection section header
     */
    public static String getConSectionHeaderText(Context c, JourneyStopItem jsi) {
        // Products are headed by their own name only; no duration or distance is added.
        if (jsi instanceof Product) {
            return ((Product) jsi).getName();
        }
        else if (jsi instanceof MapLocationItem2) {
            MapLocationItem2 item = (MapLocationItem2) jsi;
            final TalnolorDataTypes.IVGisType gisType = item.getGisType();
            // When the config flag is on, a deviation section shows a fixed label and skips
            // duration, distance and the format switch below.
            if (MainConfig.getInstance().getBoolean("DISPLAY_DEVIATION_SECTION_FROM_ATTRIBUTES", false) && gisType == TalnolorDataTypes.IVGisType.DEVIATION) {
                return c.getString(R.string.haf_deviation);
            }

            // A duration of -1 means none and leaves the duration text empty; the distance test
            // below rejects any negative value.
            int itemDuration = item.getDuration();
            int itemDistance = item.getDistance();
            String duration = "";
            String distance = "";

            if (itemDuration != -1) {
                duration = StringUtils.formatDurationPdb(c, itemDuration, StringUtils.DurationFormatType.LONG);
            }

            // no distance for negative values and for check in/out
            if (itemDistance >= 0 && (item.getGisType() != TalnolorDataTypes.IVGisType.CHECKIN && item.getGisType() != TalnolorDataTypes.IVGisType.CHECKOUT)) {
                distance = StringUtils.getFormattedDistance(c, itemDistance);
            }

            // An unknown format value falls through to the default branch, so it behaves like
            // DURATION_DISTANCE.
            String format = MainConfig.getInstance().getString("DETAILS_TRANSFER_LENGTH_FORMAT", "DURATION_DISTANCE");

            int res;
            // Chooses the template by which texts are non-empty. For example, with
            // DURATION_DISTANCE, a duration text and distance -1, distance stays empty and
            // haf_change_format_duration is used. With DISTANCE but no distance, it falls back to
            // the duration template.
            switch (format) {
                case "DURATION":
                    res = duration.isEmpty() ? R.string.haf_change_format_none : R.string.haf_change_format_duration;
                    break;
                case "DISTANCE":
                    if (distance.isEmpty()) {
                        res = duration.isEmpty() ? R.string.haf_change_format_none : R.string.haf_change_format_duration;
                    } else {
                        res = R.string.haf_change_format_distance;
                    }
                    break;
                case "DURATION_DISTANCE":
                default:
                    if (distance.isEmpty()) {
                        res = duration.isEmpty() ? R.string.haf_change_format_none : R.string.haf_change_format_duration;
                    } else {
                        res = duration.isEmpty() ? R.string.haf_change_format_distance : R.string.haf_change_format_duration_distance;
                    }
                    break;
            }

            // All three values are always passed as format arguments; the chosen template decides
            // which of them appear in the text.
            return c.getString(res, StringUtils.getConSectionName(c, jsi), duration, distance);
        }
        // Items that are neither Product nor MapLocationItem2 get no header.
        return "";
    }

    /**
     * Returns the name for the given JourneyStopItem for displaying it in text. Name is retrieved from {@link JourneyStopItem#getName()}, if not
     * present default is chosen from string resources.
     * @param jsi in question
     * @return name
     */
    public static String getConSectionName(Context c, JourneyStopItem jsi) {
        // A null item yields an empty string rather than failing.
        if (jsi == null) {
            return "";
        }
        // if it is a defined name it should take precedence over any "custom" logic below.
        String name = jsi.getName();
        // Any non-null name, even an empty one, is returned as is and skips the GIS-type defaults.
        if (name != null) {
             return name;
        }
        if (jsi instanceof MapLocationItem2) {
            MapLocationItem2 item = (MapLocationItem2) jsi;
            // UNKNOWN shares the walk label, and any GIS type not listed here is labelled as a
            // driving route.
            switch (item.getGisType()) {
                case WALK:
                case UNKNOWN:
                    return c.getString(R.string.haf_walk);
                case TRANSFER:
                    return c.getString(R.string.haf_transfer);
                case BIKE:
                    return c.getString(R.string.haf_bike);
                case TETA:
                    return c.getString(R.string.haf_teletaxi);
                case CHECKIN:
                    return c.getString(R.string.haf_checkin);
                case CHECKOUT:
                    return c.getString(R.string.haf_checkout);
                default:
                    return c.getString(R.string.haf_driving_route);
            }
        }
        // Items that are not map location items and have no name get an empty string.
        return "";
    }

    /**
     * Formatiert eine Duration in # Stunden und # Minuten.
     *
     * @param context current context
     * @param dauer   Dauer in Minuten
     * @return formatierte Dauer
     */
    public static String formatDurationMinutes(Context context, int dauer) {
        // Uses SHORT, the compact hours:minutes style.
        return formatDurationMinutes(context, dauer, DurationFormatType.SHORT);
    }

    /**
     * Formatiert eine Duration in # Stunden und # Minuten.
     *
     * @param context current context
     * @param offset  Dauer in Minuten
     * @param dftype  SHORT, NORMAL, LONG or CON_OVERVIEW
     * @return formatierte Dauer
     */
    public static String formatDurationMinutes(Context context, int offset, DurationFormatType dftype) {
        final Resources r = context.getResources();
        // Splits minutes into hours and remainder; for example 135 gives h=2 and m=15.
        final int h = offset / 60;
        final int m = offset % 60;
        String ret = "";

        // The overview format uses a minutes-only template when under one hour and an
        // hours-and-minutes template otherwise, with no plurals.
        if (dftype == DurationFormatType.CON_OVERVIEW) {
            if (h == 0) {
                ret = r.getString(R.string.haf_duration_overview_minutes, m);
            }
            else {
                ret = r.getString(R.string.haf_duration_overview, h, m);
            }

            return ret;
        }
        if (dftype == DurationFormatType.SHORT) {
            // The inner pattern is filled with Locale.US so the digits are Western, and the outer
            // resource wraps the result.
            return r.getString(R.string.haf_duration_short, String.format(Locale.US, r.getString(R.string.haf_duration_short_format), h, m));
        }

        // NORMAL uses plain hour and minute strings; LONG uses plural resources so the unit agrees
        // with the count.
        if (h > 0) {
            if (dftype != DurationFormatType.LONG) {
                ret += r.getString(R.string.haf_duration_hours, h);
            }
            else {
                ret += r.getQuantityString(R.plurals.haf_plural_hours, h, h);
            }
        }
        // Minutes are left out only for whole hours, so 120 gives just the hours part while 0
        // still gives a minutes part with 0. The space is added only when an hours part precedes
        // it.
        if (m > 0 || h == 0) {
            if (h > 0) {
                ret += " ";
            }
            if (dftype != DurationFormatType.LONG) {
                ret += r.getString(R.string.haf_duration_minutes, m);
            }
            else {
                ret += r.getQuantityString(R.plurals.haf_plural_minutes, m, m);
            }
        }

        return ret;
    }

    /**
     * Same as formatDurationMinutes but with another parameter delivered in pdb.
     *
     * @param context current context
     * @param dauer   Dauer in Pdb Format
     * @param dftype  SHORT, NORMAL, LONG or CON_OVERVIEW
     * @return formatierte Dauer
     */
    public static String formatDurationPdb(Context context, int dauer, DurationFormatType dftype) {
        // ListIndexFinder.toMinutes turns the pdb-encoded value into plain minutes before
        // formatting.
        return formatDurationMinutes(context, ListIndexFinder.toMinutes(dauer), dftype);
    }

    public static String formatDurationPdb(Context context, int dauer) {
        // Defaults to SHORT, like the minute-based overload.
        return formatDurationPdb(context, dauer, DurationFormatType.SHORT);
    }

    /**
     * Formate eine Distanz in Meter
     *
     * @param context    current context
     * @param distanceIn distanc in m
     * @return formatierte Distanz
     */
    public static String getFormattedDistance(Context context, int distanceIn) {
        /*
        Representing distane in feet :
        INCHES_PER_METER = 39.3701;
        INCHES_PER_FEET = 12;
        MetersToFeet = INCHES_PER_METER / INCHES_PER_FEET;
         */
        final double MetersToFeet = 3.281;
        /*
        Presenting distance in miles :
        FEET_PER_MILE = 5280;
        FeetToMiles = 1.0 / FEET_PER_MILE
         */
        final double FeetToMiles = 0.000189393;
        // NumberFormat.getInstance follows the default locale, so decimal and grouping separators
        // match the device language.
        final NumberFormat nf = NumberFormat.getInstance();

        StringBuilder dist = new StringBuilder();

        // Negative distances produce an empty string, which getConSectionHeaderText treats as no
        // distance.
        if (distanceIn < 0) {
            return dist.toString();
        }

        Resources res = context.getResources();

        // Imperial units are the default when the config key is missing.
        boolean useMileStrings = MainConfig.getInstance().getBoolean("USE_MILE_DISTANCE", true);
        if (useMileStrings) {
            // The cast truncates; for example 100 m gives 328 feet, which stays below 500 and is
            // shown in feet.
            int dist_feet = (int) (distanceIn * MetersToFeet);
            if (dist_feet < 500) {
                dist.append(res.getString(R.string.haf_distance_feet, dist_feet));
            }
            else {
                // For example 1000 m is 3281 feet, about 0.621 miles, so two decimals give 0.62.
                double dist_miles = (dist_feet * FeetToMiles);
                int deci;
                // Fewer decimals as distance grows: two below 10 miles, one below 100, none above.
                if (dist_miles < 10) {
                    deci = 2;
                }
                else if (dist_miles < 100) {
                    deci = 1;
                }
                else {
                    deci = 0;
                }
                nf.setMinimumFractionDigits(deci);
                nf.setMaximumFractionDigits(deci);
                // Half-up rounding is set for miles only; the kilometre branch keeps
                // NumberFormat's default half-even mode.
                nf.setRoundingMode(RoundingMode.HALF_UP);
                dist.append(res.getString(R.string.haf_distance_mile, nf.format(dist_miles)));
            }
        }
        else if (distanceIn < 1000) {
            // Below 1 km the whole metre count is shown, for example 850 m.
            dist.append(res.getString(R.string.haf_distance_meter, distanceIn));
        }
        else {
            // One decimal below 10 km and none above, so 1500 m shows as 1.5 km and 12000 m as 12
            // km.
            int deci = distanceIn < 10000 ? 1 : 0;
            nf.setMinimumFractionDigits(deci);
            nf.setMaximumFractionDigits(deci);
            dist.append(res.getString(R.string.haf_distance_kilometer, nf.format(distanceIn / 1000.0)));
        }

        return dist.toString();
    }

    /**
     * Formate eine Größe in cm
     *
     * @param altitude altitude value in cm
     * @return formatted altitude
     */
    public static String getFormattedAltitude(Context context, int altitude) {
        final NumberFormat nf = NumberFormat.getInstance();
        // Whole metres only; for example 12345 cm becomes 123.45 and is shown as 123 with the
        // format's default half-even rounding.
        nf.setMaximumFractionDigits(0);
        Resources res = context.getResources();
        return res.getString(R.string.haf_altitude_meter, nf.format(altitude / 100.0));
    }

    public static String formatPlatformLong(Context context, Platform plat, int resId) {
        // Returns null, not an empty string, for a missing platform or a text of empty or "---";
        // getTravelInfos checks for that null.
        if (plat == null) {
            return null;
        }
        String name = plat.getText();
        if (TextUtils.isEmpty(name) || "---".equals(name)) {
            return null;
        }
        // Uses the long type label; getLongIdForPlatform returns an empty string for INFO and
        // IGNORE, and that label is still passed into resId.
        String typeStr = getLongIdForPlatform(plat, context);
        if (typeStr != null) {
            return context.getString(resId, typeStr, name);
        }
        else {
            return name;
        }
    }

    /**
     * Same rules as formatPlatformLong, but with short type labels and an empty string instead of
     * null when there is nothing to show.
     */
    public static String formatPlatform(Context context, Platform plat, int resId) {
        if (plat == null) {
            return "";
        }
        String name = plat.getText();
        if (TextUtils.isEmpty(name) || "---".equals(name)) {
            return "";
        }
        String typeStr = getShortIdForPlatform(plat, context);
        if (typeStr != null) {
            return context.getString(resId, typeStr, name);
        }
        else {
            return name;
        }
    }

    /**
     * Maps the platform type to its short label resource; 0 marks "no label" for INFO and IGNORE,
     * and any unlisted type gets the generic label.
     */
    public static String getShortIdForPlatform(Platform plat, Context context) {
        int shortPlatformNameId = 0;
        switch (plat.getType()) {
            case PLATFORM:
                shortPlatformNameId = R.string.haf_platform_short_pl;
                break;
            case STOP_PLATFORM:
                shortPlatformNameId = R.string.haf_platform_short_st;
                break;
            case GATE:
                shortPlatformNameId = R.string.haf_platform_short_ga;
                break;
            case PIER:
                shortPlatformNameId = R.string.haf_platform_short_pi;
                break;
            case PARKING_LOT:
                shortPlatformNameId = R.string.haf_platform_short_sl;
                break;
            case FLOOR:
                shortPlatformNameId = R.string.haf_platform_short_fl;
                break;
            case CHECK_IN:
                shortPlatformNameId = R.string.haf_platform_short_ci;
                break;
            case CHECK_OUT:
                shortPlatformNameId = R.string.haf_platform_short_co;
                break;
            case INFO:
            case IGNORE:
                break;
            default:
                shortPlatformNameId = R.string.haf_platform_short_u;
        }
        // did we find the platform identifier? Then go ahead, otherwise ignore the platform

        if (shortPlatformNameId != 0) {
            return context.getString(shortPlatformNameId);
        }
        return "";
    }

    /**
     * Long-label twin of getShortIdForPlatform with the same type mapping and the same empty
     * result for INFO and IGNORE.
     */
    public static String getLongIdForPlatform(Platform plat, Context context) {
        int platformNameId = 0;
        switch (plat.getType()) {
            case PLATFORM:
                platformNameId = R.string.haf_platform_pl;
                break;
            case STOP_PLATFORM:
                platformNameId = R.string.haf_platform_st;
                break;
            case GATE:
                platformNameId = R.string.haf_platform_ga;
                break;
            case PIER:
                platformNameId = R.string.haf_platform_pi;
                break;
            case PARKING_LOT:
                platformNameId = R.string.haf_platform_sl;
                break;
            case FLOOR:
                platformNameId = R.string.haf_platform_fl;
                break;
            case CHECK_IN:
                platformNameId = R.string.haf_platform_ci;
                break;
            case CHECK_OUT:
                platformNameId = R.string.haf_platform_co;
                break;
            case INFO:
            case IGNORE:
                break;
            default:
                platformNameId = R.string.haf_platform_u;
        }
        // did we find the platform identifier? Then go ahead, otherwise ignore the platform

        if (platformNameId != 0) {
            return context.getString(platformNameId);
        }
        return "";
    }

    // Strings für die Darstellung der Tageszeit
    public static String getNiceTime(Context context, CalendarTime time) {
        // Converts to a Joda DateTime and formats it with DateTimeExt, so the time style comes
        // from there.
        return DateTimeExt.getTimeString(time.toJodaDateTime(), context);
    }

    public static CharSequence getJourneyDirection(Context context, JourneyWithLegs journey, boolean fullName) {
        // The direction text comes from getJourneyDirection(JourneyWithLegs), that is the
        // destination or the first warning; null or empty text makes this method return null.
        String direction = getJourneyDirection(journey);
        SpannableStringBuilder sb = null;
        if (!TextUtils.isEmpty(direction)) {
            sb = new SpannableStringBuilder();
            // The arrow string is appended under an image span, so the icon is drawn in its place;
            // the icon is the "to" one when fullName is set and the "from" one otherwise. The
            // non-breaking space keeps icon and text on one line.
            sb.append(context.getString(fullName ? R.string.haf_arrow_right : R.string.haf_arrow_left), new ScalableImageSpan(context, fullName ? R.drawable.haf_ic_direction_to : R.drawable.haf_ic_direction_from), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append("\u00A0");
            sb.append(direction);
        }
        return sb;
    }

    public static CharSequence getJourneyDirection(Context context, Journey journey, boolean fullName) {
        // fullName picks the destination, otherwise the origin; the icon follows the same choice.
        String direction = fullName ? journey.getDestination() : journey.getOrigin();

        SpannableStringBuilder sb = null;
        if (!TextUtils.isEmpty(direction)) {
            sb = new SpannableStringBuilder();
            sb.append(context.getString(fullName ? R.string.haf_arrow_right : R.string.haf_arrow_left), new ScalableImageSpan(context, fullName ? R.drawable.haf_ic_direction_to : R.drawable.haf_ic_direction_from), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sb.append("\u00A0");
            sb.append(direction);
        }
        return sb;
    }

    /** See {@link #getNiceDate(Context, CalendarTime, boolean, boolean, DateFormatType)} */
    public static String getNiceDate(Context context, CalendarTime time) {
        // Defaults to no lead or after word and the NORMAL format.
        return getNiceDate(context, time, false, DateFormatType.NORMAL);
    }

    /** See {@link #getNiceDate(Context, CalendarTime, boolean, boolean, DateFormatType)} */
    public static String getNiceDate(Context context, CalendarTime time, boolean leadOrAfterWord, DateFormatType format) {
        // Defaults to leaving out the day of week.
        return getNiceDate(context, time, leadOrAfterWord, false, format);
    }

    /** Formats the date with {@link DateTimeExt}. */
    public static String getNiceDate(Context context, CalendarTime time, boolean leadOrAfterWord, boolean dayOfWeek, DateFormatType format) {
        return DateTimeExt.getDateString(time.toJodaDateTime(), context, format, leadOrAfterWord, dayOfWeek);
    }

    // Formatieren der Verbindungsanfrage

    public static String getRequestParamDescription(Context context, RequestParams2 reqParams) {
        final StringBuilder sb = new StringBuilder();
        // A PossibleDestinationsRequest produces station-board text (departures or arrivals by
        // isDepart); any other request is described as a connection search from its start.
        final boolean stations = reqParams instanceof PossibleDestinationsRequest;
        if (stations) {
            if (reqParams.isDepart()) {
                sb.append(context.getResources().getString(R.string.haf_requestparams_departures, reqParams.getStart().getName()));
            }
            else {
                sb.append(context.getResources().getString(R.string.haf_requestparams_arrivals, reqParams.getStart().getName()));
            }
        }
        else {
            sb.append(context.getResources().getString(R.string.haf_requestparams_connections, reqParams.getStart().getName()));
        }
        // A destination list adds its first entry as the target; otherwise a
        // ConnectionRequestParams adds its target's name. Other request types get no target part.
        if (stations && ((PossibleDestinationsRequest) reqParams).possibleDestinations.length > 0) {
            PossibleDestinationsRequest request = (PossibleDestinationsRequest) reqParams;
            sb.append(context.getResources().getString(R.string.haf_requestparams_target, request.possibleDestinations[0]));
        }
        else if (reqParams instanceof ConnectionRequestParams) {
            sb.append(context.getResources().getString(R.string.haf_requestparams_target, ((ConnectionRequestParams) reqParams).getTarget().getName()));
        }

        // The date is formatted with leadOrAfterWord true, and the time comes from the same
        // CalendarTime.
        sb.append(context.getResources().getString(R.string.haf_requestparams_datetime, getNiceDate(context, reqParams.getDate(), true, DateFormatType.NORMAL), getNiceTime(context, reqParams.getDate())));
        return sb.toString();
    }

    /**
     * Looks up the text whose paired value equals value. Arrays of different length throw; with
     * duplicate values the first index wins, and no match returns null.
     */
    public static String getCorrespondingStringForValue(int value, String[] texts, int[] values) {
        if (texts.length != values.length) {
            throw new IllegalArgumentException("Texte und Werte müssen gleich lang sein!");
        }

        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return texts[i];
            }
        }
        return null;
    }

    public static CharSequence getProductFrequencyText(Context context, JourneyStopItem jsi) {
        String frequencyText = null;
        // Only journeys carry frequency data; other items, or a journey without a JourneySource,
        // yield null.
        if (jsi instanceof JourneyWithLegs) {
            Journey journey = (Journey) jsi;
            if (journey.getFrequency() != null) {
                JourneySource source = journey.getFrequency();
                int totalCount = source.getJourneyCount();
                int sourcePosition = source.getSelectedPosition();

                // When alternative journeys are present, their first-stop departure times are
                // listed with the divider resource, ignoring the counts below.
                if (source.getJourneys() != null && source.getJourneys().size() > 0) {
                    StringBuilder alternativesSb = new StringBuilder();

                    for (Journey sourceJourney : source.getJourneys()) {
                        StopList leg = sourceJourney.getAllStops();

                        // Alternatives whose stop list is missing or has a change count of 0 are
                        // skipped; if none are left, the method returns null instead of an empty
                        // list.
                        if (leg != null && leg.getChangeCount() != 0) {
                            if (alternativesSb.length() > 0) {
                                alternativesSb.append(context.getString(R.string.haf_frequency_alternative_divider));
                            }
                            alternativesSb.append(getStopTime(context, leg.getStop(0).getDepartureTime(), false));
                        }
                    }

                    if (alternativesSb.length() == 0) {
                        return null;
                    }

                    frequencyText = context.getString(R.string.haf_frequency_alternatives, alternativesSb.toString());
                }
                else {
                    // The two tests together hold only when totalCount is below sourcePosition;
                    // then a span from totalCount to sourcePosition is shown, and otherwise the
                    // single exact count.
                    if (totalCount != sourcePosition && totalCount <= sourcePosition) {
                        frequencyText = context.getString(R.string.haf_frequency_span, totalCount, sourcePosition);
                    }
                    else {
                        frequencyText = context.getString(R.string.haf_frequency_exact, totalCount);
                    }
                }
            }
        }
        return frequencyText;
    }

    /**
     * Builds a preview header: the bold section type, followed by the time until and the name of the relevant stop.
     *
     * @param context the context
     * @param jsi the journey stop item to show the head for
     * @param departure <code>true</code>, if the touched item is a departure; <code>false</code> otherwise
     * @return the header of the preview
     */
    public static Spanned getNavigationPreviewHead(Context context, JourneyStopItem jsi, int selectedTransfer, int dayIndex, boolean departure, boolean isFirstSection) {
        Resources res = context.getResources();
        // Builds an HTML string whose leading section label is in bold; Html.fromHtml turns it
        // into a Spanned at the end.
        String head = "";

        // Start header
        head += "<b>";

        // Check JourneyStopItem type
        if (jsi instanceof JourneyWithLegs) {
            Stop stop = ((JourneyWithLegs) jsi).getStop(selectedTransfer);
            head += departure ? res.getString(R.string.haf_nav_preview_journey_departure) : res.getString(R.string.haf_nav_preview_journey_arrival);
            head += "</b> ";
            // The stop is the one at selectedTransfer; isFirstSection is passed as noName, so the
            // first section's header leaves out the stop name.
            head += getStopTimeDescription(context, dayIndex, stop, departure, false, isFirstSection);
        }
        else if (jsi instanceof MapLocationItem2) {
            MapLocationItem2 mapLocationItem = (MapLocationItem2) jsi;
            TalnolorDataTypes.IVGisType gisType = mapLocationItem.getGisType();
            // WALK, TRANSFER and UNKNOWN count as walking; every other GIS type uses the drive
            // wording.
            boolean isWalkType = gisType == TalnolorDataTypes.IVGisType.WALK || gisType == TalnolorDataTypes.IVGisType.TRANSFER || gisType == TalnolorDataTypes.IVGisType.UNKNOWN;
            Vector<StopInfo> stops = mapLocationItem.getJourneys();
            // A section point is intermediate unless selectedTransfer is -1, 0 or the last journey
            // index; with no journey list, every other index counts as intermediate. Intermediate
            // points get only the bold label.
            boolean isIntermediate = selectedTransfer != -1 && selectedTransfer != 0 && (stops == null || selectedTransfer != stops.size() - 1);

            if (isIntermediate) {
                head += (isWalkType) ? res.getString(R.string.haf_nav_preview_walk) : res.getString(R.string.haf_nav_preview_drive);
                head += "</b> ";
            }
            else {
                if (isWalkType) {
                    head += departure ? res.getString(R.string.haf_nav_preview_walk_departure) : res.getString(R.string.haf_nav_preview_walk_arrival);
                }
                else {
                    head += departure ? res.getString(R.string.haf_nav_preview_drive_departure) : res.getString(R.string.haf_nav_preview_drive_arrival);
                }
                head += "</b> ";
                // A departure describes the item's to-stop with its time. An arrival describes the
                // from-stop with noTime set, so only the name appears.
                head += getStopTimeDescription(context, dayIndex, departure ? jsi.getToStop() : jsi.getFromStop(), departure, !departure, isFirstSection);
            }
        }

        return Html.fromHtml(head);
    }

    /**
     * Returns a user-friendly string containing the time until some stop plus the stop name
     *
     * @param context the context
     * @param dayIndex day index
     * @param departure <code>true</code>, if the stop is a departure; <code>false</code> otherwise
     * @param noTime <code>true</code> to leave out the time
     * @param noName <code>true</code> to leave out the stop name
     * @return time within the stop name
     */
    public static String getStopTimeDescription(Context context, int dayIndex, Stop stop, boolean departure, boolean noTime, boolean noName) {
        int time;
        String stopTime = "";
        String stopName;

        // Build stopTime
        if (!noTime) {
            // The real-time value is preferred, and -1 falls back to the scheduled time.
            if (departure) {
                time = stop.getRtDepartureTime();
            }
            else {
                time = stop.getRtArrivalTime();
            }
            if (time == -1) {
                if (departure) {
                    time = stop.getDepartureTime();
                }
                else {
                    time = stop.getArrivalTime();
                }
            }
            StringBuilder sb = StringBuilderFactory.createBuilder("");
            CalendarTime nowTime = new CalendarTime();
            // The stop time is placed on the calendar day given by dayIndex, so a wrong day index
            // shifts the difference by whole days.
            CalendarTime stopCalTime = new CalendarTime(dayIndex, time);

            Resources res = context.getResources();
            long diff = Math.abs(stopCalTime.diffMinutes(nowTime));

            // minutes to pdb format (hhmm)
            int timeMinutes = (int) (diff / 60 * 100 + diff % 60);

            // Is it in the past?
            if (nowTime.isAfterOther(stopCalTime)) {
                String dist = formatDurationPdb(context, timeMinutes, DurationFormatType.LONG);
                stopTime = TextConcat.concat(res.getString(R.string.haf_time_before), " ").append(dist).toString();
            }
            else if (nowTime.isBefore(stopCalTime)) {
                String dist = formatDurationPdb(context, timeMinutes, DurationFormatType.LONG);
                stopTime = TextConcat.concat(res.getString(R.string.haf_time_in), " ").append(dist).toString();
            }
            else {
                stopTime = res.getString(R.string.haf_now);
            }
            sb.append(stopTime);
            stopTime = sb.toString();
        }

        // Get stop name
        if (!noName) {
            stopName = stop.getLocation().getName();
            // The ", " separator is added only when a time text precedes the name, so a name-only
            // result has no leading comma.
            if (stopTime.length() > 0) {
                stopTime = StringUtils3.concat(stopTime, ", ");
            }
            stopTime = StringBuilderFactory.createBuilder(stopTime).append(stopName).toString();
        }

        return stopTime;
    }

    /**
     * Returns the description of the departure or arrival platform of a stop.
     *
     * @param context Context
     * @param stop Stop to extract the platform for
     * @param departure <code>true</code>, if the stop is a departure; <code>false</code> otherwise
     * @return platform description
     */
    public static String getPlatformDescription(Context context, Stop stop, boolean departure) {
        // A missing platform yields an empty string; otherwise its text and long type label fill
        // the departure or arrival template.
        Platform platform = departure ? stop.getDeparturePlatform() : stop.getArrivalPlatform();
        if (platform == null) {
            return "";
        }

        // get name and type
        String name = platform.getText();
        String type = getLongIdForPlatform(platform, context);

        // format information
        return context.getString(departure ? R.string.haf_descr_stop_departure_platform_block : R.string.haf_descr_stop_arrival_platform_block, type, name);
    }

    /** Returns a text that represents the time for a journey leg (type of Stop)
     *
     * @param c          current Context
     * @param time       time as pdb in minutes
     * @param placeHolder if time is negative: placeholder string is returned if true, otherwise empty string
     * @return String representation of formatted time
     * */
    public static String getStopTime(Context c, int time, boolean placeHolder) {
        // Non-negative times are shown on day index 0. Negative times give the placeholder
        // resource when placeHolder is true, and an empty string otherwise.
        return time >= 0 ?
                getNiceTime(c, new CalendarTime(0, time)) : placeHolder ?
                c.getString(R.string.haf_stop_time_placeholder) : "";
    }

    /** Returns travel info like duration, stops string and platform
     *
     * @param c          current Context
     * @param item       journey stop item to get info from
     * @param departure  if true: derive information from *departure* from origin station, arrival otherwise
     * @param withStops  include stops information into string if true
     * @param withPlatform  include platform into string if true
     * @return String representation that can be used to display travel info
     * */
    public static String getTravelInfos(Context c, JourneyStopItem item, boolean departure, boolean withStops, boolean withPlatform, boolean shortDisplay) {

        String ret;
        // A duration of -1 is shown as zero; shortDisplay switches from the plural LONG style to
        // NORMAL.
        int duration = item.getDuration() == -1 ? 0 : item.getDuration();
        DurationFormatType dftype = shortDisplay ? DurationFormatType.NORMAL : DurationFormatType.LONG;
        ret = formatDurationPdb(c, duration, dftype);

        // The stop count is added only for journeys; a journey without details gets the "not
        // available" text instead of a count.
        if (withStops && item instanceof JourneyWithLegs) {
            StringBuilder sb = TextConcat.concat(ret, ", ");
            JourneyWithLegs jwl = (JourneyWithLegs) item;
            String stopCountText;
            if (!jwl.hasDetails()) {
                stopCountText = c.getResources().getString(R.string.haf_intermediate_stops_not_available);
            }
            else {
                boolean hideEmptyStops = MainConfig.getInstance().isHideStopsWithNoTimes();
                boolean hasDetails = jwl.hasDetails();
                int stops = 0;
                if (hasDetails) {
                    // The first and the last stop are never counted. With hideEmptyStops, a stop
                    // counts only when its departure or arrival time is above zero, so a time of
                    // exactly 0 counts as missing.
                    for (int i = 1; i < jwl.getChangeCount() - 1; ++i) {
                        Stop stop = jwl.getStop(i);
                        if (!hideEmptyStops || stop.getDepartureTime() > 0 || stop.getArrivalTime() > 0) {
                            ++stops;
                        }
                    }
                }
                // The plural resource is chosen by the counted number, for example 0 or 3
                // intermediate stops.
                stopCountText = c.getResources().getQuantityString(R.plurals.haf_stopcount_total_format, stops, stops);
            }
            ret = sb.append(stopCountText).toString();
        }

        if (withPlatform) {
            // Departure uses the to-stop's departure platform, and arrival the from-stop's arrival
            // platform. A null from formatPlatformLong leaves the text without a platform part.
            String platform = formatPlatformLong(c, departure ? item.getToStop().getDeparturePlatform() : item.getFromStop().getArrivalPlatform(), R.string.haf_platform_format);
            if (platform != null) {
                ret = ret + ", " + platform;
            }
        }

        return ret;
    }

    public static String getOperationDays(Context context, Journey journey) {
        JourneyPropertyList<EntityKey> operationDaysRestrictions = null;
        StopList allStops = journey.getAllStops();
        // Returns null when the journey has no stop list or no operation-day restrictions.
        if (allStops == null) return null;

        operationDaysRestrictions = journey.getAllStops().getOperationDays();
        if (operationDaysRestrictions == null || operationDaysRestrictions.size() == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        // One line per restriction: the affected stop range and a colon when the range is limited,
        // then the item id; a restriction over all stops shows only the id.
        for (int i = 0; i < operationDaysRestrictions.size(); i++) {
            if (i > 0) sb.append("\n");

            String text = getRestrictionStopsText(context, operationDaysRestrictions.get(i).getRestriction(), ((Journey) journey).getAllStops());
            if (!text.isEmpty()) {
                sb.append(text);
                sb.append(": ");
                sb.append(operationDaysRestrictions.get(i).getItem().getId());
            }
            else {
                sb.append(operationDaysRestrictions.get(i).getItem().getId());
            }
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    public static String getRestrictionStopsText(Context c, DayRangeProvider rdrp, StopList jl) {
        // A missing range yields an empty string, as does a negative start offset or a null stop
        // list.
        if (rdrp == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        int startIndex = rdrp.getStartDayOffset();
        int endIndex = rdrp.getEndDayOffset();

        if (startIndex >= 0 && jl != null) {
            // A range from index 0 to the last stop (change count minus one) covers the whole
            // journey and gets no stop text.
            if (startIndex != 0 || endIndex != jl.getChangeCount() - 1) {
                sb.append(jl.getStop(startIndex).getLocation().getName());
            }
            else {
                // restriction covers all stops
                return "";
            }
            // The end stop is added after an arrow only when the range spans more than one stop;
            // for example, offsets 1 and 3 give the name of stop 1, the arrow and the name of stop
            // 3.
            if (endIndex > startIndex) {
                sb.append(" ");
                sb.append(c.getString(R.string.haf_arrow_right));
                sb.append(" ");
                sb.append(jl.getStop(endIndex).getLocation().getName());
            }
        }
        return sb.toString();
    }

    public static String getRestrictionDescription(Context c, DayRangeProvider rdrp, StopList jl,
                                                   String prefix, String stopsEndSuffix, String suffix) {
        String restrictionText = getRestrictionStopsText(c, rdrp, jl);
        String operationDays = "";
        // The operation-day label is used only when the provider, its operation days and the label
        // are all present.
        if (rdrp != null && rdrp.getOperationDays() != null && rdrp.getOperationDays().label != null) {
            operationDays = rdrp.getOperationDays().label;
        }
        if (restrictionText.isEmpty() && operationDays.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        sb.append(restrictionText);
        // stopsEndSuffix separates the stop range from the days only when both are present; prefix
        // and suffix surround any non-empty result.
        if (!restrictionText.isEmpty() && !operationDays.isEmpty()) {
            sb.append(stopsEndSuffix);
        }
        sb.append(operationDays);
        sb.append(suffix);
        return sb.toString();
    }

    public static Spanned getNoteText(Context c) {
        Resources r = c.getResources();
        String text = "";
        // Each note is added only when its resource is non-empty, so a flavor can drop a note by
        // leaving its string empty.
        if (r.getString(R.string.haf_note_without_liability).length() > 0) {
            text += r.getString(R.string.haf_note_content_format, r.getString(R.string.haf_note_without_liability));
        }
        if (r.getString(R.string.haf_note_no_guarantee).length() > 0) {
            text += r.getString(R.string.haf_note_content_format, r.getString(R.string.haf_note_no_guarantee));
        }
        if (r.getString(R.string.haf_note_copyright).length() > 0) {
            text += r.getString(R.string.haf_note_content_format, r.getString(R.string.haf_note_copyright, AppUtils.getVersionBuildYear()));
        }

        // The heading is prepended only if at least one note was added, so all notes empty gives
        // an empty Spanned.
        if (text.length() > 0) {
            text = r.getString(R.string.haf_note_head_format, r.getString(R.string.haf_note_head)) + text;
        }
        return Html.fromHtml(text);
    }

    /**
     * Builds the note text with the same resources and the same steps as getNoteText.
     */
    public static Spanned getOverviewNoteText(Context c) {
        Resources r = c.getResources();
        String text = "";
        if (r.getString(R.string.haf_note_without_liability).length() > 0) {
            text += r.getString(R.string.haf_note_content_format, r.getString(R.string.haf_note_without_liability));
        }
        if (r.getString(R.string.haf_note_no_guarantee).length() > 0) {
            text += r.getString(R.string.haf_note_content_format, r.getString(R.string.haf_note_no_guarantee));
        }
        if (r.getString(R.string.haf_note_copyright).length() > 0) {
            text += r.getString(R.string.haf_note_content_format, r.getString(R.string.haf_note_copyright, AppUtils.getVersionBuildYear()));
        }

        if (text.length() > 0) {
            text = r.getString(R.string.haf_note_head_format, r.getString(R.string.haf_note_head)) + text;
        }
        return Html.fromHtml(text);
    }

    public static String getConSubscriptionMessage(Context context, String mobilePhoneNumber) {
        // Mode 1 selects the positive subscription text; any other or missing mode selects the
        // negative variant.
        boolean infoTextMode = IntArrays.isEqualNonNull(MainConfig.getInstance().getPushSubscriptionInfoTextMode(), 1);
        int resId = infoTextMode ? R.string.haf_connection_subscription_sub : R.string.haf_connection_subscription_sub_negative;
        return context.getResources().getString(resId, mobilePhoneNumber);
    }

    public static Spanned getOfflineHintText(Context context, CalendarTime calendarTime) {
        // Without a time the plain offline hint is shown.
        if (calendarTime == null) {
            return Html.fromHtml(context.getString(R.string.haf_offline_hint));
        }

        String dateStr = getNiceDate(context, calendarTime);
        // The time is appended unless the value is exactly 00:00 on a whole minute, so a date-only
        // value shows just the date.
        if (calendarTime.getTimeOfDayHHmm() != 0 || calendarTime.getMillis() % 60000 != 0) {
            String timeStr = getNiceTime(context, calendarTime);
            dateStr = TextConcat.concat(dateStr, ", ").append(timeStr).toString();
        }

        return Html.fromHtml(context.getString(R.string.haf_offline_hint_with_time, dateStr));
    }

    public static String getJourneyDirection(JourneyWithLegs journeyWithLegs) {
        String journeyDirection = journeyWithLegs.getDestination();
        // A null, blank or "---" destination falls back to the first warning's text; that fallback
        // becomes null if it is missing or "---".
        if (journeyDirection == null || journeyDirection.trim().length() == 0 || journeyDirection.trim().equals("---")) {
            JourneyPropertyList<String> directions = journeyWithLegs.getWarnings();
            journeyDirection = (directions != null && directions.size() > 0) ? directions.get(0).getItem() : null;
            if (journeyDirection == null || journeyDirection.trim().equals("---")) {
                journeyDirection = null;
            }
        }
        return journeyDirection;
    }

    public static String getJourneyDirection(Context context, JourneyWithLegs journeyWithLegs) {
        String journeyDirection = getJourneyDirection(journeyWithLegs);
        if (journeyDirection != null) {
            // Prefixes the arrow resource and a space; a missing direction gives an empty string,
            // and the trim removes edge whitespace.
            journeyDirection = context.getResources().getString(R.string.haf_arrow_right) + " " + journeyDirection;
        }
        else {
            journeyDirection = "";
        }
        return journeyDirection.trim();
    }

    public static Spanned createProductLine(final Context context, JourneyStopItem jsi, List<JourneyProperty<ListEntry>> attributes) {
        // Fills the product-line template by replacing its product, attribute icon and direction
        // keys, which are themselves string resources.
        String tmpHtml = context.getResources().getString(R.string.haf_productline_format);
        String prodName;
        if (jsi instanceof Product) {
            // Products show their icon's long text; other items use the section header from
            // getConSectionHeaderText.
            prodName = ((Product) jsi).getIcon().getLongText();
        }
        else {
            prodName = getConSectionHeaderText(context, jsi);
        }
        tmpHtml = tmpHtml.replace(context.getResources().getString(R.string.haf_productline_product_key), prodName);

        String attrImages = "";
        for (JourneyProperty<ListEntry> attribute : attributes) {
            // Each attribute becomes an img tag whose src is the attribute id, which the image
            // getter below resolves.
            attrImages += "<img src='" + attribute.getItem().getId() + "' /> ";
        }
        tmpHtml = tmpHtml.replace(context.getResources().getString(R.string.haf_productline_attribute_icon_key), attrImages);

        String direction = jsi instanceof JourneyWithLegs ? getJourneyDirection(context, (JourneyWithLegs) jsi) : "";
        tmpHtml = tmpHtml.replace(context.getResources().getString(R.string.haf_productline_direction_key), direction);

        // Strips one trailing line break in each of its three spellings, matched without regard to
        // case; for example "X<br />" loses its last 6 characters.
        if (tmpHtml.toUpperCase(Locale.ROOT).endsWith("<BR />")) {
            tmpHtml = tmpHtml.substring(0, tmpHtml.length() - 6);
        }
        if (tmpHtml.toUpperCase(Locale.ROOT).endsWith("<BR/>")) {
            tmpHtml = tmpHtml.substring(0, tmpHtml.length() - 5);
        }
        if (tmpHtml.toUpperCase(Locale.ROOT).endsWith("<BR>")) {
            tmpHtml = tmpHtml.substring(0, tmpHtml.length() - 4);
        }

        Html.ImageGetter iGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String id) {
                // Looks the drawable up by attribute id and sets its bounds to its own size, which
                // Html needs to lay it out.
                final Drawable drawable = new AttributeResourceProvider(context, id).getDrawable();
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                return drawable;
            }
        };
        return Html.fromHtml(tmpHtml, jsi instanceof MapLocationItem2 ? iGetter : iGetter,null );
    }

    public static String formatCoordinates(Context c, GeoPoint coords) {
        final NumberFormat nf = NumberFormat.getInstance();
        nf.setMaximumFractionDigits(5);
        // The hemisphere label follows the sign of the E6 value, and the absolute degrees are
        // shown with up to five decimals; for example latitude -12.5 gives "12.5" followed by the
        // south label.
        String latRight = c.getResources().getString(coords.getLatitudeE6() < 0 ? R.string.haf_geo_degree_south : R.string.haf_geo_degree_north);
        String lonRight = c.getResources().getString(coords.getLongitudeE6() < 0 ? R.string.haf_geo_degree_west : R.string.haf_geo_degree_east);

        return nf.format(Math.abs(coords.getLatitude())) + latRight + " " + nf.format(Math.abs(coords.getLongitude())) + lonRight;
    }

    /**
     * Picks the layout in formatDurationMinutes: SHORT uses one combined pattern, CON_OVERVIEW the
     * overview templates, and NORMAL and LONG build hours and minutes parts, LONG with plurals.
     */
    public enum DurationFormatType {
        /**
         * short format - hours and minutes in the short duration format
         */
        SHORT,

        /**
         * normal format - hours and minutes as separate strings
         */
        NORMAL,

        /**
         * long format - like normal, with plural strings
         */
        LONG,

        /**
         * connection overview format
         */
        CON_OVERVIEW
    }

    /**
     * The same no-break space that getJourneyDirection appends between the icon and the direction
     * text.
     */
    public static final String NONBREAKING_SPACE = "\u00A0";
}
