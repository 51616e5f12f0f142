/*
 * Centres an image above a title, both built in code, and keeps a highlight state that drives the
 * activated flag. The full state is stored for getHighlighting, while the view itself only sees on
 * or off. This lets a state-list drawable or background react to any highlight.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.HighlightState;

/**
 * The centre of the dial: an image with a title below it.
 */
public class DialCenterView extends LinearLayout {

    private final ImageView imageView;
    private final TextView titleView;
    /**
     * Starts off, which matches a view that is not activated.
     */
    private HighlightState highlighting = HighlightState.HIGHLIGHTING_OFF;

    public DialCenterView(Context context) {
        this(context, null);
    }

    public DialCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        addView(imageView);
        addView(titleView);
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setImage(int drawableRes) {
        imageView.setImageResource(drawableRes);
    }

    public void setImage(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setHighlighting(HighlightState state) {
        highlighting = state;
        // Every value except HIGHLIGHTING_OFF activates the view, so different highlight states
        // look alike unless a caller reads getHighlighting.
        setActivated(state != HighlightState.HIGHLIGHTING_OFF);
    }

    public HighlightState getHighlighting() {
        return highlighting;
    }
}
