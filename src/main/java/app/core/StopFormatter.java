package app.core;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Pair;

import de.talnolor.android.R;
import de.talnolor.data.Journey;
import de.talnolor.data.Platform;
import de.talnolor.data.Product;
import de.talnolor.data.Stop;
import de.talnolor.utils.ProductResourceProvider;
import de.talnolor.utils.RealtimeFormatter;
import de.talnolor.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This class creates the texts and product icons
 * shown for a stop of the kids navigation
 */
public final class StopFormatter implements Marker4 {

    public Context context;
    public RealtimeFormatter realtimeFormatter;

    public StopFormatter(Context context) {
        this.context = context;
        realtimeFormatter = new RealtimeFormatter(context);
    }

    /**
     * Retrieves all info from a journey for a specific stop and writes it into a SpannableStringBuilder.
     * If there are alternatives on the given stop they will be listed as well.
     *
     * @param journey    the journey the user is currently on
     * @param showPlatform describes if the platform will be shown or not
     * @return A SpannableStringBuilder with the departure times of the journey and its alternatives
     */
    public SpannableStringBuilder buildAlternatives(JourneyWithLegs journey, boolean showPlatform) {
        // A null journey yields an empty builder.
        SpannableStringBuilder alternativesStringBuilder = new SpannableStringBuilder();

        if (journey != null) {

            // The alternatives arraylist to show the different products & times
            ArrayList<Pair<Journey, Stop>> alternatives = getAlternatives(journey);

            // The spannableStringBuilder for the times
            SpannableStringBuilder times = new SpannableStringBuilder();

            // The first alternative that has not departed yet, otherwise the first one
            int firstAlternativeIndex = 0;
            // Finds the first alternative whose realtime departure is at or after now. If all have
            // departed, the index stays 0 and the first one is highlighted.
            for (int i = 0; i < alternatives.size(); i++) {
                Stop stop = alternatives.get(i).second;

                int depTime = ListIndexFinder.getRealtimeTime(stop, true);
                // Every alternative's time is combined with the day of the current journey's date.
                CalendarTime depCalendarTime = new CalendarTime(journey.getPlatformInfo().getDaysSince1979(), depTime);
                if (CalendarTime.isAtOrAfterNow(depCalendarTime)) {
                    firstAlternativeIndex = i;
                    break;
                }
            }

            for (int i = 0; i < alternatives.size(); i++) {
                // The divider goes between times, never before the first.
                if (times.length() > 0) {
                    times.append(context.getString(R.string.haf_frequency_alternative_divider));
                }

                Stop alternative = alternatives.get(i).second;

                // Get the necessary values from the alternative which will be rendered by the realtime formatter
                int depScheduledTime = alternative.getDepartureTime();
                int depRealTime = alternative.getRtDepartureTime();
                boolean depDelayUnknown = alternative.hasDepartureApproxDelay();
                boolean cancelled = alternative.isDepartureCanceled();

                // The countdown reference is the journey's day, the same value for every
                // alternative.
                realtimeFormatter.setCountdownReferenceDays(journey.getPlatformInfo().getDaysSince1979());
                Spannable time = realtimeFormatter.getFormattedTime(depScheduledTime, depRealTime, depDelayUnknown, cancelled, alternative.getDepartureDelayColor());

                // Bold marks the alternative the highlighted header and platform refer to.
                if (i == firstAlternativeIndex) {
                    time.setSpan(new StyleSpan(Typeface.BOLD), 0, time.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }


                times.append(time);
            }

            if (times.length() > 0) {
                // The header names the journey of the highlighted alternative, followed by all
                // times.
                alternativesStringBuilder.append(context.getString(R.string.haf_kids_navigate_enter_station_additional_text_line_1, alternatives.get(firstAlternativeIndex).first.getName()));

                alternativesStringBuilder.append(times);

                if (showPlatform) {
                    // Third line - platform preview
                    Platform platform = alternatives.get(firstAlternativeIndex).second.getDeparturePlatform();
                    Spanned platformText = null;
                    if (platform != null) {
                        String platformType = StringUtils.getLongIdForPlatform(platform, context);
                        // Without a long platform id the raw platform text is shown. Otherwise it
                        // is formatted together with the type. Both are parsed as HTML.
                        if (platformType == null) {
                            platformText = Html.fromHtml(platform.getText());
                        } else {
                            String stringFormattedText = context.getString(R.string.haf_kids_navigate_enter_station_additional_text_line_3, platformType, platform.getText());
                            platformText = Html.fromHtml(stringFormattedText);
                        }
                    }
                    if (platformText != null) {
                        alternativesStringBuilder.append('\n');
                        alternativesStringBuilder.append(platformText);
                    }

                }
            }
        }

        return alternativesStringBuilder;
    }

    /**
     * Returns a SpannableStringBuilder with the correct product icons inside
     *
     * @param journey current journey the user is supposed to be in
     * @return SpannableStringBuilder with all the product icons inside
     */
    public SpannableStringBuilder buildProductIcons(JourneyWithLegs journey) {
        SpannableStringBuilder productsSpannableStringBuilder = new SpannableStringBuilder();

        // Unlike buildAlternatives, this needs a non-null journey.
        JourneySource frequency = journey.getFrequency();
        if (frequency != null && frequency.getJourneys() != null) {
            List<Journey> alternatives = frequency.getJourneys();
            ArrayList<String> allIcons = new ArrayList<>();
            // The journey's own label is seeded so matching alternatives are skipped and the
            // journey itself gets no badge. For example, a journey S1 with alternatives S1, S2, S2
            // yields one S2 badge.
            allIcons.add(journey.getIcon().getLongText());

            // Each alternative Journey is treated as a Product.
            for (Product product : alternatives) {
                if (!allIcons.contains(product.getIcon().getLongText())) {
                    allIcons.add(product.getIcon().getLongText());

                    // Badges are separated by a single space.
                    if (productsSpannableStringBuilder.length() > 0) {
                        productsSpannableStringBuilder.append(" ");
                    }

                    ProductResourceProvider resourceProvider = new ProductResourceProvider(context, product);
                    String signetText = product.getIcon().getLongText();
                    SignetDrawer.SignetConfig signet = new SignetDrawer.SignetConfig(context);
                    signet.setColors(resourceProvider.getBackgroundColor(), resourceProvider.getForegroundColor(), resourceProvider.getBorderColor());
                    signet.iconName = resourceProvider.getBackgroundResourceKey();
                    signet.boldText = AppConfig.getInstance().getBoolean("PRODUCT_SIGNETS_BOLD_TEXT", false);
                    signet.setMargins(0, context.getResources().getDimensionPixelSize(R.dimen.haf_mini),
                            0, context.getResources().getDimensionPixelSize(R.dimen.haf_mini));

                    BadgeSpan badge = new BadgeSpan(context, signet, null);

                    // The badge spans exactly the label. EXCLUSIVE_EXCLUSIVE keeps later appends
                    // outside the span.
                    int badgeIndex = productsSpannableStringBuilder.length();
                    productsSpannableStringBuilder.append(signetText);
                    productsSpannableStringBuilder.setSpan(badge, badgeIndex, productsSpannableStringBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return productsSpannableStringBuilder;
    }


    /**
     * Returns the instruction for the given journey
     *
     * @param journey current journey the user is supposed to be in
     * @return String - the instruction text containing the journey name
     */
    public String buildInstruction(JourneyWithLegs journey) {

        // The journey must be non-null.
        String stringFormattedInstruction = context.getString(R.string.haf_kids_navigate_enter_station_instruction, journey.getName());

        return stringFormattedInstruction;
    }

    /**
     * Returns a spannableStringBuilder with all the needed information for the platform included
     *
     * @param journey current journey the user is supposed to be in
     * @return SpannableStringBuilder with all relevant info of the next platform to be used inside
     */
    public SpannableStringBuilder buildPlatformText(JourneyWithLegs journey) {
        SpannableStringBuilder platformSpannableStringBuilder = new SpannableStringBuilder();

        // The alternatives arraylist to show the different products & times
        ArrayList<Pair<Journey, Stop>> allAlternatives = getAlternatives(journey);

        // This is the same scan as in buildAlternatives. endIndex stays 0 when nothing is
        // upcoming.
        int endIndex = 0;
        for (int i = 0; i < allAlternatives.size(); i++) {
            Stop stop = allAlternatives.get(i).second;

            int depTime = ListIndexFinder.getRealtimeTime(stop, true);
            CalendarTime depCalendarTime = new CalendarTime(journey.getPlatformInfo().getDaysSince1979(), depTime);
            if (CalendarTime.isAtOrAfterNow(depCalendarTime)) {
                endIndex = i;
                break;
            }
        }

        // This is false only for an empty list, which happens only for a null journey. An empty
        // builder is then returned.
        if (endIndex < allAlternatives.size()) {
            // Platform preview
            Platform platform = allAlternatives.get(endIndex).second.getDeparturePlatform();
            Spanned platformText = null;
            if (platform != null) {
                String platformType = StringUtils.getLongIdForPlatform(platform, context);
                if (platformType == null) {
                    platformText = Html.fromHtml(platform.getText());
                } else {
                    String stringFormattedText = context.getString(R.string.haf_kids_navigate_enter_station_additional_text_line_3, platformType, platform.getText());
                    platformText = Html.fromHtml(stringFormattedText);
                }
            }
            if (platformText != null) {
                platformSpannableStringBuilder.append(platformText);
            }

        }

        return platformSpannableStringBuilder;

    }

    /**
     * The first pair is the journey with its to-stop. Each later pair is an alternative with its
     * first stop.
     */
    public static ArrayList<Pair<Journey, Stop>> getAlternatives(JourneyWithLegs journey) {
        ArrayList<Pair<Journey, Stop>> alternatives = new ArrayList<>();

        if (journey != null) {
            // Add the current journey to alternatives list
            Stop firstStopJourney = journey.getToStop();
            alternatives.add(new Pair<>(journey, firstStopJourney));

            // Add possible alternatives to alternatives list
            JourneySource frequency = journey.getFrequency();
            // Without a frequency or its journeys, the list holds only the journey itself.
            if (frequency != null && frequency.getJourneys() != null) {
                List<Journey> posAlt = frequency.getJourneys();
                Journey alternative;

                for (int i = 0; i < posAlt.size(); i++) {
                    alternative = posAlt.get(i);
                    StopList alternativeLeg = alternative.getAllStops();

                    // Skip alternatives that have no usable stops
                    if (alternativeLeg == null || alternativeLeg.getChangeCount() == 0) {
                        continue;
                    }

                    // Get the first Stop of every Product and place it in the alternatives list for later usage
                    Stop fromStop = alternativeLeg.getStop(0);
                    alternatives.add(new Pair<>(alternative, fromStop));
                }
            }
        }

        return alternatives;
    }
}
