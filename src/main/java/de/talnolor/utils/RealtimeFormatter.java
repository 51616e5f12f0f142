package de.talnolor.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.DynamicDrawableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.TextAppearanceSpan;

import androidx.core.content.ContextCompat;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;

import app.core.CalendarTime;
import app.core.ListIndexFinder;
import app.core.StringBuilderFactory;
import app.core.TextConcat;

/**
 * Provides formatting functionality for elements that might contain real-time information.
 */
public class RealtimeFormatter {

    public static final String DELAY_COLOR_CONNECTION = "connection";

    public static final String DELAY_COLOR_STATIONTABLE = "stationtable";

    public static final String DELAY_COLOR_LIVEMAP = "livemap";

    public final Context context;
    public MainConfig.DelayTimeFormat delayedTimeFormat;
    public int countdownReferenceDays;
    public int rtIconResId;
    public boolean showDelay = true;
    public boolean sameLineDelay = true;
    public int timeTextStyleId;
    public int delayTextStyleId;
    public String delayColorResource = DELAY_COLOR_CONNECTION;
    /**
     * A value of -1 disables the size cap in createRtIcon.
     */
    public int iconMaxSize = -1;
    public boolean showCancelation;

    public RealtimeFormatter(Context context) {
        this.context = context;
        delayedTimeFormat = MainConfig.getInstance().getDelayedTimeFormat();
    }

    public void setRtIconResId(int rtIconResId) {
        this.rtIconResId = rtIconResId;
    }

    public void setCountdownReferenceDays(int days) {
        countdownReferenceDays = days;
    }

    public void setTimeTextStyleId(int timeTextStyleId) {
        this.timeTextStyleId = timeTextStyleId;
    }

    public void setDelayTextStyleId(int delayTextStyleId) {
        this.delayTextStyleId = delayTextStyleId;
    }

    public void setSameLineDelay(boolean sameLineDelay) {
        this.sameLineDelay = sameLineDelay;
    }

    public void setIconMaxSize(int iconMaxSize) {
        this.iconMaxSize = iconMaxSize;
    }

    public void setDelayColorResource(String colorCode) {
        delayColorResource = colorCode;
    }

    /**
     * Sets whether the delay should be shown.
     *
     * @param showDelay True if the delay should be shown, false otherwise.
     */
    public void setShowDelay(boolean showDelay) {
        this.showDelay = showDelay;
    }

    /**
     * Sets the format for displaying delayed departure/arrival times
     *
     * @param delayedTimeFormat the format used to display the delay
     */
    public void setDelayedTimeFormat(MainConfig.DelayTimeFormat delayedTimeFormat) {
        this.delayedTimeFormat = delayedTimeFormat;
    }

    public void setShowCancelation(boolean showCancelation) {
        this.showCancelation = showCancelation;
    }

    /**
     * Returns an empty string when no icon is set (id 0) or the drawable cannot be loaded, so
     * callers can always append the result.
     */
    public final SpannableString createRtIcon(int rtIconResId) {
        if (rtIconResId == 0) {
            return new SpannableString("");
        }
        Drawable delayDrawable = ContextCompat.getDrawable(context, rtIconResId);
        if (delayDrawable == null) {
            return new SpannableString("");
        }

        // imgspan requires a string, but it will not be drawn anyway
        SpannableString ss = new SpannableString("\u00a0\u00a0");
        delayDrawable.setBounds(0, 0, delayDrawable.getIntrinsicWidth(),
                delayDrawable.getIntrinsicHeight());
        // The icon is scaled down only if a side exceeds iconMaxSize, and then it is drawn as an
        // iconMaxSize square whatever its aspect ratio.
        if (iconMaxSize > -1
                && (delayDrawable.getIntrinsicWidth() > iconMaxSize
                || delayDrawable.getIntrinsicHeight() > iconMaxSize)) {
            delayDrawable.setBounds(0, 0, iconMaxSize, iconMaxSize);
        }
        ImageSpan imgspan = new ImageSpan(delayDrawable, DynamicDrawableSpan.ALIGN_BASELINE);
        // The span starts at index 1, so the first non-breaking space stays visible as a gap
        // between the text and the icon.
        ss.setSpan(imgspan, 1, ss.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Computes the number of minutes from now until the given time.
     *
     * @param countdownReferenceDays the reference day of the time
     * @param time                   the time in format 'hhmm'
     * @return the minutes from now until the given time
     */
    public static int getCountDown(int countdownReferenceDays, int time) {
        final CalendarTime now =
                new CalendarTime(countdownReferenceDays, time);
        return (int) now.minutesFromNow();
    }

    /**
     * Returns an empty text when neither time is known (both negative). The countdown is based on
     * the real time when there is one, else on the planned time.
     */
    public Spannable getFormattedCountdown(int plannedTime, int realTime, boolean circa,
                                           boolean canceled, int color) {
        if (plannedTime < 0 && realTime < 0) {
            return new SpannableStringBuilder();
        }
        int countdown = getCountDown(countdownReferenceDays, realTime >= 0 ? realTime : plannedTime);
        // beyond the maximum countdown time the time itself is shown again
        if (Math.abs(countdown) > MainConfig.getInstance().getInt(90, "MAX_COUNTDOWN_TIME")) {
            return getFormattedTime(plannedTime, realTime, circa, canceled, color);
        }
        // The real-time icon is shown only when a real time exists.
        return getFormattedCountdown(countdown, realTime >= 0, canceled);
    }

    public Spannable getFormattedCountdown(int countdown, boolean showIcon,
                                           boolean canceled) {
        SpannableStringBuilder result = new SpannableStringBuilder();
        SpannableString cdown =
                SpannableString.valueOf(getCountdownText(countdown, showIcon, false));

        // A cancelled countdown is coloured and struck through only when cancellations are shown;
        // otherwise it looks like a normal countdown.
        if (canceled && showCancelation) {
            TalnolorTextUtils.strikeThrough(
                    TalnolorTextUtils.color(cdown, context, R.color.haf_connection_cancel));
        }
        result.append(cdown);

        if (showIcon) {
            result.append(createRtIcon(rtIconResId));
        }
        return result;
    }

    /**
     * Negative countdowns use the "vor" texts, zero uses the "now" text, and positive values use
     * the "in" texts. The CA variants apply only in "CA" countdown mode and only for times that
     * are not real-time.
     */
    public final String getCountdownText(int countdown, boolean isRealtime,
                                         boolean forScreenreader) {

        boolean isCA = "CA".equals(MainConfig.getInstance().getString("COUNTDOWN_MODE", "")) && (!isRealtime);

        if (countdown < 0) {
            int id;

            if (isCA) {
                if (forScreenreader) {
                    id = R.plurals.haf_descr_stationlist_countdown_vor_ca;
                } else {
                    id = R.plurals.haf_format_stationlist_countdown_vor_ca_plural;
                }
            } else {
                if (forScreenreader) {
                    id = R.plurals.haf_descr_stationlist_countdown_vor;
                } else {
                    id = R.plurals.haf_format_stationlist_countdown_vor_plural;
                }
            }

            // The absolute value is both the plural quantity and the format argument. For example,
            // -3 selects the plural form for 3 and prints 3.
            return context.getResources().getQuantityString(id, Math.abs(countdown),
                    Math.abs(countdown));
        }

        // Zero has no separate screenreader text; both uses get the same string.
        if (countdown == 0) {
            int id;

            if (isCA) {
                id = R.string.haf_format_stationlist_countdown_now_ca;
            } else {
                id = R.string.haf_format_stationlist_countdown_now;
            }

            return context.getString(id);
        }

        int id;

        if (isCA) {
            if (forScreenreader) {
                id = R.plurals.haf_descr_stationlist_countdown_in_ca;
            } else {
                id = R.plurals.haf_format_stationlist_countdown_in_ca;
            }
        } else {
            if (forScreenreader) {
                id = R.plurals.haf_descr_stationlist_countdown_in;
            } else {
                id = R.plurals.haf_format_stationlist_countdown_in;
            }
        }

        return context.getResources().getQuantityString(id, Math.abs(countdown),
                Math.abs(countdown));
    }

    /**
     * Computes a delay value as string
     *
     * @param realTime    the actual time, in format 'hhmm'
     * @param plannedTime the planned time in format 'hhmm'
     * @param showCirca   true, if circa (~) should be displayed
     * @return delay value as string
     */
    public String getDelayAsString(int realTime, int plannedTime, boolean showCirca) {
        // A negative time means the value is unknown, so no delay text is produced.
        if (realTime < 0 || plannedTime < 0) {
            return "";
        }
        return getDelayAsString(ListIndexFinder.minutesBetween(realTime, plannedTime), showCirca);
    }

    /**
     * Computes a delay value as string
     *
     * @param delay     delay in minutes
     * @param showCirca true, if circa (~) should be displayed
     * @return delay value as string
     */
    public String getDelayAsString(int delay, boolean showCirca) {
        // delay should not trigger '~' char for zero delay
        showCirca = (delay == 0) ? false : showCirca;

        // Zero uses the positive format. A negative delay is passed negated, so -2 prints the
        // negative format with 2.
        Resources res = context.getResources();
        String circaStr = (showCirca) ? res.getString(R.string.haf_delay_circa) : "";
        if (delay >= 0) {
            return StringBuilderFactory.createBuilder(circaStr)
                    .append(res.getString(R.string.haf_delay_format_positive, delay))
                    .toString();
        } else {
            return StringBuilderFactory.createBuilder(circaStr)
                    .append(res.getString(R.string.haf_delay_format_negative, -delay)).toString();
        }
    }

    /**
     * Computes the color that is appropriate to use for a delay value. This can be used to display
     * delays for times with a colored foreground text.
     *
     * @param delayColor Optional override color value.
     * @param delay      The delay as number of minutes.
     *                   <ul>
     *                   <li>Positive values = delay.</li>
     *                   <li>Negative values = Ahead of schedule.</li>
     *                   <li>0 = On-time.</li>
     *                   </ul>
     * @param colorCode  type of color to be used, e.g. if used for connection extras, live map ...
     * @return The color that should be used for displaying the delay value. This might be the
     * override color if one is provided and of course any color that indicates that it is the
     * override color.
     */
    public int getDelayColor(final int delayColor, int delay, String colorCode) {
        // A non-zero override colour is returned unchanged and the delay is ignored.
        int color = delayColor;

        if (color == 0) {
            // No color defined yet, apply colorization based on delay value.
            Resources res = context.getResources();

            // Integer.MIN_VALUE marks "no real-time info". Only the existence of the "_unknown"
            // integer resource for this colour code matters; its value is never read.
            if (delay == Integer.MIN_VALUE) {
                // Case: No replacement color was provided and there is no realtime info
                int iUnknownRes = res.getIdentifier("haf_time_" + colorCode + "_unknown", "integer",
                        context.getPackageName());
                if (iUnknownRes != 0) {
                    color = ContextCompat.getColor(context, R.color.haf_connection_rt_unknown);
                } else {
                    color = ContextCompat.getColor(context, R.color.haf_connection_ontime);
                }
            } else {
                // getIdentifier returns 0 for a missing resource, and the defaults below then
                // apply.
                int iBeforeRes = res.getIdentifier("haf_time_" + colorCode + "_before", "integer",
                        context.getPackageName());
                int iInTimeRes = res.getIdentifier("haf_time_" + colorCode + "_intime", "integer",
                        context.getPackageName());
                int iTooLateRes = res.getIdentifier("haf_time_" + colorCode + "_toolate", "integer",
                        context.getPackageName());

                // Defaults are before -1, in time 0 and too late 1. So 1 or more is too late, 0 is
                // on time and -1 or less is early. With these defaults the "later" colour is never
                // reached.
                int beforeMinutes = iBeforeRes > 0 ? res.getInteger(iBeforeRes) : -1;
                int inTimeMinutes = iInTimeRes > 0 ? res.getInteger(iInTimeRes) : 0;
                int tooLateMinutes = iTooLateRes > 0 ? res.getInteger(iTooLateRes) : 1;

                // Too late is checked first, so it wins if the configured thresholds overlap. For
                // example, with intime 2 and toolate 5, a delay of 3 gets the "later" colour.
                if (delay >= tooLateMinutes) {
                    color = ContextCompat.getColor(context, R.color.haf_connection_toolate);
                } else if (delay > inTimeMinutes) {
                    color = ContextCompat.getColor(context, R.color.haf_connection_later);
                } else if (delay <= beforeMinutes) {
                    color = ContextCompat.getColor(context, R.color.haf_connection_before);
                } else {
                    color = ContextCompat.getColor(context, R.color.haf_connection_ontime);
                }
            }
        }

        return color;
    }

    /**
     * Uses the connection thresholds.
     */
    public int getDelayColor(final int delayColor, int delay) {
        return getDelayColor(delayColor, delay, DELAY_COLOR_CONNECTION);
    }

    /**
     * Gets the formatted departure/arrival times by concatenating the planed time and
     * the real time to the format 'hh:mm (hh:mm)' and colorizing it accoring to the minute value,
     * i.e. late and early times will be highlighted.
     *
     * @param plannedTime The planned time in format 'hhmm'
     * @param realTime    The real time in format 'hhmm'
     * @param circa       true if delays should start with a ~
     * @param canceled    true if the time is canceled; it is then struck through if cancelations
     *                    are shown
     * @param delayColor  An override color to use for displaying the real time. 0 if the color is
     *                    automatically computed based on how the real time compares to the planned
     *                    time.
     * @return The text and colors for displaying a time onn the time table.
     */
    public Spannable getFormattedTime(int plannedTime, int realTime, boolean circa,
                                      final boolean canceled, final int delayColor) {
        final SpannableStringBuilder sb = new SpannableStringBuilder();
        MainConfig.DelayTimeFormat localDelayedTimeFormat = delayedTimeFormat;

        //Kann passieren, wenn vorher keine Soll-Zeit > 0 vorhanden war (z.B. Streckenfreigabe) (-1)
        if (plannedTime < 0 && realTime >= 0) {
            // Without a planned time the real time is the only usable value, so it becomes the
            // main time and the delay is shown as the real-time icon.
            localDelayedTimeFormat = MainConfig.DelayTimeFormat.REAL_ICON;
        }

        // departure / arrival time
        final String actualTime;
        // The real time replaces the planned time only in REAL_ICON format; all other formats show
        // the planned time first.
        actualTime = StringUtils.getStopTime(context,
                localDelayedTimeFormat == MainConfig.DelayTimeFormat.REAL_ICON && realTime >= 0
                        ? realTime : plannedTime, true);
        sb.append(actualTime);
        // The time style covers only the main time, because it is applied before any delay text is
        // appended.
        sb.setSpan(new TextAppearanceSpan(context, timeTextStyleId), 0, sb.length(),
                Spanned.SPAN_PRIORITY);
        // real departure / arrival time
        if (canceled && showCancelation) {
            int color = ContextCompat.getColor(context, R.color.haf_connection_cancel);
            sb.setSpan(new ForegroundColorSpan(color), 0, sb.length(), 0);
            sb.setSpan(new StrikethroughSpan(), 0, sb.length(), 0);
        } else if (showDelay) {
            String delay;
            // In SCHEDULED_REAL the delay part is the real clock time; in the other formats it is
            // the signed minute difference.
            if (localDelayedTimeFormat == MainConfig.DelayTimeFormat.SCHEDULED_REAL) {
                //SOLL-IST
                delay = StringUtils.getStopTime(context, realTime, false);
            } else {
                delay = getDelayAsString(realTime, plannedTime, circa);
            }
            // An empty delay text (no real time) adds nothing, not even the line break.
            if (delay.length() > 0) {
                // The line break also comes before the real-time icon.
                if (!sameLineDelay) {
                    sb.append("\n");
                }

                // display delay as real time icon
                if (localDelayedTimeFormat == MainConfig.DelayTimeFormat.REAL_ICON) {
                    sb.append(createRtIcon(rtIconResId));
                } else {
                    // IST-SOLL or Verspaetung
                    if (sameLineDelay
                            && localDelayedTimeFormat == MainConfig.DelayTimeFormat.SCHEDULED_REAL) {
                        sb.append(" ");
                    }
                    sb.append(delay);

                    if (delayTextStyleId > 0) {
                        // The delay range is taken from the end of the builder, so it covers
                        // exactly the text just appended.
                        sb.setSpan(new TextAppearanceSpan(context, delayTextStyleId),
                                sb.length() - delay.length(), sb.length(), 0);
                    }
                    // The colour follows the minute difference even when the delay part is shown
                    // as a clock time.
                    int color = getDelayColor(delayColor,
                            ListIndexFinder.minutesBetween(realTime, plannedTime),
                            delayColorResource);
                    sb.setSpan(new ForegroundColorSpan(color), sb.length() - delay.length(),
                            sb.length(), 0);
                }
            }
        }
        return sb;
    }

    /**
     * Get delay information for kids mode.
     *
     * @param plannedTime The planned departure/arrival time.
     * @param realTime    The real time. -1 if there is no real-time info available, then no
     *                    value if displayed at all.
     * @param showCirca   Whether a delay should start with the circa text.
     * @param isLongText  Use a longer text for screenreader users.
     * @param delayColor  An optional color value to override the default colorization.
     * @return The delay information as Spannable.
     */
    public Spannable getFormattedKidsDelay(int plannedTime, final int realTime,
                                           final boolean showCirca,
                                           final boolean isLongText, final int delayColor) {
        // Returns an empty text unless both times are known.
        final SpannableStringBuilder sb = new SpannableStringBuilder();

        if (plannedTime >= 0 && realTime >= 0) {
            int countdown = ListIndexFinder.minutesBetween(realTime, plannedTime);

            String circaStr = showCirca ? context.getString(R.string.haf_delay_circa) : "";
            Resources res = context.getResources();

            // An on-time value never gets the circa prefix.
            if (countdown == 0) {
                sb.append(isLongText ? context.getString(R.string.haf_kids_delay_format_intime_long) :
                        context.getString(R.string.haf_kids_delay_format_intime_short));
            } else if (countdown > 0) {
                sb.append(circaStr);
                sb.append(isLongText ?
                        res.getQuantityString(
                                R.plurals.haf_kids_delay_format_positive_long, countdown,
                                countdown) :
                        context.getString(
                                R.string.haf_kids_delay_format_positive_short,
                                countdown)
                );
            } else {
                sb.append(circaStr);
                sb.append(isLongText ?
                        res.getQuantityString(R.plurals.haf_kids_delay_format_negative_long,
                                -countdown, -countdown) :
                        context.getString(
                                R.string.haf_kids_delay_format_negative_short,
                                -countdown)
                );
            }

            int color = getDelayColor(delayColor, countdown, DELAY_COLOR_CONNECTION);
            // The delay colour spans the whole text, including the circa prefix.
            sb.setSpan(new ForegroundColorSpan(color), 0, sb.length(), 0);
        }

        return sb;
    }

    /**
     * Without a planned time the real time is described as the scheduled time, and no delay is
     * described.
     */
    public String getTimeDescription(int plannedTime, int realTime) {

        String scheduled = StringUtils.getStopTime(context, plannedTime < 0 ? realTime : plannedTime, false);
        String real = plannedTime >= 0 ? StringUtils.getStopTime(context, realTime, false) :
                "";

        // The delay counts as 0 when either time is missing.
        int delay =
                plannedTime >= 0 && realTime >= 0 ? ListIndexFinder.minutesBetween(realTime, plannedTime)
                        : 0;
        if (real.isEmpty()) {
            return scheduled;
        }

        // REAL_ICON describes only the real time.
        if (delayedTimeFormat == MainConfig.DelayTimeFormat.REAL_ICON) {
            return context.getString(R.string.haf_descr_estimated_time, real);
        } else if (delay == 0 || delayedTimeFormat == MainConfig.DelayTimeFormat.SCHEDULED_DELAY) {
            String delayDescr;
            if (delay > 0) {
                delayDescr = context.getString(R.string.haf_descr_delay_positive,
                        StringUtils.formatDurationMinutes(context, delay,
                                StringUtils.DurationFormatType.LONG));
            } else if (delay < 0) {
                delayDescr = context.getString(R.string.haf_descr_delay_negative,
                        StringUtils.formatDurationMinutes(context, -delay,
                                StringUtils.DurationFormatType.LONG));
            } else {
                // The trailing space is part of the returned text.
                delayDescr = context.getString(R.string.haf_descr_in_time) + " ";
            }
            return context.getString(R.string.haf_descr_time_with_delay,
                    scheduled, delayDescr);
        } else if (delayedTimeFormat == MainConfig.DelayTimeFormat.SCHEDULED_REAL) {
            return context.getString(R.string.haf_descr_scheduled_estimated_time, scheduled, real);
        }
        // Any other format yields an empty description.
        return "";
    }

    /**
     * Mirrors getFormattedCountdown, using the same limit and fallback, so the spoken text matches
     * the displayed one.
     */
    public String getCountdownDescription(int plannedTime, int realTime) {
        if (plannedTime < 0 && realTime < 0) {
            return "";
        }
        int countdown = getCountDown(countdownReferenceDays, realTime >= 0 ? realTime : plannedTime);
        if (Math.abs(countdown) > MainConfig.getInstance().getInt(90, "MAX_COUNTDOWN_TIME")) {
            return getTimeDescription(plannedTime, realTime);
        }
        String countdownDesc = getCountdownText(countdown, realTime >= 0, true);

        // The real-time status phrase is appended only when a real time exists, matching the icon
        // in the visible countdown.
        return realTime >= 0 ? TextConcat.concat(countdownDesc, " ")
                .append(context.getString(R.string.haf_descr_stationtable_rt_icon_status))
                .toString() : countdownDesc;
    }
}
