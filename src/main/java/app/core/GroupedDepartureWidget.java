/*
 * Fills the grouped departure row of an app widget's RemoteViews from a list of journeys. A
 * JourneyInfoFormatter set up for departures supplies the description, direction, platform and
 * per-journey time text. Its selected journey, the next best time entry, decides the product icon
 * and the signet bitmap. Time rows are then appended one by one, each with its realtime, message
 * and attribute icons, while DepartureTimeMeasurer adds up their widths. The first row that would
 * reach the available width ends the loop.
 */
package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.Stop;
import de.talnolor.utils.AppUtils;
import de.talnolor.utils.GeneralStationTableUtils;
import de.talnolor.utils.GraphicUtils;
import de.talnolor.utils.ProductResourceProvider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;

/**
 * Manages the layout and population of grouped view in departure widget.
 */
public final class GroupedDepartureWidget extends StubBase {

    public final Context context;
    /**
     * Measures a time row's text plus icons in pixels, so rows stop being added once the widget
     * width is used up.
     */
    public final DepartureTimeMeasurer layouter;

    public GroupedDepartureWidget(Context context) {
        this.context = context;
        layouter = new DepartureTimeMeasurer();
    }

    /**
     * Populate grouped departure widget view
     *
     * @param views               RemoteViews for widget to populate
     * @param productList         List of journeys to be shown on widget
     * @param totalAvailableWidth Total width available for drawing journey times
     */
    public final void populate(RemoteViews views, LinkedList productList, int totalAvailableWidth) {
        JourneyInfoFormatter journeyEndpointTitle = new JourneyInfoFormatter(context);
        journeyEndpointTitle.departure = true;
        // Countdown mode is read from the app configuration, with false as the default; when set,
        // it also forces the realtime icon below.
        journeyEndpointTitle.setCountdownMode(MainConfig.instance.getBoolean("WIDGET_NEARBY_DEPARTURES_COUNTDOWN_DEPARTURES", false));
        // The selected index picks the journey used for the product icon and the signet below.
        journeyEndpointTitle.selectedIndex = GeneralStationTableUtils.getNextBestTimeEntry(productList, true);
        journeyEndpointTitle.day = new CalendarTime();
        journeyEndpointTitle.showFromTo = false;
        // The formatter works on its own ArrayList copy of the journeys.
        journeyEndpointTitle.journeys = new ArrayList<>(productList);

        views.setContentDescription(R.id.widget_departure_grouped, journeyEndpointTitle.buildDescription());

        // Render the product signet into a bitmap
        ExtendedJourney signetJourney = journeyEndpointTitle.getSelectedJourney();
        SignetDrawer.SignetConfig style;
        // With no selected journey the style stays null, and so does the signet text below.
        if (signetJourney == null) {
            style = null;
        } else {
            ProductResourceProvider provider = new ProductResourceProvider(journeyEndpointTitle.context, signetJourney);
            style = new SignetDrawer.SignetConfig(journeyEndpointTitle.context)
                    .setColors(provider.getBackgroundColor(), provider.getForegroundColor(), provider.getBorderColor());
            style.iconName = provider.getBackgroundResourceKey();
        }
        ExtendedJourney product = journeyEndpointTitle.getSelectedJourney();
        String signetText;
        if (product == null) {
            signetText = null;
        } else {
            signetText = product.getIcon().getLongText();
        }
        SignetDrawer renderer = new SignetDrawer(context, style);
        int signetWidth = signetText == null ? 0 : Math.round(renderer.measureText(signetText, 0, signetText.length()));
        int signetHeight = Math.round(renderer.getTotalHeight());
        RectF bounds = new RectF(0.0F, 0.0F, signetWidth, signetHeight);
        Bitmap signetBitmap = null;
        // A missing signet text gives width 0, and createBitmap rejects a zero width or height, so
        // the bitmap is drawn only when both are positive; otherwise the image is cleared with
        // null.
        if (signetWidth > 0 && signetHeight > 0) {
            signetBitmap = Bitmap.createBitmap(signetWidth, signetHeight, Bitmap.Config.ARGB_8888);
            renderer.draw(new Canvas(signetBitmap), signetText, bounds);
        }
        // The product icon below is requested at this height, so it matches the signet.
        journeyEndpointTitle.maxIconHeight = signetHeight;

        ExtendedJourney productJourney = journeyEndpointTitle.getSelectedJourney();
        views.setImageViewBitmap(R.id.widget_departure_grouped_product,
                productJourney != null ? new ProductResourceProvider(journeyEndpointTitle.context, productJourney).getBitmap(journeyEndpointTitle.maxIconHeight) : null);
        views.setImageViewBitmap(R.id.widget_departure_grouped_signet, signetBitmap);
        views.setImageViewBitmap(R.id.widget_departure_grouped_arrow, journeyEndpointTitle.getDirectionIcon());

        views.setCharSequence(R.id.widget_departure_grouped_direction, "setText", journeyEndpointTitle.getDirectionText());

        // TextUtils.isEmpty treats null like an empty string, so a missing platform hides the view
        // instead of showing blank text.
        if (TextUtils.isEmpty(journeyEndpointTitle.getPlatformText())) {
            views.setViewVisibility(R.id.widget_departure_grouped_platform, View.GONE);
        } else {
            views.setViewVisibility(R.id.widget_departure_grouped_platform, View.VISIBLE);
            views.setCharSequence(R.id.widget_departure_grouped_platform, "setText", journeyEndpointTitle.getPlatformText());
            views.setTextColor(R.id.widget_departure_grouped_platform, journeyEndpointTitle.getPlatformColor());
        }

        // RemoteViews.addView appends, so the holder is emptied first; otherwise rows from an
        // earlier fill of the same views would stay.
        views.removeAllViews(R.id.widget_departure_grouped_time_holder);

        // Running total of row widths in pixels, compared with totalAvailableWidth after each row.
        int usedWidth = 0;

        for (int i = 0; i < productList.size(); i++) {
            ExtendedJourney journey = (ExtendedJourney) productList.get(i);
            ArrayList<Bitmap> bitmaps = new ArrayList<>();
            // Realtime icon is shown when realtime data exists and the icon is forced or configured
            ExtendedJourney rtJourney = journey;
            int realtimeIcon;
            if (rtJourney != null) {
                Stop stop = rtJourney.getFirstStop();
                // A realtime time of 0 or more means realtime data exists. With it, the icon is
                // shown in countdown mode or when the delayed time format is REAL_ICON, and
                // otherwise not.
                if ((journeyEndpointTitle.departure ? stop.getRtDepartureTime() : stop.getRtArrivalTime()) >= 0) {
                    if (journeyEndpointTitle.countdownMode) {
                        realtimeIcon = R.drawable.haf_rt_stboard;
                    } else if (MainConfig.instance.getDelayedTimeFormat() == MainConfig.DelayTimeFormat.REAL_ICON) {
                        realtimeIcon = R.drawable.haf_rt_stboard;
                    } else {
                        realtimeIcon = 0;
                    }
                } else {
                    realtimeIcon = 0;
                }
            } else {
                realtimeIcon = 0;
            }
            if (realtimeIcon != 0) {
                Resources resources = context.getResources();
                ExtendedJourney rtIconJourney = journey;
                int realtimeIconRes;
                // The same test is repeated to pick the resource to decode.
                if (rtIconJourney != null) {
                    Stop stop = rtIconJourney.getFirstStop();
                    if ((journeyEndpointTitle.departure ? stop.getRtDepartureTime() : stop.getRtArrivalTime()) >= 0) {
                        if (journeyEndpointTitle.countdownMode) {
                            realtimeIconRes = R.drawable.haf_rt_stboard;
                        } else if (MainConfig.instance.getDelayedTimeFormat() == MainConfig.DelayTimeFormat.REAL_ICON) {
                            realtimeIconRes = R.drawable.haf_rt_stboard;
                        } else {
                            realtimeIconRes = 0;
                        }
                    } else {
                        realtimeIconRes = 0;
                    }
                } else {
                    realtimeIconRes = 0;
                }
                bitmaps.add(BitmapFactory.decodeResource(resources, realtimeIconRes));
            }
            // Icons in a row are ordered as the realtime icon, then message icons, then attribute
            // icons.
            bitmaps.addAll(GraphicUtils.toBitmaps(journeyEndpointTitle.getMessageIcons(journey)));
            ExtendedJourney attributeJourney = journey;
            bitmaps.addAll(GraphicUtils.toBitmaps(attributeJourney == null ? Collections.emptyList()
                    : GeneralStationTableUtils.getAttributeDrawables(attributeJourney, journeyEndpointTitle.context, journeyEndpointTitle.attributeIconHeight)));
            SpannableStringBuilder time = journeyEndpointTitle.buildJourneyRow(journey, i);
            try {
                // If measuring throws, the row is counted as 70 dp wide so the loop can still end.
                usedWidth += layouter.measureWidth(context, time, bitmaps);
            } catch (Exception ex) {
                usedWidth = AppUtils.dpToPx(context, 70.0F) + usedWidth;
            }
            // Example: with 300 px available and rows of 120 px, the totals 120 and 240 add two
            // rows, and 360 stops the loop, so the third row and all later ones are left out; a
            // row that reaches the width exactly is dropped too.
            if (usedWidth >= totalAvailableWidth) {
                break;
            }
            // Each time row is its own RemoteViews, with one nested RemoteViews per icon added to
            // its image holder.
            RemoteViews timeView = new RemoteViews(context.getPackageName(), R.layout.haf_widget_departure_grouped_time_view);
            timeView.setCharSequence(R.id.widget_departure_grouped_time_view_text, "setText", time);
            timeView.removeAllViews(R.id.widget_departure_grouped_time_view_image_holder);
            for (Bitmap bitmap : bitmaps) {
                RemoteViews imageView = new RemoteViews(context.getPackageName(),
                        R.layout.haf_widget_departure_grouped_time_view_image);
                imageView.setImageViewBitmap(R.id.widget_departure_grouped_time_view_image_holder_image, bitmap);
                timeView.addView(R.id.widget_departure_grouped_time_view_image_holder, imageView);
            }
            views.addView(R.id.widget_departure_grouped_time_holder, timeView);
        }
        // The from/to line is shown only when the formatter's showFromTo flag is set at this
        // point.
        if (journeyEndpointTitle.showFromTo) {
            views.setViewVisibility(R.id.widget_departure_grouped_from_to_text, View.VISIBLE);
            views.setCharSequence(R.id.widget_departure_grouped_from_to_text, "setText", journeyEndpointTitle.getFromToText());
        } else {
            views.setViewVisibility(R.id.widget_departure_grouped_from_to_text, View.GONE);
        }
    }
}
