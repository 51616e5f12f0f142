/*
 * Wraps one quick action in a layout that inflates one of two designs. One design is a single
 * Button with its icon above the text; the other is a separate icon and label with divider views.
 * The choice is fixed at construction from the static flag that QuickactionView sets before
 * inflating its buttons. Every setter then branches on textRightLayout to reach the views of the
 * chosen design.
 */
package de.talnolor.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.talnolor.android.R;
import de.talnolor.utils.ViewUtils;

/**
 * defines a button for the quickaction view
 */
public class QuickActionButton extends RelativeLayout {
    public Button button;
    public TextView label;
    public ImageView icon;
    public boolean textRightLayout;

    public QuickActionButton (Context context) {
        super(context);
        readAttributes(null);
    }

    public QuickActionButton (Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
    }

    public QuickActionButton (Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
    }

    public final void readAttributes(AttributeSet attrs) {
        // Read once, so later changes to the static flag do not affect buttons that already exist.
        textRightLayout = QuickactionView.textNextToIconFlag;

        LayoutInflater.from(getContext()).inflate(textRightLayout ? R.layout.haf_button_quickaction_text_right : R.layout.haf_button_quickaction, this, true);

        // Only the views of the chosen design are looked up; the other fields stay null.
        if (textRightLayout) {
            icon = findViewById(R.id.quickaction_button_icon);
            label = findViewById(R.id.quickaction_button_text);
        } else {
            button = findViewById(R.id.quickaction_button);
        }

        final TypedArray styledAttributes = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.QuickActionButton, 0, 0);

        try {
            if (textRightLayout) {
                icon.setImageDrawable(styledAttributes.getDrawable(R.styleable.QuickActionButton_imageDrawable));
                label.setText(styledAttributes.getText(R.styleable.QuickActionButton_text));
            } else {
                // The drawable becomes the button's top compound drawable, which places the icon
                // above the text.
                button.setCompoundDrawablesWithIntrinsicBounds(null, styledAttributes.getDrawable(R.styleable.QuickActionButton_imageDrawable), null, null);
                button.setText(styledAttributes.getText(R.styleable.QuickActionButton_text));
            }
        } finally {
            styledAttributes.recycle();
        }
    }

    public void setHorizontalDivider(boolean visible) {
        // Divider views are looked up only in the text-right design; in the button design these
        // calls do nothing.
        if (textRightLayout) {
            ViewUtils.setVisible(findViewById(R.id.quickaction_button_horizontal_divider), visible);
        }
    }

    public void setImageDrawable(int drawableId) {
        if (textRightLayout) {
            icon.setImageResource(drawableId);
        } else {
            // Zero resource ids on the other three sides mean no drawable there.
            button.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
        }
    }

    public void setText(String text) {
        if (textRightLayout) {
            label.setText(text);
        } else {
            button.setText(text);
        }
    }

    public void setVerticalDivider(boolean visible) {
        if (textRightLayout) {
            ViewUtils.setVisible(findViewById(R.id.quickaction_button_vertical_divider), visible);
        }
    }
}
