/*
 * Inflates a fixed stop-row layout into a grid and binds a StopDescription to it. Both setStop
 * overloads with many arguments build a StopDescription and end in setStop(StopDescription), which
 * styles the line graphic, decides which arrival and departure rows, platforms, dividers and
 * location button are shown, and sets the accessibility description. Child views and the
 * platforms' default text colors are captured once in initViews, so that a later bind can restore
 * the default color after a platform-change color. showLocationButton and showBottomDivider are
 * only read while binding, so they must be set before setStop to have an effect.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.gridlayout.widget.GridLayout;

import de.talnolor.android.R;
import de.talnolor.app.MainConfig;
import de.talnolor.data.Stop;
import de.talnolor.ui.view.perl.PerlView;
import de.talnolor.utils.RealtimeFormatter;
import de.talnolor.utils.StyledLineResourceProvider;
import de.talnolor.utils.ViewUtils;

import app.core.AbstractMessageHolder;
import app.core.AppConfig;
import app.core.FilteredListHolder;
import app.core.MessageList;
import app.core.StopDescription;

/**
 * Widget that inflates the stop line layout and binds a {@link StopDescription} to it.
 */
public class StopLineView extends GridLayout {

    /**
     * Replaced on every bind; the last bound description is what the child views reflect.
     */
    public StopDescription stopLineData;
    public boolean showLocationButton;

    public boolean showBottomDivider = false;
    
    public PerlView perlView;
    public StopTimeView arrivalTimeView;
    public StopTimeView departureTimeView;
    public TextViewWithIcons stopNameView;
    public TextView arrivalPlatformView;
    public TextView departurePlatformView;
    public TextView additionalInfoView;
    public CustomListView messageList;
    public View locationButton;
    public int dividerStartVisibility;
    /**
     * Captured before any bind, so a rebind can undo the changed-platform color.
     */
    private ColorStateList arrivalPlatformDefaultColors;
    private ColorStateList departurePlatformDefaultColors;

    public StopLineView(Context context) {
        this(context, null);
    }

    public StopLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(attrs);
    }

    public StopLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(attrs);
    }

    public final void initViews(AttributeSet attrs) {
        // Layout spacing comes from the inflated layout itself, not from the grid's default
        // margins.
        setUseDefaultMargins(false);
        
        // The children are attached to this grid, so the findViewById lookups below search only
        // this row.
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_stop_line, this, true);
        perlView = findViewById(R.id.perl);
        arrivalTimeView = findViewById(R.id.stoptime_arrival);
        departureTimeView = findViewById(R.id.stoptime_departure);
        stopNameView = findViewById(R.id.text_stop_name);
        arrivalPlatformView = findViewById(R.id.text_platform_arrival);
        departurePlatformView = findViewById(R.id.text_platform_departure);
        additionalInfoView = findViewById(R.id.text_stop_additional);
        messageList = findViewById(R.id.rt_lower_message_list);
        locationButton = findViewById(R.id.button_journey_location_abo);
        arrivalPlatformDefaultColors = arrivalPlatformView.getTextColors();
        departurePlatformDefaultColors = departurePlatformView.getTextColors();
        

        // When attrs has no android:clickable (including the null attrs from the one-argument
        // constructor), the row is clickable.
        int[] sets = new int[]{android.R.attr.clickable};
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs, sets, 0, 0);
        try {
            boolean clickable = a.getBoolean(0, true);
            setClickable(clickable);
        } finally {
            a.recycle();
        }

        // This reads the attribute from the theme only, not from the view's attrs; the integer is
        // an index into ViewUtils.VIEW_VISIBILITY, with 2 as the fallback index.
        TypedArray typedArray = getContext().obtainStyledAttributes(new int[] { R.attr.perlDividerStartVisibility });
        dividerStartVisibility = ViewUtils.VIEW_VISIBILITY[typedArray.getInteger(0, 2)];
        typedArray.recycle();
    }

    /**
     * Binds the given stop to this view.
     */
    public final void setStop(final Stop stopSource, final StyledLineResourceProvider lineStyle, final boolean showLowerLine,
                              boolean showMessages, boolean showOnlyFirstLastPos, final RealtimeFormatter delay, boolean useCustomDayFormat,
                              AbstractMessageHolder<? extends MessageList> messageHolder, CustomListView.OnItemClickListener itemListener, FilteredListHolder<? extends MessageList> remarkLoader) {
        // Same as the full overload with walking times turned off.
        setStop(stopSource, lineStyle, showLowerLine, showMessages, showOnlyFirstLastPos, delay, useCustomDayFormat, false,
                messageHolder, itemListener, remarkLoader);
    }

    /**
     * Binds the given stop to this view.
     */
    public final void setStop(final Stop stopSource, final StyledLineResourceProvider lineStyle, final boolean showLowerLine,
                              boolean showMessages, boolean showOnlyFirstLastPos, final RealtimeFormatter delay, boolean useCustomDayFormat, boolean showWalkingTimes,
                              AbstractMessageHolder<? extends MessageList> messageHolder, CustomListView.OnItemClickListener itemListener, FilteredListHolder<? extends MessageList> remarkLoader) {
        // A fresh description is built on every call, and the view binds only through that object.
        this.stopLineData = new StopDescription(getContext(), stopSource, lineStyle, showLowerLine, showMessages, showOnlyFirstLastPos, showWalkingTimes,
                messageHolder, itemListener, remarkLoader, delay);
        setStop(this.stopLineData);
    }

    public final void setStop(final StopDescription stopData) {
        this.stopLineData = stopData;

        // The message list may be absent from the inflated layout, so its adapter and click
        // listener are set only when it exists.
        if (this.messageList != null) {
            this.messageList.setAdapter(this.stopLineData.getSectionSupplier());
            this.messageList.setOnItemClickListener(this.stopLineData.getListener());
        }
        // The hide calls below must come after styling and before the visibility checks, because
        // isUpperLineVisible and isLowerLineVisible read the state they change.
        this.stopLineData.styleLine(perlView);
        if (this.stopLineData.getStop().isArrivalHideTime()) {
            this.stopLineData.hideUpperLine();
        }
        if (this.stopLineData.getStop().isDepartureHideTime()) {
            this.stopLineData.hideLowerLine();
        }
        AppConfig appConfig = AppConfig.getInstance();
        // With this config flag, a compact stop shows only its arrival row, as if the departure
        // time were hidden.
        if (appConfig.getBoolean("STOP_DISPLAY_ONLY_ONE_TIME_IF_THE_SAME", false) && this.stopLineData.isCompact()) {
            this.stopLineData.hideLowerLine();
        }

        ViewUtils.setVisible(findViewById(R.id.divider_bottom), showBottomDivider);
        // The start part of the divider needs both the bottom divider and a theme visibility of
        // VISIBLE.
        ViewUtils.setVisible(findViewById(R.id.divider_bottom_start), showBottomDivider && dividerStartVisibility == VISIBLE);

        // Time views are bound only when shown; the boolean tells each view whether it is the
        // departure (true) or arrival (false) row.
        boolean showArrival = this.stopLineData.isUpperLineVisible();
        ViewUtils.setVisible(arrivalTimeView, showArrival);
        if (showArrival) {
            arrivalTimeView.setStop(this.stopLineData, false);
        }
        boolean showDeparture = this.stopLineData.isLowerLineVisible();
        ViewUtils.setVisible(departureTimeView, showDeparture);
        if (showDeparture) {
            departureTimeView.setStop(this.stopLineData, true);
        }

        this.stopNameView.setText(this.stopLineData.getTitle());
        this.stopNameView.setIconsByResIds(stopLineData.getFooterItems());
        ViewUtils.setVisible(additionalInfoView, this.stopLineData.getStop().isAdditionalStop());

        String arrivalPlatform = this.stopLineData.getArrivalPlatformText();
        String departurePlatform = this.stopLineData.getDeparturePlatformText();
        // The arrival platform shows only when the arrival row is shown and the text is non-empty,
        // and then only if it differs from the departure platform or the departure row is hidden;
        // for example, 3 and 3 with both rows shown prints 3 only at departure, while 3 and 4
        // prints both.
        boolean showPlatformArrival = (!departurePlatform.equals(arrivalPlatform) || !showArrival || !showDeparture)
                && showArrival && !"".equals(arrivalPlatform);
        ViewUtils.setVisible(arrivalPlatformView, showPlatformArrival);
        if (showPlatformArrival) {
            arrivalPlatformView.setText(arrivalPlatform);
            // Both branches set a color, so a recycled row never keeps the changed-platform color
            // from a previous stop.
            if (this.stopLineData.getStop().hasArrivalPlatformChange()) {
                arrivalPlatformView.setTextColor(ContextCompat.getColor(getContext(), R.color.haf_platform_changed));
            } else {
                arrivalPlatformView.setTextColor(arrivalPlatformDefaultColors);
            }
        }
        // The departure platform depends only on the departure row being shown and its text being
        // non-empty.
        boolean showPlatformDeparture = showDeparture && !"".equals(departurePlatform);
        ViewUtils.setVisible(departurePlatformView, showPlatformDeparture);
        if (showPlatformDeparture) {
            departurePlatformView.setText(departurePlatform);
            if (this.stopLineData.getStop().hasDeparturePlatformChange()) {
                departurePlatformView.setTextColor(ContextCompat.getColor(getContext(), R.color.haf_platform_changed));
            } else {
                departurePlatformView.setTextColor(departurePlatformDefaultColors);
            }
        }
        ViewUtils.setVisible(locationButton, showLocationButton);

        // Screen readers read the description supplied by the StopDescription instead of the
        // individual child texts.
        this.setContentDescription(this.stopLineData.getDescription());
    }

    public final PerlView getPerlView() {
        return this.perlView;
    }

    /**
     * Does not rebind; the divider changes only on the next setStop.
     */
    public void setShowBottomDivider(boolean showBottomDivider) {
        this.showBottomDivider = showBottomDivider;
    }
}
