/*
 * Vertical, centred LinearLayout that holds an icon and an optional text and implements Checkable:
 * each click calls toggle, which flips the state through setChecked. A checked button shows its
 * icon fully opaque and is selected, an unchecked one shows the icon at 40% alpha, and the merged
 * state_checked drawable state lets state-list backgrounds follow. The listener is called only
 * when the state actually changes.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

/**
 * A button with an icon and a text that toggles its checked state when clicked.
 */
public class ComplexToggleButton extends LinearLayout implements Checkable {
    /**
     * Added to the drawable state in onCreateDrawableState while the button is checked.
     */
    private static final int[] CHECKED_STATE = {android.R.attr.state_checked};

    public interface OnCheckedChangeListener {
        void onCheckedChanged(ComplexToggleButton button, boolean checked);
    }

    private final ImageView imageView;
    private final TextView textView;
    private boolean checked;
    private OnCheckedChangeListener listener;

    public ComplexToggleButton(Context context) {
        this(context, null);
    }

    public ComplexToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
        setFocusable(true);
        imageView = new ImageView(context);
        addView(imageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        // The text stays hidden until setText supplies a non-empty text.
        textView.setVisibility(GONE);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Starts at the unchecked alpha, matching the initial checked value of false.
        imageView.setAlpha(0.4f);
        setOnClickListener(v -> toggle());
    }

    public void setImageResource(@DrawableRes int resId) {
        imageView.setImageResource(resId);
    }

    public void setImageDrawable(Drawable drawable) {
        imageView.setImageDrawable(drawable);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
        textView.setVisibility(text == null || text.length() == 0 ? GONE : VISIBLE);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the current value again does nothing, so a listener that calls setChecked with
        // the same value does not loop.
        if (this.checked != checked) {
            this.checked = checked;
            // Selected mirrors checked, so selector drawables keyed on the selected state also
            // follow it.
            setSelected(checked);
            imageView.setAlpha(checked ? 1f : 0.4f);
            // refreshDrawableState calls onCreateDrawableState again, adding or dropping
            // state_checked.
            refreshDrawableState();
            if (listener != null) {
                // The listener runs after the state, alpha and drawables are updated, so
                // isChecked() inside it already returns the new value.
                listener.onCheckedChanged(this, checked);
            }
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved for state_checked; without it mergeDrawableStates would have
        // no room to add the state.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE);
        }
        return state;
    }
}
