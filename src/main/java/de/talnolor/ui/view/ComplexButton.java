/*
 * Vertical LinearLayout that builds its own title and summary TextViews in code and reads their
 * starting texts from the ComplexButton styleable attributes. It makes itself clickable and
 * focusable and, when no background came from attributes, uses the theme's
 * selectableItemBackground as touch feedback. setEnabled passes the state on to both texts so they
 * are drawn disabled as well.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

import de.talnolor.android.R;

/**
 * A clickable row with a title and a summary below it (android:title, android:summary); the
 * summary is hidden while it is empty.
 */
public class ComplexButton extends LinearLayout {
    public final TextView titleView;
    public final TextView summaryView;

    public ComplexButton(Context context) {
        this(context, null);
    }

    public ComplexButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setClickable(true);
        setFocusable(true);
        // super has already applied any background from the XML or a style, so the theme
        // background only fills in when none was given.
        if (getBackground() == null) {
            TypedValue value = new TypedValue();
            // With resolveRefs true, value.resourceId holds the drawable the attribute points to.
            context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
            setBackgroundResource(value.resourceId);
        }
        titleView = new TextView(context);
        titleView.setTextAppearance(android.R.style.TextAppearance_Medium);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        summaryView = new TextView(context);
        addView(summaryView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ComplexButton);
        setTitleText(a.getText(R.styleable.ComplexButton_android_title));
        // Going through setSummaryText hides the summary from the start when the attribute is
        // missing or empty.
        setSummaryText(a.getText(R.styleable.ComplexButton_android_summary));
        // The TypedArray is recycled once both texts have been read, as the framework requires.
        a.recycle();
    }

    public void setTitleText(CharSequence text) {
        titleView.setText(text);
    }

    public void setTitleDescription(CharSequence description) {
        // Only the title view gets the description; the summary is left as it is.
        titleView.setContentDescription(description);
    }

    public CharSequence getSummaryText() {
        return summaryView.getText();
    }

    public void setSummaryText(CharSequence text) {
        summaryView.setText(text);
        summaryView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        titleView.setEnabled(enabled);
        summaryView.setEnabled(enabled);
    }
}
