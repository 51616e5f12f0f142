/*
 * Centres an icon above a title to show one SmartLocationCandidate, or a placeholder when there is
 * none. setItem fills the icon, the text and the content description in one pass. Highlighting is
 * a stored state that maps onto the activated flag.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import de.talnolor.android.R;
import de.talnolor.data.history.SmartLocationCandidate;

import app.core.HighlightState;

/**
 * One slot of the dial: the icon and name of a quick destination, or the "add" icon when empty.
 */
public class DialTakeMeThereItemView extends LinearLayout {

    /**
     * Public and also assigned by setItem. Writing it directly skips the icon and text update.
     */
    public SmartLocationCandidate item;
    private final ImageView imageView;
    private final TextView titleView;
    private HighlightState highlighting = HighlightState.HIGHLIGHTING_OFF;

    public DialTakeMeThereItemView(Context context) {
        this(context, null);
    }

    public DialTakeMeThereItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        imageView = new ImageView(context);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        addView(imageView);
        addView(titleView);
    }

    public void setItem(SmartLocationCandidate item) {
        this.item = item;
        Drawable icon = item != null ? item.getDrawable(getContext()) : null;
        // The add icon is used both for a null item and for an item whose getDrawable returns
        // null.
        imageView.setImageDrawable(icon != null ? icon : ContextCompat.getDrawable(getContext(), R.drawable.haf_ic_takemethere_add));
        CharSequence title = item != null ? item.getTitle() : null;
        titleView.setText(title);
        // The title doubles as the spoken description. With no title, for example for a null item,
        // the empty-slot string is read instead, while the visible title stays blank.
        setContentDescription(title != null ? title : getContext().getString(R.string.haf_takemethere_empty_text));
    }

    public void setHighlighting(HighlightState state) {
        highlighting = state;
        // Any state other than HIGHLIGHTING_OFF activates the view.
        setActivated(state != HighlightState.HIGHLIGHTING_OFF);
    }

    public HighlightState getHighlighting() {
        return highlighting;
    }
}
