package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import app.core.AppConfig;

import de.talnolor.android.R;
import de.talnolor.utils.StringUtils;

/**
 * A view that lists an arbitrary number of ViaInputViews.
 */
public class ViaListView extends LinearLayout {

    /**
     * Child IDs are the base plus the index: inputs get 0x10000 + i and durations 0x20000 + i. The
     * two ranges stay apart while maxVias is below 0x10000.
     */
    private static final int BASE_INPUT_ID = 0x10000;
    private static final int BASE_DURATION_ID = 0x20000;

    public CharSequence titleBase;
    public int maxVias = 1;
    public boolean durationEnabled;

    // non-inflated constructor
    public ViaListView(Context context) {
        super(context);

        // readAttributes below rebuilds again after reading the config, so this first build is
        // replaced.
        rebuildViews();
        readAttributes(null);
    }

    public ViaListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(attrs);
    }

    public final void readAttributes(AttributeSet attrs) {
        // Read from config on every call. This overwrites any value set earlier through
        // setDurationVisibility.
        durationEnabled = AppConfig.getInstance().getBoolean("VIA_DURATION_ENABLED", false);
        TypedArray a = getContext().getTheme().obtainStyledAttributes(attrs,
                R.styleable.ViaListView, 0, 0);
        try {
            titleBase = a.getString(R.styleable.ViaListView_titleBase);
        } finally {
            a.recycle();
        }

        rebuildViews();
    }

    public ViaListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        readAttributes(attrs);
    }

    /**
     * Sets the location name of the via at the given index.
     *
     * @param index The index to set the text to.
     * @param text  The text to be displayed.
     */
    public void setViaInputText(int index, String text) {
        ((ViaInputView) findViewById(index + BASE_INPUT_ID))
                .setInputText(text);
    }

    /**
     * Sets an on-click listener for this view at the given index.
     *
     * @param index The index of the view which should use the listener.
     * @param l The new on-click listener.
     */
    public void setViaClickListener(int index, OnClickListener l) {
        // The index must lie in 0..maxVias−1. The lookup has no null check, unlike the duration
        // setters.
        findViewById(index + BASE_INPUT_ID)
                .setOnClickListener(l);
    }

    /**
     * Sets the delete mode for the given input view.
     * If set to visible, a delete button will appear and its label will be updated.
     *
     * @param index The index to set the mode on.
     * @param mode  The mode to set, one of the values {@link View#VISIBLE},
     *              {@link View#INVISIBLE} or {@link View#GONE}.
     */
    public void setViaDeleteVisibility(int index, int mode) {
        ((ViaInputView) findViewById(index + BASE_INPUT_ID))
                .setDeleteVisibility(mode);
    }

    /**
     * Sets the delete listener for the given input view.
     */
    public void setViaDeleteListener(int index, OnClickListener l) {
        ((ViaInputView) findViewById(index + BASE_INPUT_ID))
                .setDeleteListener(l);
    }

    public final void setMaxVias(int maxVias) {
        this.maxVias = maxVias;

        rebuildViews();
    }

    public void setTitleBase(CharSequence titleBase) {
        // Takes effect only at the next rebuild. Titles already shown are not changed.
        this.titleBase = titleBase;
    }

    public final void rebuildViews() {
        // Every rebuild creates new children. Texts, listeners and delete states set before must
        // be applied again.
        removeAllViews();
        for (int i = 0; i < maxVias; i++) {
            ViaInputView viaInputView = new ViaInputView(getContext());
            viaInputView.setMinimumHeight(
                    getResources().getDimensionPixelSize(R.dimen.haf_options_item_height));
            // With more than one via, an index is appended: titleBase "Via" and maxVias 2 give
            // "Via 1" and "Via 2". With a single via the title is left without a number.
            viaInputView.setTitle(titleBase != null ? titleBase + (maxVias > 1 ? " " + (i + 1) : "")
                    : viaInputView.titleView.getText().toString() + (maxVias > 1 ? " " + (i + 1) : ""));
            viaInputView.setId(BASE_INPUT_ID + i);
            addView(viaInputView);

            // The duration button goes directly after its input, so children alternate input and
            // duration.
            if (durationEnabled) {
                ComplexButton durationButton = (ComplexButton) LayoutInflater.from(
                        getContext()).inflate(R.layout.haf_view_via_duration,
                        ViaListView.this, false);
                durationButton.setId(BASE_DURATION_ID + i);
                if (maxVias > 1) {
                    durationButton.setTitleText(durationButton.titleView.getText() + " " + (i + 1));
                }
                addView(durationButton);
            }
        }
        // With zero or negative maxVias no children are created and the whole list is hidden.
        setVisibility(maxVias <= 0 ? GONE : VISIBLE);
    }

    /**
     * Sets an on-click listener for the duration-editor for the given index.
     */
    public void setDurationClickListener(int index, OnClickListener l) {
        View v = findViewById(index + BASE_DURATION_ID);
        // Duration views exist only while durations are enabled, so a missing view is skipped.
        if (v != null) {
            v.setOnClickListener(l);
        }
    }

    /**
     * Sets the duration-value of the editor.
     *
     * @param index The index of the editor to set the value on.
     * @param value The duration to be set.
     */
    public void setDurationValue(int index, int value) {
        ComplexButton view = findViewById(index + BASE_DURATION_ID);
        if (view != null) {
            view.setSummaryText(StringUtils.formatDurationMinutes(getContext(), value));
        }
    }

    /**
     * Enables or disables the duration-editor.
     */
    public void setDurationEnabled(int index, boolean enabled) {
        View view = findViewById(index + BASE_DURATION_ID);
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    public final void setDurationVisibility(boolean visible) {
        // Returns early when the value is unchanged, so children are not rebuilt and their state
        // is kept.
        if (durationEnabled == visible) {
            return;
        }

        durationEnabled = visible;

        rebuildViews();
    }
}
