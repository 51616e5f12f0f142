/*
 * Builds the text shown for one station-board entry: a single line of departure or arrival times
 * for the journeys in `journeys`, plus platform, direction, station and a spoken description of
 * the selected journey. Every getter reads the same shared state, which is `journeys`,
 * `selectedIndex`, the `departure` flag, `day` and `countdownMode`, so that state must be set
 * before any text is built. `buildJourneyList` lays out the rows through `buildJourneyRow`,
 * `getMessageIcons` and the attribute text, and it sets `hasMessages`. `buildDescription` calls
 * `buildJourneyList` itself, then reads `hasMessages` and resets it, so the flag carries from one
 * call to the other.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.StyleSpan;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.Stop;
import de.talnolor.utils.GeneralStationTableUtils;
import de.talnolor.utils.GraphicUtils;
import de.talnolor.utils.TalnolorTextUtils;
import de.talnolor.utils.ImageUtils;
import de.talnolor.utils.ProductGroupResourceProvider;
import de.talnolor.utils.RealtimeFormatter;
import de.talnolor.utils.StringUtils;

import java.util.ArrayList;

public class JourneyInfoFormatter {

    public final Context context;
    public final RealtimeFormatter realtimeFormatter;

    /**
     * Date that each journey is checked against in `buildJourneyRow`; a journey not on this day
     * gets an extra symbol.
     */
    public CalendarTime day;
    public ArrayList journeys = new ArrayList();
    /**
     * Chooses departure or arrival fields throughout: times, platforms, delay colours, station
     * wording and direction.
     */
    public boolean departure = true;
    public int maxIconHeight;
    public final int attributeIconHeight;
    public int selectedIndex;
    public CharSequence footerText;
    /**
     * Set to true while building the list whenever any journey has message icons; only
     * `buildDescription` clears it again.
     */
    public boolean hasMessages = false;
    public boolean highlighted;
    public boolean countdownMode;
    public boolean showFromTo;

    /**
     * Reads the icon sizes from resources once and sets up one shared realtime formatter that
     * shows cancellations and uses the station-board realtime icon.
     */
    public JourneyInfoFormatter(@NonNull Context context) {
        this.context = context;
        maxIconHeight = context.getResources().getDimensionPixelSize(R.dimen.haf_stationtable_prodicon_maxheight);
        attributeIconHeight = GeneralStationTableUtils.getAttributIconHeight(context);
        this.realtimeFormatter = new RealtimeFormatter(context);
        realtimeFormatter.setShowCancelation(true);
        realtimeFormatter.setRtIconResId(R.drawable.haf_rt_stboard);
    }

    public final boolean isDeparture() {
        return departure;
    }

    /**
     * Reconfigures the formatter only when the mode actually changes. Countdown uses the
     * icon-style delay format; leaving countdown restores the configured format and the
     * "stationtable" delay colour.
     */
    public final void setCountdownMode(boolean countdownMode) {
        if (this.countdownMode != countdownMode) {
            this.countdownMode = countdownMode;
            if (countdownMode) {
                realtimeFormatter.setDelayedTimeFormat(MainConfig.DelayTimeFormat.REAL_ICON);
            } else {
                realtimeFormatter.setDelayedTimeFormat(MainConfig.getInstance().getDelayedTimeFormat());
                realtimeFormatter.setDelayColorResource("stationtable");
            }
        }
    }

    public final boolean isHighlighted() {
        return highlighted;
    }

    public final Bitmap getDirectionIcon() {
        return GraphicUtils.toBitmapOrNull(ContextCompat.getDrawable(context, departure ? R.drawable.haf_ic_direction_to : R.drawable.haf_ic_direction_from));
    }

    public CharSequence getDirectionText() {
        ExtendedJourney journey = getSelectedJourney();
        if (journey == null) {
            return null;
        }
        return StringUtils.getJourneyDirection(context, journey, departure);
    }

    /**
     * Returns null when there is no selected journey or it has no first stop; otherwise it formats
     * the departure or arrival platform of that first stop.
     */
    public final String getPlatformText() {
        ExtendedJourney journey = getSelectedJourney();
        if (journey == null) {
            return null;
        }
        Stop firstStop = journey.getFirstStop();
        if (firstStop == null) {
            return null;
        }
        return StringUtils.formatPlatform(context, departure ? firstStop.getDeparturePlatform() : firstStop.getArrivalPlatform(), R.string.haf_descr_platform);
    }

    /**
     * Uses the changed-platform colour only when the selected journey's first stop reports a
     * platform change for the current direction; with no journey it uses the normal colour.
     */
    public final int getPlatformColor() {
        boolean hasPlatformChange = false;
        ExtendedJourney journey = getSelectedJourney();
        if (journey != null) {
            Stop firstStop = journey.getFirstStop();
            hasPlatformChange = departure ? firstStop.hasDeparturePlatformChange() : firstStop.hasArrivalPlatformChange();
        }
        return ContextCompat.getColor(context, hasPlatformChange ? R.color.haf_platform_changed : R.color.haf_text_normal);
    }

    /**
     * For example, with three journeys and `selectedIndex` 5 or -1, the result is
     * `journeys.get(0)`; with an empty list the result is null.
     */
    public final ExtendedJourney getSelectedJourney() {
        if (journeys.isEmpty()) {
            return null;
        }
        // Falls back to the first journey when the selected index is out of range
        boolean selectionValid = selectedIndex >= 0 && selectedIndex < journeys.size();
        return !selectionValid ? (ExtendedJourney) journeys.get(0) : (ExtendedJourney) journeys.get(selectedIndex);
    }

    /** Origin and destination of the selected journey, or null without one. */
    public final CharSequence getFromToText() {
        ExtendedJourney journey = getSelectedJourney();
        if (journey == null) {
            return null;
        }
        return journey.getOrigin() + " " + context.getString(R.string.haf_arrow_right) + " " + journey.getDestination();
    }

    /**
     * Inserts the first stop's location name into the departure-station or arrival-station string.
     */
    public final String getStationDescription() {
        ExtendedJourney journey = getSelectedJourney();
        if (journey == null) {
            return null;
        }
        String name = journey.getFirstStop().getLocation().getName();
        return context.getResources().getString(departure ? R.string.haf_descr_departure_station : R.string.haf_descr_arrival_station, name);
    }

    public final boolean isCountdownMode() {
        return countdownMode;
    }

    /**
     * Appends the journeys in list order, with five spaces before every entry except the first,
     * until one no longer fits. With a null paint there is no width limit and every journey is
     * added.
     */
    public final SpannableStringBuilder buildJourneyList(TextPaint paint, int maxWidth) {
        SpannableStringBuilder leftText = new SpannableStringBuilder();
        int currentWidth = 0;
        for (int index = 0; index < journeys.size(); index++) {
            SpannableStringBuilder currentText = new SpannableStringBuilder();
            if (index != 0) {
                currentText.append("     ");
            }
            ExtendedJourney journey = (ExtendedJourney) journeys.get(index);
            ArrayList drawablesList = getMessageIcons(journey);
            currentText.append(TalnolorTextUtils.getTextWithImages(buildJourneyRow(journey, index), drawablesList));
            if (drawablesList.size() != 0) {
                hasMessages = true;
            }
            CharSequence attribute = GeneralStationTableUtils.getAttributes(journey, context, attributeIconHeight);
            if (attribute != null) {
                currentText.append(attribute);
            }
            if (paint != null) {
                // Stop adding journeys once the text no longer fits into the available width
                float width = Layout.getDesiredWidth(currentText, paint) + currentWidth;
                if (width <= maxWidth) {
                    // The running width is truncated to an int, so the fractional part of each
                    // entry is dropped from the total.
                    currentWidth = (int) width;
                    leftText.append(currentText);
                } else {
                    return leftText;
                }
            } else {
                leftText.append(currentText);
            }
        }
        return leftText;
    }

    /**
     * Returns the formatted time of one journey's first stop, as a countdown or a clock time
     * depending on `countdownMode`. It is bold when `index` is the valid selected index, and the
     * not-on-day symbol follows when the journey is not on `day`.
     */
    public final SpannableStringBuilder buildJourneyRow(ExtendedJourney journey, int index) {
        Stop firstStop = journey.getFirstStop();

        int scheduledTime = (departure) ? firstStop.getDepartureTime() : firstStop.getArrivalTime();
        int realtimeTime = (departure) ? firstStop.getRtDepartureTime() : firstStop.getRtArrivalTime();
        boolean isApproxDelay = (departure) ? firstStop.hasDepartureApproxDelay() : firstStop.hasArrivalApproxDelay();
        boolean isCancelled = (departure) ? firstStop.isDepartureCanceled() : firstStop.isArrivalCanceled();
        int delayColor = (departure) ? firstStop.getDepartureDelayColor() : firstStop.getArrivalDelayColor();
        // The countdown is measured relative to the journey's own start day, so this reference is
        // set again for every row before formatting.
        realtimeFormatter.setCountdownReferenceDays(journey.getStartTime().getDaysSince1979());

        Spannable formattedTime = isCountdownMode() ?
                realtimeFormatter.getFormattedCountdown(scheduledTime, realtimeTime, isApproxDelay, isCancelled, delayColor)
                : realtimeFormatter.getFormattedTime(scheduledTime, realtimeTime, isApproxDelay, isCancelled, delayColor);

        boolean selectionValid = selectedIndex >= 0 && selectedIndex < journeys.size();
        SpannableStringBuilder finalString = new SpannableStringBuilder(formattedTime);
        if (selectionValid && index == selectedIndex) {
            finalString.setSpan(new StyleSpan(Typeface.BOLD), 0, finalString.length(), 0);
        }
        if (!GeneralStationTableUtils.isOnDay(journey, day, departure)) {
            finalString.append(GeneralStationTableUtils.getIsNotOnDaySymbol(context));
        } else {
            finalString.append("");
        }
        return finalString;
    }

    /**
     * Loads the messages for the journey's first stop from the mapping container named by
     * `getInfoName()` and turns each one into an icon.
     */
    public final ArrayList getMessageIcons(final ExtendedJourney journey) {
        final MessageListProvider messageListProvider = new MessageListProvider(MessageMappingLoader.getInstance(context).getContainer(getInfoName()));
        ArrayList messages = messageListProvider.load(journey.getFirstStop());
        ArrayList drawablesList = new ArrayList(messages.size());
        for (Object message : messages) {
            drawablesList.add(ImageUtils.getMessageIconByType(context, (MessageEntry) message));
        }
        for (Object drawable : drawablesList) {
            ((Drawable) drawable).setBounds(0, 0, attributeIconHeight, attributeIconHeight);
        }

        return drawablesList;
    }

    /**
     * Returns null when no journey is selected. Otherwise it fills a resource template with the
     * product group, line and direction, platform, station, the word for departures or arrivals,
     * and the full time list. Cancellation text, `footerText` and a messages note follow when they
     * apply.
     */
    public final SpannableStringBuilder buildDescription() {
        final String minuteHiddenDescription = context.getString(R.string.haf_format_stationlist_minuten);
        String minuteDescription = context.getString(R.string.haf_descr_stationlist_minuten);

        // The translated minute word is padded with a space on each side so that it stays separate
        // from the numbers when substituted below.
        StringBuilder minuteStringBuilder = StringBuilderFactory.createBuilder(" ");
        minuteStringBuilder.append(minuteDescription);
        minuteStringBuilder.append(" ");
        final String translatedMinuteText = minuteStringBuilder.toString();

        ExtendedJourney journey = getSelectedJourney();
        if (journey == null) {
            return null;
        }
        Stop firstStop = journey.getFirstStop();
        String productName = "";
        ProductGroupResourceProvider prodProvider = new ProductGroupResourceProvider(context, R.array.haf_prodgroups_default, journey.getFirstStop().getLocation());
        // A group matches when its mask covers every bit of the product class, for example class
        // 0b0100 with mask 0b0110. The icon's long text must also be non-empty. A later matching
        // group overwrites an earlier one.
        for (int i = 0; i < prodProvider.getGroupCount(); i++) {
            if ((journey.getProductClass() & prodProvider.getGroupMask(i)) == journey.getProductClass() && journey.getIcon().getLongText() != null && journey.getIcon().getLongText().length() > 0) {
                productName = prodProvider.getGroupName(i);
            }
        }

        StringBuilder builder = new StringBuilder();
        builder.append(PushTextUtils.splitCamelCase(journey.getName())).append(" ").append(context.getString(departure ? R.string.haf_descr_arrow_right : R.string.haf_descr_arrow_left)).append(" ").append(departure ? journey.getDestination() : journey.getOrigin());
        String product = builder.toString();

        String cleanedPlatform = TextUtils.isEmpty(getPlatformText()) ? "" : StringUtils.getPlatformDescription(context, firstStop, departure) + " ";
        // A platform change in either direction is announced, whatever the value of `departure`.
        String changedPlatform = firstStop.hasArrivalPlatformChange() || firstStop.hasDeparturePlatformChange() ? context.getString(R.string.haf_descr_conn_connection_platform_changed) : "";

        String platformInformation = TextConcat.concat(cleanedPlatform + " ", changedPlatform).append(" ").toString();
        String station = getStationDescription();
        String departureOrArrival = context.getString(departure ? R.string.haf_descr_stationlist_departures : R.string.haf_descr_stationlist_arrivals);
        // Builds the list with no width limit. This also sets `hasMessages`, which is read a few
        // lines later.
        String departOrArrivals = buildJourneyList(null, 0).toString();
        // `replaceAll` treats the hidden minute string as a regular expression.
        departOrArrivals = departOrArrivals.replaceAll(minuteHiddenDescription, translatedMinuteText);

        String entryDescription = this.context.getResources().getString(R.string.haf_descr_stationtable_product_entry, productName, product, platformInformation, station, departureOrArrival, departOrArrivals);

        SpannableStringBuilder fullDescription = new SpannableStringBuilder(entryDescription);

        if (firstStop.isDepartureCanceled() || firstStop.isArrivalCanceled()) {
            fullDescription.append(context.getString(R.string.haf_descr_conn_connection_canceled));
        }
        if (footerText != null) {
            fullDescription.append(footerText);
        }
        // The flag is cleared here so that the messages note is added only once for the list that
        // was just built.
        if (hasMessages) {
            fullDescription.append(context.getString(R.string.haf_descr_messaging_compact));
            hasMessages = false;
        }
        return fullDescription;
    }

    /**
     * No line limit and a null ellipsize mean the text is never shortened; both methods can be
     * overridden because they are not final.
     */
    public int getMaxLines() {
        return Integer.MAX_VALUE;
    }

    public TextUtils.TruncateAt getEllipsize() {
        return null;
    }

    /**
     * Key used to choose the message mapping container in `getMessageIcons`.
     */
    public String getInfoName() {
        return "StationBoardJourneyInfo";
    }
}
