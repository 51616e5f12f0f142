/*
 * A panel of station table options with two radio pairs (countdown or times, line grouping or
 * chronological) and a product filter bar. init inflates the layout, finds the views, wires the
 * listeners and then pushes the stored flags into the buttons. Each pair stays mutually exclusive
 * because each button's listener sets its partner to the opposite state. Countdown and grouping
 * changes go to the view model reached through the LocationScreen callback, and filter changes go
 * to the IndexCallback as a product bitmask. Touching the dark background areas hides the panel,
 * and VisibilityCallback reports that change.
 */
package de.talnolor.location.stationtable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import de.talnolor.android.R;
import de.talnolor.location.LocationScreen;
import de.talnolor.location.stationtable.view.ProductFilterBar;
import de.talnolor.tracking.Webbug;
import de.talnolor.utils.ViewUtils;

import app.core.IndexCallback;

public class StationTableOverviewOptions extends ConstraintLayout {
    public RadioButton countdownButton, timesButton;
    public RadioButton lineButton, chronoButton;
    /**
     * Mirrors countdownButton. It starts false, so syncChecks initially checks times rather than
     * countdown.
     */
    public boolean countdownChecked;
    /**
     * Mirrors lineButton. It starts false, so chronological order is checked initially.
     */
    public boolean lineChecked;
    public View transportsLayout;
    public ProductFilterBar productFilter;
    /**
     * The checked handlers cast this to LocationScreen.OverviewOptionsCallback, so any other
     * implementation throws a ClassCastException when a button changes.
     */
    public OptionsCallback callback;
    public IndexCallback selectionListener;

    public VisibilityCallback visibilityCallback;

    public StationTableOverviewOptions(Context context) {
        super(context);
        init();
    }

    public StationTableOverviewOptions(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnSelectionChangedListener(IndexCallback onSelectionChangedListener) {
        this.selectionListener = onSelectionChangedListener;
    }

    /**
     * Shows or hides the whole grouping row.
     */
    public void setGroupVisibilty(boolean visible) {
        ViewUtils.setVisible(findViewById(R.id.opts_grouping_layout), visible);
    }

    public interface OptionsCallback {
    }

    public void setCallback(OptionsCallback callback) {
        this.callback = callback;
    }

    public final void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.haf_view_stationtable_overview_options, this, true);
        findViews();
        setListeners();
        // The listeners are already registered, so these setChecked calls also run the partner
        // sync. callback is still null at this point, so no view model is touched.
        syncChecks();
        setClickable(true);
    }

    public final void setListeners() {
        // Checking times unchecks countdown and the reverse. The two listeners call each other,
        // but a CompoundButton only notifies on an actual state change, so the chain stops after
        // one round.
        timesButton.setOnCheckedChangeListener((v, checked) -> countdownButton.setChecked(!checked));
        countdownButton.setOnCheckedChangeListener(this::onCountdownChecked);
        chronoButton.setOnCheckedChangeListener((v, checked) -> lineButton.setChecked(!checked));
        lineButton.setOnCheckedChangeListener(this::onLineChecked);
        // The lambda forwards the selected products bitmask. setSelectionChangedListener calls it
        // once right away, when selectionListener is still null.
        productFilter.setSelectionChangedListener(p -> {
            if (selectionListener != null) {
                selectionListener.onIndex(p);
            }
        });
        // Clicking a filter item only records a tracking event; the selection itself arrives
        // through the selection listener.
        productFilter.setOnItemClickListener((parent, view, position) ->
                Webbug.trackEvent("stationboard-overview-smartfilter-pressed")
        );
    }

    public final void findViews() {
        // Any touch on a dark background area is consumed and hides the whole panel, which then
        // reaches onVisibilityChanged.
        OnTouchListener touchListener = (v, e) -> {
            setVisibility(GONE);
            return true;
        };

        findViewById(R.id.opts_blackbg).setOnTouchListener(touchListener);
        View blackBg2 = findViewById(R.id.opts_blackbg2);
        // The second background area is optional, because not every layout has it.
        if (blackBg2 != null) {
            blackBg2.setOnTouchListener(touchListener);
        }

        countdownButton = findViewById(R.id.opts_countdown);
        timesButton = findViewById(R.id.opts_times);
        lineButton = findViewById(R.id.opts_line);
        chronoButton = findViewById(R.id.opts_chrono);
        transportsLayout = findViewById(R.id.opts_transports_layout);
        productFilter = findViewById(R.id.check_products_filter);
    }

    public final void syncChecks() {
        countdownButton.setChecked(countdownChecked);
        timesButton.setChecked(!countdownChecked);
        lineButton.setChecked(lineChecked);
        chronoButton.setChecked(!lineChecked);
    }

    private void onCountdownChecked(CompoundButton man, boolean bChecked) {
        countdownChecked = bChecked;
        // Keeps the partner button opposite even when this button is changed directly, not through
        // times.
        timesButton.setChecked(!bChecked);

        if (callback != null) {
            LocationScreen.OverviewOptionsCallback listener = ((LocationScreen.OverviewOptionsCallback) callback);
            listener.outer.viewModel.setCountdownMode(bChecked);
        }
    }

    private void onLineChecked(CompoundButton man, boolean bChecked) {
        lineChecked = bChecked;
        chronoButton.setChecked(!bChecked);

        if (callback != null) {
            LocationScreen.OverviewOptionsCallback listener = ((LocationScreen.OverviewOptionsCallback) callback);
            listener.outer.viewModel.setGrouped(bChecked);
        }
    }

    public void setCountdownVisibility(boolean visible) {
        ViewUtils.setVisible(findViewById(R.id.opts_time_layout), visible);
    }

    public void setSelectedProducts(int selectedProducts) {
        // An unchanged mask is skipped; the filter bar repeats this check anyway.
        if (selectedProducts == productFilter.getSelectedProducts()) return;

        productFilter.setSelectedProducts(selectedProducts);
    }

    public void setAvailableProducts(int availableProducts, int availableBits) {
        // A null check is made here but not in setSelectedProducts, which assumes the filter bar
        // exists.
        if (productFilter != null) productFilter.setAvailableProducts(availableProducts, availableBits);
    }

    public void setProductFilterVisibilty(boolean visible) {
        if (transportsLayout != null) {
            ViewUtils.setVisible(transportsLayout, visible);
        }
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // apply alignments
        int maxBWidth = Math.max(
                countdownButton.getMeasuredWidth(),
                lineButton.getWidth()
        );
        countdownButton.setWidth(maxBWidth);
        lineButton.setWidth(maxBWidth);

        maxBWidth = Math.max(
                timesButton.getMeasuredWidth(),
                chronoButton.getWidth()
        );
        timesButton.setWidth(maxBWidth);
        chronoButton.setWidth(maxBWidth);
    }

    public interface VisibilityCallback {
        void onVisibility(int visibility);
    }

    @Override
    public final void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only this panel's own visibility changes are reported, not changes propagated from its
        // ancestors.
        if (changedView != this) return;

        if (visibilityCallback != null) {
            visibilityCallback.onVisibility(visibility);
        }
    }

    public void setVisibilityCallback(VisibilityCallback visibilityCallback) {
        this.visibilityCallback = visibilityCallback;
    }
}
