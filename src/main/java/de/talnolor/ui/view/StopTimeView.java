package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Layout;
import android.text.Spannable;
import android.text.StaticLayout;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.core.StopDescription;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.Stop;
import de.talnolor.utils.RealtimeFormatter;
import de.talnolor.utils.RealtimeFormatterFactory;

/**
 * A TextView displaying the time of an arrival or departure.
 * Is able to get formatted strings with just a Stop-object.
 */
public class StopTimeView extends AppCompatTextView {

    /**
     * Set only from attributes in readAttributes. A view built with the Context-only constructor
     * keeps it null until assigned, so setCountdownMode and setUpdate need it set first.
     */
    public RealtimeFormatter formatter;
    public boolean departure;
    public boolean countdownMode;
    public StopDescription model;
    public WrapContentMode wrapMode = WrapContentMode.NORMAL;
    /**
     * Widest text seen when wrapping. Zero or below means it must be measured again on the next
     * onMeasure.
     */
    public int cachedWidth;
    public boolean contentDescriptionDisabled;
    /**
     * True while readAttributes runs. It keeps refresh from measuring before the formatter is
     * assigned.
     */
    public boolean parsingAttributes;

    public StopTimeView(Context context) {
        super(context);
    }

    public StopTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(attrs);
    }

    public StopTimeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(attrs);
    }

    /**
     * Forces all future calls of setStop() and setDeparture() to use the given countdown
     * mode.
     *
     * @param enabled Whether to enable countdown mode.
     */
    public void setCountdownMode(boolean enabled, int countdownReferenceDays) {
        // The reference days change only when enabling. Disabling keeps the formatter's last
        // value.
        this.countdownMode = enabled;
        if (enabled) {
            formatter.setCountdownReferenceDays(countdownReferenceDays);
        }

        refresh();
    }

    /**
     * Refreshes the current view with a new departure or arrival mode.
     *
     * @param departure True if this view should show the departure time, false otherwise.
     */
    public void setDeparture(boolean departure) {
        this.departure = departure;

        refresh();
    }

    /**
     * Refreshes the current view with a new stop time until now updating its model description.
     * Note that you can only switch between departure and arrival times after a model was once
     * applied via {@link #setUpdate(StopTimeUpdate)} or
     * {@link #setStop(Stop, boolean)}.
     */
    public void setStop(Stop stop) {
        // Keeps the current departure flag, so the new stop is shown in whatever mode was set
        // before.
        model = new StopDescription(getContext(), stop, formatter);
        refresh();
    }

    /**
     * Refreshes the current view with a new stop time until now updating its model description.
     * Note that you can only switch between departure and arrival times after a model was once
     * applied via {@link #setUpdate(StopTimeUpdate)} or
     * {@link #setStop(Stop, boolean)}.
     */
    public void setStop(StopDescription model, boolean departure) {
        this.model = model;
        // A model that brings its own formatter keeps it. Only a missing one is filled with this
        // view's formatter.
        if (model.formatter == null) {
            model.formatter = formatter;
        }
        this.departure = departure;

        refresh();
    }

    /**
     * Refreshes the current view with a new stop time until now updating its model description.
     */
    public void setStop(Stop stop, boolean departure) {
        model = new StopDescription(getContext(), stop, formatter);
        this.departure = departure;

        refresh();
    }

    /**
     * Refreshes the current view with a new stop update until now updating its model description.
     */
    public void setUpdate(final StopTimeUpdate update) {
        // A null update is ignored entirely: model, flags and text stay as they were.
        if (update == null) {
            return;
        }

        model = new StopDescription(getContext(), update.stop, formatter);
        departure = update.departure;
        // Countdown mode, reference days and delay colour source all come from the update. Values
        // set earlier through setCountdownMode are replaced.
        countdownMode = update.countdown;
        formatter.setCountdownReferenceDays(update.referenceDays);
        formatter.setDelayColorResource(update.sourceKey);

        refresh();
    }

    /**
     * Sets the way this view decides on its desired width if it has to wrap its contents.
     * If you have a {@link android.widget.LinearLayout} with multiple densely-packed times,
     * you want them all to have the same width, so setting this to
     * {@link WrapContentMode#MAX_REAL_TIME} is very useful.
     *
     * @param mode The new wrap content mode.
     */
    public void setWrapContentWidth(WrapContentMode mode) {
        wrapMode = mode;
        refresh();
    }

    public final void readAttributes(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }

        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs,
                R.styleable.StopTimeView, 0, 0);
        try {
            parsingAttributes = true;
            // Attribute values must match a WrapContentMode code. Any other value throws after the
            // loop, and 0 (NORMAL) is the default.
            int rawWrapMode = a.getInteger(R.styleable.StopTimeView_wrapContentWidth, 0);
            for (WrapContentMode mode : WrapContentMode.values()) {
                if (mode.code == rawWrapMode) {
                    // This refresh runs before the formatter is assigned. It only returns early
                    // while model is still null.
                    setWrapContentWidth(mode);

                    formatter = RealtimeFormatterFactory.getRealTimeFormatterForStopView(getContext(), a);
                    contentDescriptionDisabled = a.getBoolean(R.styleable.StopTimeView_contentDescriptionDisabled, false);

                    parsingAttributes = false;
                    return;
                }
            }

            throw new IllegalArgumentException("Invalid WrapContentWidth! ID was "
                    + rawWrapMode);
        } finally {
            // Runs on both the success return and the throw, so the TypedArray is always recycled.
            a.recycle();
        }
    }

    public final int measureText(Spannable spannable) {
        // The width of 10000 px is far wider than any time text, so lines only break at explicit
        // breaks. The widest line is the text's natural width.
        StaticLayout layout = new StaticLayout(
                spannable,
                getPaint(),
                10000,
                Layout.Alignment.ALIGN_NORMAL, 1.0f, 0f, false);

        int maxLineWidth = 0;
        for (int i = 0; i < layout.getLineCount(); i++) {
            // Fractional widths are truncated to int, e.g. 57.8 becomes 57.
            maxLineWidth = (int) Math.max(maxLineWidth, layout.getLineWidth(i));
        }
        return maxLineWidth;
    }

    @Override
    public final void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, heightSpec);

        /*
         *  If only a time needs to be laid out, the width of the widest possible time
         *  is used as the desired width.
         */
        if (model == null || wrapMode == WrapContentMode.NORMAL
                || MeasureSpec.getMode(widthSpec) == MeasureSpec.EXACTLY) {
            return;
        }

        // Recomputed only after refresh reset it. The same width is reused across measure passes.
        if (cachedWidth <= 0) {
            String pm = getResources().getString(R.string.haf_time_pm);
            String am = getResources().getString(R.string.haf_time_am);

            // Picks the reference hour whose am/pm suffix is longer. If the pm text is shorter
            // than the am text, 1000 is used instead of 2300. The second time is 100 later, e.g.
            // 2300 and 2400.
            int refTime = 2300;
            if (pm.length() < am.length()) {
                refTime = 1000;
            }

            final int MODE_NO = 0;

            boolean ignoreDelay = wrapMode == WrapContentMode.MAX_APPROX_REAL_TIME;
            cachedWidth = measureText(formatter.getFormattedTime(refTime, refTime + 100,
                    ignoreDelay, false, MODE_NO));

            // Measured again with the fourth flag set. The wider of the two variants wins.
            Spannable spannable = formatter.getFormattedTime(refTime, refTime + 100,
                    ignoreDelay, true, MODE_NO);
            cachedWidth = Math.max(cachedWidth, measureText(spannable));

            if (countdownMode) {
                // Defaults to 20 when the key is absent. The countdown is measured at 0, +20 and
                // −20 to cover both signs and the widest value.
                final int configLimit = MainConfig.getInstance().getInt(20, "MAX_COUNTDOWN_TIME");

                spannable = formatter.getFormattedCountdown(0, true, true);
                cachedWidth = Math.max(cachedWidth, measureText(spannable));

                spannable = formatter.getFormattedCountdown(configLimit, true, true);
                cachedWidth = Math.max(cachedWidth, measureText(spannable));

                spannable = formatter.getFormattedCountdown(-configLimit, true, true);
                cachedWidth = Math.max(cachedWidth, measureText(spannable));
            }
        }

        // Padding is added on top of the text width. The result never drops below the view's
        // suggested minimum width.
        final int minumumDesiredWidth = cachedWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(Math.max(minumumDesiredWidth, getSuggestedMinimumWidth()),
                getMeasuredHeight());
    }

    public final void refresh() {
        if (model == null) {
            return;
        }

        // Without a model nothing is shown and the old text stays. Every setter therefore depends
        // on a model set earlier.
        setText(model.getFormattedTime(departure, countdownMode));
        if (!parsingAttributes) {
            // Don't measure in attribute-pass
            cachedWidth = 0;
            // Measure specs of 0 mean UNSPECIFIED, so the wrap-content branch in onMeasure runs.
            measure(0, 0);
        }
        if (contentDescriptionDisabled) {
            // Cleared so the text itself is not read out as a description.
            setContentDescription(null);
        } else {
            setContentDescription(model.getTimeDescriptionText(
                    departure, countdownMode));
        }
    }

    /**
     * Strategy for when the view is forced to pick an own width when it's
     * {@link android.view.View#setLayoutParams(android.view.ViewGroup.LayoutParams) LayoutParams} is
     * {@link android.view.ViewGroup.LayoutParams#WRAP_CONTENT}.
     */
    public enum WrapContentMode {

        /**
         * Uses the width measured by the text view itself and is the default mode.
         */
        NORMAL(0),

        /**
         * Sets its desired size to the widest time with real-time information. This is useful
         * if multiple times are densely packed and need to be laid-out evenly.
         */
        MAX_REAL_TIME(1),

        /**
         * Same as the above, but measured with approximated real-time information.
         */
        MAX_APPROX_REAL_TIME(2);

        /**
         * Matches the integer values of the wrapContentWidth attribute.
         */
        public final int code;

        WrapContentMode(int code) {
            this.code = code;
        }
    }

    /**
     * Represents all parameters that can be updated when using {@link StopTimeView}.
     */
    public static final class StopTimeUpdate {

        public final Stop stop;
        public final boolean departure;
        public final boolean countdown;
        public final int referenceDays;
        public final String sourceKey;

        /**
         * These parameters will be passed to the time view as-is.
         * Note that if you set countdownMode to true, you will need to
         * provide an accurate {@code countdownReferenceDays}.
         *
         * @param stop          The stop the shown time should be from.
         * @param departure     Whether to show the time as departure or arrival.
         * @param countdown     Whether to show the time as a countdown into the future.
         * @param referenceDays The number of days until the date we are using to reference
         *                      {@code stop} and the current day.
         */
        public StopTimeUpdate(Stop stop, boolean departure, boolean countdown, int referenceDays) {
            this.stop = stop;
            this.departure = departure;
            this.countdown = countdown;
            this.referenceDays = referenceDays;
            // Fixed for every update and handed to the formatter's delay colour lookup.
            this.sourceKey = "stationtable";
        }

    }
}
